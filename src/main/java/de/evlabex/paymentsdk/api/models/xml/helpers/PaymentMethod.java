/*
 * Represents a payment-method element whose only data, the method name, is a required attribute
 * rather than text or a child element.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Model class for simple-xml <payment-method></payment-method> tag
 */

@Root(name = "payment-method")
public class PaymentMethod {

    @Attribute(name = "name")
    public String name;

    public PaymentMethod(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
