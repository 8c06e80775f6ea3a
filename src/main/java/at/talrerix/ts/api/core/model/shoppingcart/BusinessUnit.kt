/*
 * Models a business unit with flags, a parent id and its payment methods, and converts those
 * methods into the shopping cart's form. getConvertedPaymentMethods maps each entry to a
 * ShoppingCartResponse.PaymentMethod with the method and provider lowercased.
 * convertPaymentMethodToBusinessUnitPaymentMethod looks an entry back up by its lowercased method
 * name.
 */
package at.talrerix.ts.api.core.model.shoppingcart

import java.util.Locale

class BusinessUnit {
    var active: Boolean = false
    var id: Int? = null
    var name: String? = null
    var operative: Boolean = false
    var parentId: Int? = null
    var paymentMethods: List<BusinessUnitPaymentMethod>? = null
    var visibilityInTreeView: String? = null

    /**
     * Keeps the order and count of paymentMethods, and a null list gives an empty result. Example:
     * method "VISA" with a null provider becomes ("visa", "six").
     */
    fun getConvertedPaymentMethods(): List<ShoppingCartResponse.PaymentMethod> {
        val paymentMethodList = arrayListOf<ShoppingCartResponse.PaymentMethod>()
        paymentMethods?.let { methods ->
            for (paymentMethod in methods) {
                val writtenExactly = paymentMethod.paymentMethod?.lowercase(Locale.ENGLISH)
                // Lowercasing yields null only when provider is null, so this branch separates
                // entries with a provider from entries without one.
                if (paymentMethod.provider?.lowercase(Locale.ENGLISH) != null) {
                    paymentMethodList.add(
                        ShoppingCartResponse().PaymentMethod(
                            writtenExactly,
                            paymentMethod.provider?.lowercase(Locale.ENGLISH)
                        )
                    )
                } else {
                    // No provider given: fall back to the default one
                    paymentMethodList.add(
                        ShoppingCartResponse().PaymentMethod(
                            writtenExactly,
                            "six"
                        )
                    )
                }
            }
        }
        return paymentMethodList
    }

    /**
     * Returns the first entry whose lowercased method equals the argument, or null when the list
     * is null or nothing matches. The argument is not lowercased, so one with capitals, such as
     * "VISA", finds nothing.
     */
    fun convertPaymentMethodToBusinessUnitPaymentMethod(paymentMethod: String): BusinessUnitPaymentMethod? {
        paymentMethods?.let {
            it.forEach { businessUnitPMethod ->
                if (businessUnitPMethod.paymentMethod?.lowercase(Locale.ENGLISH).equals(paymentMethod)) {
                    // Because forEach is inline, this returns from the whole method, not just from
                    // the lambda.
                    return businessUnitPMethod
                }
            }
        }
        return null
    }

    override fun toString(): String {
        return "BusinessUnit(id=$id, parentId=$parentId, name=$name, active=$active, operative=$operative, visibilityInTreeView=$visibilityInTreeView," +
                " paymentMethods=$paymentMethods)"
    }

}
