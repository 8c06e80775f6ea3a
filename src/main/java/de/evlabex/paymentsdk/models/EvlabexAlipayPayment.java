/*
 * Alipay payment model that adds no fields to EvlabexPayment. Because it implements WebViewable,
 * PaymentActivity shows it in WebViewableFragment.
 */
package de.evlabex.paymentsdk.models;

import de.evlabex.paymentsdk.EvlabexTransactionType;

import java.math.BigDecimal;

/**
 * Alipay cross-border payment; the customer confirms it on Alipay's pages.
 */
public class EvlabexAlipayPayment extends EvlabexPayment implements WebViewable {

    public EvlabexAlipayPayment(String signature, String requestTimeStamp, String requestID, String merchantAccountID,
                                EvlabexTransactionType transactionType, BigDecimal amount, String currency) {
        // All values go to the base class unchanged.
        super(signature, requestTimeStamp, requestID, merchantAccountID, transactionType, amount, currency);
    }
}
