/*
 * Each method names one step of the single-line form: showing or hiding the card number, expiry
 * and security code parts, focusing and scrolling them, padding and label adjustments, the scan
 * button, keyboard display, and filling the expiry from a scanner result. The interface holds no
 * state, so which step follows which is decided by its implementations and callers.
 */
package de.evlabex.paymentsdk.ui.presenter;

import android.view.View;

/**
 * Drives the single-line card form; its fields report focus, input and state codes here.
 */
public interface CardComponentPresenter {

    void onStateChanged(int type);

    void onUIInitialized();

    void onScanButtonClicked();

    void setExpDateFromScanner(String expiration);

    void changeVisaIntoLongVisa();

    void cardNumberRequestFocus();

    void selectExpirationMonth();

    void selectCardSecurityCode();

    void prepareSecurityCodeLabel();

    void clearSecurityCodeForm();

    void setTextColorForExpirationDateFields();

    void fullScrollLeft();

    void enableCardNumberPadding();

    void disableCardNumberPadding();

    void checkIfCardSecurityCodeHidden();

    void checkIfCardSecurityCodeIsVisible();

    void checkIfExpirationDateWrapperVisible();

    void hideScanButton();

    void showScanButton();

    void showKeyboard(View view, int millis);

    void showCardNumberForm(boolean requestFocus);

    void showExpirationDateForm(boolean requestFocus, boolean shouldFocusYearField);

    void hideExpirationDateForm();

    void showSecurityCodeForm(boolean requestFocus);

    void hideSecurityCodeForm();

    void showSecurityCodeIcon();

    void hideSecurityCodeIcon();

    void showCardSecurityCodeIconIfHidden();
}
