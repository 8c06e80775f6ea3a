/*
 * Holds a list of billing fields and a special rule that names field ids together with a
 * minimumRequired count. Each field carries a label converted by InternationalStringAdapter, plus
 * a required flag, a type, length bounds and a value. Unlike the other properties, a field's id
 * has no default, so Kotlin callers must pass it.
 */
package at.talrerix.ts.api.core.model.shoppingcart

import at.talrerix.ts.api.core.InternationalString
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter

import com.google.gson.annotations.JsonAdapter

data class DescriptiveBillingInformationResponse (
    var dbiFields: ArrayList<DBIField>? = null,
    var specialRule: SpecialRule? = null
){

    data class SpecialRule(
        var fieldIds: ArrayList<String>? = null,
        var minimumRequired: Int? = null
    )

    data class DBIField(
        var id: String?,
        @JsonAdapter(InternationalStringAdapter::class)
        var label: InternationalString? = null,
        var required: Boolean? = null,
        var type: String? = null,
        var minLength: Int? = null,
        var maxLength: Int? = null,
        var value: String? = null
    )
}
