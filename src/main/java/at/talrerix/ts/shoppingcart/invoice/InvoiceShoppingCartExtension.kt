/*
 * Checks an optional VAT identifier against EU country formats and copies InvoiceData into a
 * ShoppingCartPayRequest. The result is a single customer address whose name fields depend on the
 * invoice type.
 */
package at.talrerix.ts.shoppingcart.invoice

import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayRequest
import at.talrerix.ts.shoppingcart.invoice.InvoiceFragment.Companion.InvoiceType

object InvoiceShoppingCartExtension {
    @JvmField
    val UID_REGEX = "^((HU|SI|MT|LU|FI|DK|ATU)[0-9]{8}|(DE|EE|EL|PT|CY)[0-9]{9}|(ES|IE)[A-Z0-9]{9}|(BE|PL|RO)[0-9]{10}|(FR|IT|HR|LV)[0-9]{11}|NL[A-Z0-9]{12}|SE[0-9]{12}|(BG|SK)[0-9]{9,10}|CZ[0-9]{8,10}|LT[0-9]{9}|LT[0-9]{12})$".toRegex()

    @JvmStatic
    fun isValidUID(uid: String?): Boolean {
        // An absent UID counts as valid, because the field is optional.
        return if (uid.isNullOrEmpty())
            true
        else
            if (uid?.length ?: 0 < 10)
                false
            else
                UID_REGEX.matches(uid!!)
    }

    @JvmStatic
    fun addInvoiceDataToPayRequest(request: ShoppingCartPayRequest, invoiceData: InvoiceData) {
        // Clearing first leaves exactly one address, even when this is called again on the same
        // request.
        request.customerAddresses.clear()
        request.customerAddresses.add(ShoppingCartPayRequest.CustomerAddress().apply {
            // Business and LegalBody fill organizationName, while Person fills the first and last
            // name. The fields not chosen are left as the new CustomerAddress sets them.
            when (invoiceData.invoiceType) {
                InvoiceType.Business -> {
                    organizationName = invoiceData.companyName
                }
                InvoiceType.LegalBody -> {
                    organizationName = invoiceData.legalBodyName
                }
                InvoiceType.Person -> {
                    firstName = invoiceData.firstName
                    lastName = invoiceData.lastName
                }
            }
            recipientType = invoiceData.invoiceType.responseValue
            vatNo = invoiceData.uid
            addressSupplement = invoiceData.addressSupplement
            countryCode = invoiceData.country
            street = invoiceData.streetHouseDoor
            zipCode = invoiceData.zipCode
            city = invoiceData.city
            contactEmail = invoiceData.email
        })
    }
}
