/*
 * Wraps exactly one payment-method child in a payment-methods element. The constructor builds that
 * child from the given name, so a caller passes only a string.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Model class for simple-xml <payment-methods></payment-methods> tag
 */

@Root(name = "payment-methods")
public class PaymentMethods {

    @Element(name = "payment-method")
    public PaymentMethod paymentMethod;

    public PaymentMethods(String name) {
        paymentMethod = new PaymentMethod(name);
    }
}
