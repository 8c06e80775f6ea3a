/*
 * Callbacks for the outcomes of a web payment step, including its finished result and payment
 * method.
 */
package de.evlabex.paymentsdk.helpers.communication;

public interface ResponseHelperListener {

    void onConnectionError();

    void onUserCanceled();

    void onPaymentError();

    void onTimeoutExpired();

    void onCheckPaymentNeeded();

    void onWebViewFlowFinished(String acsResult, String paymentMethod);
}
