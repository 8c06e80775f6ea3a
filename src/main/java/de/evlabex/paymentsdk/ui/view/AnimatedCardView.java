/*
 * Calls a presenter makes on the animated card form: turning the card front or back, moving focus
 * between fields, showing field errors from string resource ids, limiting the security code length
 * and refreshing the labels printed on the card.
 */
package de.evlabex.paymentsdk.ui.view;

/**
 * Card form drawn as a card that turns to its back for the security code.
 */
public interface AnimatedCardView {

    void animateCard();

    void animateCardBack();

    void animateCardFront();

    void appendSlashToExpDate(boolean appendSlashToExpDate);

    void selectCardHolder();

    void selectCardNumber();

    void selectExpDate();

    void selectSecurityCode();

    void setErrorCardHolder(int errorId);

    void setErrorCardNumber(int errorId);

    void setErrorExpDate(int errorId);

    void setErrorSecurityCode(int errorId);

    void setLengthForSecurityCodeField(int length);

    void updateCardHolderLabel();

    void updateCardNumberLabel();

    void updateCardTypeIcon(int resId);

    void updateExpDate(String expDate);

    void updateExpDateLabel();

    void updateSecurityCodeLabel();
}
