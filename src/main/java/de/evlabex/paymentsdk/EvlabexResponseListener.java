/*
 * Receives a payment's outcome, either the gateway response or an error.
 */
package de.evlabex.paymentsdk;

public interface EvlabexResponseListener {

    void onResponse(EvlabexPaymentResponse response);

    void onError(EvlabexResponseError error);
}
