/*
 * Pairs the charged business unit id with optional DBI fields; @JvmOverloads lets Java callers
 * pass only the id.
 */
package at.talrerix.ts.api.core.model.shoppingcart

data class DescriptiveBillingInformation @JvmOverloads constructor(
    var businessUnitIdCharged: Int?,
    var dbiFields: ArrayList<DescriptiveBillingInformationResponse.DBIField>? = null
)
