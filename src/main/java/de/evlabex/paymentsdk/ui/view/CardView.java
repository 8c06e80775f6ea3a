/*
 * Card-form view driven by a card presenter. Besides BaseView's calls it receives field text and
 * formatting, signals that a field is complete, invalid or cleared of its error, scanner control,
 * and display of the masked number. It also gets the choice between the whole form and the
 * security-code-only form, each built from a style and a default style.
 */
package de.evlabex.paymentsdk.ui.view;

import de.evlabex.paymentsdk.helpers.card.CardType;
import de.evlabex.paymentsdk.models.PaymentPageStyle;

import java.util.Set;

public interface CardView extends BaseView {

    void adjustUnknownCardNumber(String text, Set<CardType> possibleCardTypes);

    void cardHolderClearError();

    void cardNumberComplete(boolean isValid);

    void cardNumberInvalid();

    void cardNumberSetDefaultColor();

    void cardNumberSetText(String cardNumber);

    void disablePayButton();

    void expDateClearError();

    void expDateComplete();

    void expDateSetDate(String expDate);

    /**
     * formatSpec is passed on as given; CardInputDataComponent's method of the same name leaves
     * the digits ungrouped when it is null.
     */
    void formatCardNumber(String cardNumber, int[] formatSpec);

    void hideAmount();

    void hideCardHolderField();

    void hideCardNumberField();

    void hideScanButton();

    void initDatePicker(PaymentPageStyle style);

    void invokeSilentPayment();

    void onErrorParentTransactionIDNotSet();

    void secCodeComplete();

    void secCodeSetText(String secCode);

    void securityCodeClearError();

    void setIconForCardNumber(int resourceId);

    void setSecurityCodeIsRequired(boolean optional);

    void setupSecurityCodeOnlyUI(PaymentPageStyle style, PaymentPageStyle defaultStyle);

    void setupWholeUI(PaymentPageStyle style, PaymentPageStyle defaultStyle);

    void showMaskedCardNumber(String maskedCardNumber);

    void showScanButton();

    void startScanner(String locale);

    void updateSecurityCodeHint(CardType cardType);

    void validateUserInput(PaymentPageStyle style, boolean securityCodeOnly, boolean cardHolderRequired);
}
