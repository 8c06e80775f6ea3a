package de.evlabex.paymentsdk.models;

import de.evlabex.paymentsdk.EvlabexTransactionState;

import java.io.Serializable;

/**
 * Custom notification: the URL to be notified for a given transaction state.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class Notification implements Serializable {

    // A null state or url is accepted and the URL syntax is not checked. Nothing stops a
    // notifications list from holding two entries for the same state.
    public EvlabexTransactionState transactionState;
    public String url;

    /**
     * Empty constructor
     */
    public Notification() {
    }

    /**
     * Notification
     *
     * @param transactionState transaction state
     * @param url              to be sent to
     */
    public Notification(EvlabexTransactionState transactionState, String url) {
        this.transactionState = transactionState;
        this.url = url;
    }

    /**
     * @return transaction state
     */
    public EvlabexTransactionState getTransactionState() {
        return transactionState;
    }

    /**
     * @return URL to be sent to
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets transaction state
     *
     * @param transactionState transaction state
     */
    public void setTransactionState(EvlabexTransactionState transactionState) {
        this.transactionState = transactionState;
    }

    /**
     * Sets URL to be sent to
     *
     * @param url URL to be sent to
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
