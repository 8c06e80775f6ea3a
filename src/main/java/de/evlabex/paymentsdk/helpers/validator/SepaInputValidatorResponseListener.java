/*
 * Receives SEPA form validation errors for first name, last name and IBAN, and requests to focus
 * one of them.
 */
package de.evlabex.paymentsdk.helpers.validator;

public interface SepaInputValidatorResponseListener {

    void onErrorFirstName(int errorId);

    void onErrorLastName(int errorId);

    void onErrorIban(int errorId);

    void requestFocusFirstName();

    void requestFocusLastName();

    void requestFocusIban();
}
