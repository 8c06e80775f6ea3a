/*
 * Gson wrapper for the payment-method array.
 */
package de.evlabex.paymentsdk.api.models.json.helpers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentMethods implements Serializable {

    /**
     * Unlike the other array wrappers, it has no empty default, so a missing key leaves it null.
     */
    @SerializedName("payment-method")
    public PaymentMethod[] paymentMethod;

    public PaymentMethod[] getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethod[] paymentMethod) {
        this.paymentMethod = paymentMethod;
    }
}
