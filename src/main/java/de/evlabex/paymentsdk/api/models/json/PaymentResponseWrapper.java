/*
 * Gson target for the gateway's answer; RestClientImpl treats a null payment as an unparseable
 * answer and reports error -1.
 */
package de.evlabex.paymentsdk.api.models.json;

import com.google.gson.annotations.SerializedName;

import de.evlabex.paymentsdk.EvlabexPaymentResponse;

/**
 * The gateway's JSON answer: {"payment": {...}}.
 */
public class PaymentResponseWrapper {

    @SerializedName("payment")
    public EvlabexPaymentResponse payment;

    public EvlabexPaymentResponse getPayment() {
        return payment;
    }

    public void setPayment(EvlabexPaymentResponse payment) {
        this.payment = payment;
    }
}
