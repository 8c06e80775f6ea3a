/*
 * Holds value/label pairs under listValues; each label is parsed through
 * InternationalStringAdapter rather than read as plain text.
 */
package at.talrerix.ts.api.core.model.domain

import at.talrerix.ts.api.core.InternationalString
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class PaginationResponse(
    @SerializedName("listValues") var listValues: List<ListItem> = emptyList()
) {
    /**
     * Because every field has a default, the class gets a no-argument constructor, and keys
     * missing from the JSON stay null.
     */
    data class ListItem(
        @SerializedName("value") var value: String? = null,
        @SerializedName("label") @JsonAdapter(InternationalStringAdapter::class) var label: InternationalString? = null
    )
}
