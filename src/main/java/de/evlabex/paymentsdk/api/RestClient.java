/*
 * Contract for talking to the gateway. Results are never returned but are delivered to a
 * RestClientResponseListener, and cancelPayment() ends both the pending call and any further
 * polling.
 */
package de.evlabex.paymentsdk.api;

import de.evlabex.paymentsdk.api.models.xml.SimplePayment;
import de.evlabex.paymentsdk.models.EvlabexPayment;

public interface RestClient {

    /**
     * Sends the payment when it carries all data, otherwise asks for the full-screen form.
     */
    void makePayment(EvlabexPayment payment);

    /**
     * Sends an already converted request for the payment.
     */
    void makePayment(SimplePayment request, EvlabexPayment payment);

    /**
     * Asks the gateway for the state of the payment (by its request id). With polling, an
     * in-progress payment is asked again until it is final. With isEnrolment the final answer
     * continues the payment's flow (Pay by Bank app) instead of being reported as it is.
     */
    void checkPayment(EvlabexPayment payment, boolean isEnrolment, boolean polling);

    /**
     * Drops the call in flight and stops polling.
     */
    void cancelPayment();
}
