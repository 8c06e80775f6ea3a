/*
 * Maps each transaction outcome to its hyphenated wire string, so getValue() on IN_PROGRES yields
 * "in-progress" rather than the constant's name.
 */
package de.evlabex.paymentsdk;

import java.io.Serializable;

public enum EvlabexTransactionState implements Serializable {
    SUCCESS("success"),
    FAILED("failed"),
    IN_PROGRES("in-progress"),
    REPEATED("repeated");

    public String value;

    private EvlabexTransactionState(String transactionState) {
        this.value = transactionState;
    }

    public String getValue() {
        return value;
    }
}
