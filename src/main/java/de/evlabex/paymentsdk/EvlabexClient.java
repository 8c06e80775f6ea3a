package de.evlabex.paymentsdk;

import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.models.PaymentPageStyle;

/**
 * Entry point of the SDK; build it with {@link EvlabexClientBuilder}.
 */
public interface EvlabexClient {

    /**
     * Starts the payment. The result arrives at the listener: onResponse with the gateway's answer,
     * onError when the payment could not be sent or was cancelled.
     */
    void makePayment(EvlabexPayment payment, PaymentPageStyle pageStyle, EvlabexResponseListener listener) throws EvlabexException;
}
