/*
 * Maps a payment model object to its EvlabexPaymentType by testing its runtime class in a fixed
 * order.
 */
package de.evlabex.paymentsdk.helpers;

import de.evlabex.paymentsdk.EvlabexPaymentType;
import de.evlabex.paymentsdk.models.EvlabexAlipayPayment;
import de.evlabex.paymentsdk.models.EvlabexCardPayment;
import de.evlabex.paymentsdk.models.EvlabexPBBAPayment;
import de.evlabex.paymentsdk.models.EvlabexPayPalPayment;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.models.EvlabexSepaPayment;

public class PaymentObjectHelper {

    /** Null for a payment of no supported type. */
    public static EvlabexPaymentType decidePaymentType(EvlabexPayment payment) {
        // The first instanceof that matches wins, which matters only if one model class extends
        // another.
        if (payment instanceof EvlabexCardPayment) {
            return EvlabexPaymentType.CARD;
        } else if (payment instanceof EvlabexPayPalPayment) {
            return EvlabexPaymentType.PAYPAL;
        } else if (payment instanceof EvlabexSepaPayment) {
            return EvlabexPaymentType.SEPA;
        } else if (payment instanceof EvlabexAlipayPayment) {
            return EvlabexPaymentType.ALIPAY;
        } else if (payment instanceof EvlabexPBBAPayment) {
            return EvlabexPaymentType.PBBA;
        }
        // Callers that call getValue() on the result, as PaymentActivity does, must only pass one
        // of the five types above.
        return null;
    }
}
