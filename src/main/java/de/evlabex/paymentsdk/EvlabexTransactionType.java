/*
 * Maps each transaction kind to the hyphenated string that differs from its constant name, e.g.
 * CAPTURE_AUTHORIZATION gives "capture-authorization".
 */
package de.evlabex.paymentsdk;

import java.io.Serializable;

public enum EvlabexTransactionType implements Serializable {
    AUTHORIZATION("authorization"),
    AUTHORIZATION_ONLY("authorization-only"),
    PURCHASE("purchase"),
    CAPTURE_AUTHORIZATION("capture-authorization"),
    REFERENCED_AUTHORIZATION("referenced-authorization"),
    REFERENCED_PURCHASE("referenced-purchase"),
    DEBIT("debit"),
    PENDING_DEBIT("pending-debit"),
    REFUND_DEBIT("refund-debit"),
    TOKENIZE("tokenize");

    public String value;

    private EvlabexTransactionType(String transactionType) {
        this.value = transactionType;
    }

    /**
     * name() would give the uppercase underscored form, so matching a string from a response needs
     * this value instead.
     */
    public String getValue() {
        return value;
    }
}
