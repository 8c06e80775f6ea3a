/*
 * Implemented by PaymentActivity, which starts a RestClient for the request and the payment's
 * type.
 */
package de.evlabex.paymentsdk.ui;

import de.evlabex.paymentsdk.api.models.xml.SimplePayment;
import de.evlabex.paymentsdk.models.EvlabexPayment;

/**
 * Sends a payment request built by a payment form.
 */
public interface TransactionExecutor {

    void makeTransaction(SimplePayment request, EvlabexPayment payment);
}
