package de.evlabex.paymentsdk.helpers.validator;

/**
 * Receives card form validation results: an error id for a field, or a request to focus a field,
 * for holder, number, expiry date and security code.
 */
public interface CardInputValidatorResponseListener {

    void onErrorCardHolder(int errorId);

    void onErrorCardNumber(int errorId);

    void onErrorExpDate(int errorId);

    void onErrorSecurityCode(int errorId);

    void requestFocusCardHolder();

    void requestFocusCardNumber();

    void requestFocusExpDate();

    void requestFocusSecurityCode();
}
