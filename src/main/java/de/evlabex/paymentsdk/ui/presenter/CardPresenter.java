/*
 * init takes the page styles, payment and locale, and setupUI builds the form from them. The view
 * then reports text changes, focus and label clicks for each field, and the pay button leads to
 * makeTransaction with the entered values.
 */
package de.evlabex.paymentsdk.ui.presenter;

import de.evlabex.paymentsdk.helpers.CardScannerHelper;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.models.PaymentPageStyle;
import de.evlabex.paymentsdk.ui.TransactionExecutor;

/**
 * Drives the full-screen card form; the view reports the customer's input here.
 */
public interface CardPresenter {

    void init(PaymentPageStyle style, PaymentPageStyle secondaryStyle, EvlabexPayment payment, String locale);

    void setupUI();

    void animateCard();

    /**
     * CardInputDataComponent passes the whole text before each user edit here and the text after
     * it to cardNumberTextChanged; its own rewrites reach neither.
     */
    void cardNumberBeforeTextChanged(String cardNumber);

    void cardNumberTextChanged(String cardNumber);

    void cardNumberFieldSelected();

    void cardNumberLabelClicked();

    /**
     * CardInputDataComponent passes true when an edit inserts more characters than it replaces, as
     * when typing a digit, and false for a backspace.
     */
    void expDateBeforeTextChanged(boolean allowSlashAppend);

    void cardExpDateTextChanged(String date);

    void expDateFieldSelected();

    /**
     * CardInputDataComponent calls this right after expDateFieldSelected each time the expiry
     * field gains focus.
     */
    void expDateFocusGained();

    void expDateLabelClicked();

    void cardHolderTextChanged(String cardHolder);

    void cardHolderFieldSelected();

    void cardHolderLabelClicked();

    void securityCodeTextChanged(String cardSecurityCode);

    void securityCodeFieldSelected();

    void validateCardHolder(String lastName);

    void validateCardNumber(String creditCardNumber);

    void validateCardExpDate(String expDate);

    void validateSecurityCode(String securityCode);

    void checkIfTransactionReferenced();

    void checkIfShowMaskedCardNumber();

    void hideScanButton();

    void showScanButton();

    void onScanButtonClicked();

    void onCardScannerResponse(CardScannerHelper.CardScannerDataBundle cardScannerDataBundle);

    void onPayButtonClicked();

    void makeTransaction(TransactionExecutor transactionExecutor, boolean hideCardNumber, String lastName, String cardDate,
                         String cardSecurityCode, String cardNumber);
}
