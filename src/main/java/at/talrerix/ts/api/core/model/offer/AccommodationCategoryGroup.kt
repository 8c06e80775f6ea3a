/*
 * Groups accommodation categories under one title with its notes. The title is read and written
 * through InternationalStringAdapter instead of Gson's default mapping, and every field defaults
 * to null.
 */
package at.talrerix.ts.api.core.model.offer

import at.talrerix.ts.api.core.InternationalString
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter
import at.talrerix.ts.api.core.model.Extra

import com.google.gson.annotations.JsonAdapter

data class AccommodationCategoryGroup(
    @JsonAdapter(InternationalStringAdapter::class)
    var title: InternationalString? = null,
    var notes: List<NightTrainNote>? = null,
    var accommodationCategories: List<Extra.AccommodationCategory>? = null
)
