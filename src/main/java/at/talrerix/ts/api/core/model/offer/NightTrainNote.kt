/*
 * Pairs a note text, converted by InternationalStringAdapter, with a NoteType style; both stay
 * null when they are absent from the input.
 */
package at.talrerix.ts.api.core.model.offer

import at.talrerix.ts.api.core.InternationalString
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter

import com.google.gson.annotations.JsonAdapter

data class NightTrainNote(
    @JsonAdapter(InternationalStringAdapter::class)
    var text: InternationalString? = null,
    var style: NoteType? = null
)
