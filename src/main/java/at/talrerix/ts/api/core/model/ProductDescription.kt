package at.talrerix.ts.api.core.model

import at.talrerix.ts.api.core.InternationalString
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter
import com.google.gson.annotations.JsonAdapter

class ProductDescription(
    @JsonAdapter(InternationalStringAdapter::class)
    var name: InternationalString?
) {
    companion object {
        // Joins the non-null product names line by line; null for a missing or empty list
        @JvmStatic
        fun getProductName(desc: List<ProductDescription>?): String? {
            // A list whose names are all null yields an empty string, not null; an empty or null
            // list yields null.
            return desc?.takeIf { !it.isEmpty() }
                ?.mapNotNull { it.name }
                ?.joinToString("\n") { it.value }
        }
    }
}
