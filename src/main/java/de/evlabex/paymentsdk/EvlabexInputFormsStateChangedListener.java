/*
 * Callback through which the card form reports each change of its numeric state.
 */
package de.evlabex.paymentsdk;

/**
 * Receives the state codes of the card form, e.g. 11 card number valid, 18 security code valid, 19
 * all card data valid.
 */
public interface EvlabexInputFormsStateChangedListener {

    void onStateChanged(int state);
}
