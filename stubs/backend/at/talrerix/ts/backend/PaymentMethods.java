// Stands in for the ticket-shop server's choice of payment methods: the methods a cart offers by the
// customer's group (school card and business card customers pay with their card only, B2B customers as companies, the
// only ones with an AirPlus card).
package at.talrerix.ts.backend;

import at.talrerix.ts.api.core.model.PersonProfile.CustomerGroupType;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse;

import java.util.ArrayList;

/**
 * Replaces the cart's list of payment methods with one chosen by the visitor's customer group: a
 * visitor without an account gets the private list, only creditcard_wc carries the card provider,
 * and only B2B carts get AirPlus business units.
 */
public final class PaymentMethods {
    static final String[] PRIVATE = {"creditcard_wc", "eps_wc", "paypal", "invoice", "businesscard"},
            B2B = {"invoice", "creditcard_wc", "airplus", "eps_wc", "paypal"};

    static void offer(ShoppingCartResponse c, Backend.Visitor u) {
        CustomerGroupType g = u instanceof Backend.Account ? ((Backend.Account) u).profile.customerGroup : null;
        String[] names = g == CustomerGroupType.SC ? new String[] {"schulcard"} : g == CustomerGroupType.BC
                ? new String[] {"businesscard"} : g == CustomerGroupType.B2B ? B2B : PRIVATE;
        c.paymentMethods = new ArrayList<>();
        for (String n : names) c.paymentMethods.add(c.new PaymentMethod(n, n.equals("creditcard_wc") ? PaymentPages.cardProvider : null));
        if (g == CustomerGroupType.B2B) c.businessUnits = AirPlus.units((Backend.Account) u);
    }

    // Test-only: what the customer service sets on an account.

    /** Puts the account with that e-mail address into a customer group (school card, business card, B2B, ...). */
    public static void setCustomerGroup(Backend b, String email, CustomerGroupType group) {
        b.accounts.get(Backend.key(email)).profile.customerGroup = group;
    }
}
