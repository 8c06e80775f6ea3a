/*
 * Callback telling the caller to open the full-screen form when payment data is missing.
 */
package de.evlabex.paymentsdk.api;

public interface OpenFullScreenFormListener {

    /**
     * The payment lacks data that only the full-screen payment form can collect.
     */
    void onFullScreenFormOpened();
}
