/*
 * Models an amount element in which the currency is a required attribute and the number is the
 * element's text content.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import java.math.BigDecimal;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * Model class for simple-xml <requested-amount></requested-amount> tag
 */

@Root(name = "requested-amount")
public class RequestedAmount {

    @Attribute(name = "currency")
    public String currency;

    @Text
    public String amount;

    public RequestedAmount(BigDecimal amount, String currency) {
        // String.valueOf uses the BigDecimal's toString form. For example, 10.50 gives "10.50",
        // new BigDecimal("1E3") gives "1E+3", and a null amount gives the string "null".
        this.amount = String.valueOf(amount);
        this.currency = currency;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
