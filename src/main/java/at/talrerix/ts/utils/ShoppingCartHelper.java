/*
 * Reports whether any payment method in the list has the given name, ignoring case.
 */
package at.talrerix.ts.utils;

import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse;

import java.util.List;

public class ShoppingCartHelper {

    public static boolean paymentMethodContains(List<ShoppingCartResponse.PaymentMethod> paymentMethodList,
                                                String value) {

        // Stops at the first match. An empty list, or a null value, gives false.
        for (ShoppingCartResponse.PaymentMethod paymentMethod : paymentMethodList) {
            if (paymentMethod.getName().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }
}
