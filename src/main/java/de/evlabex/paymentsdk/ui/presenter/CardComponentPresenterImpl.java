/*
 * Sits between a single-line card form component and the rest of the SDK, mostly passing calls on
 * to the component. Integer state codes arrive through onStateChanged and go to one listener,
 * built in the constructor. That listener rebroadcasts them as local "E_FORM_INPUT_STATE_CHANGED"
 * intents, keeps a validity flag for each field, and records in the component's
 * CardFormComponentState whether the card data as a whole is valid. Security-code-only mode
 * narrows which codes count and how validity is decided. Several forwarding methods first check
 * the component's visibility or overflow, and some UI work is posted with short delays.
 */
package de.evlabex.paymentsdk.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.evlabex.paymentsdk.EvlabexInputFormsStateChangedListener;
import de.evlabex.paymentsdk.EvlabexInputFormsStateManager;
import de.evlabex.paymentsdk.helpers.CardFormComponentState;
import de.evlabex.paymentsdk.helpers.card.CardType;
import de.evlabex.paymentsdk.helpers.card.CardTypeUtil;
import de.evlabex.paymentsdk.ui.widgets.cardform.singleline.CardFormComponent;

import java.io.Serializable;

public class CardComponentPresenterImpl implements CardComponentPresenter, Serializable {

    /**
     * Created once by setupStateListener in the constructor; onStateChanged passes every code to
     * it.
     */
    public EvlabexInputFormsStateChangedListener stateChangedListener;
    public CardFormComponent                      formComponent;
    /**
     * Taken from the component at construction; the listener reads its security-code-only flag and
     * writes card-data validity into it.
     */
    public CardFormComponentState                 state;
    /**
     * These flags start false, change only when the listener handles a code, and never reset
     * otherwise.
     */
    public boolean                                cardNumberValid;
    public boolean                                expirationMonthValid;
    public boolean                                expirationYearValid;
    public boolean                                securityCodeValid;
    public boolean                                formValid;

    public CardComponentPresenterImpl(CardFormComponent formComponent) {
        this.formComponent = formComponent;
        this.state = formComponent.getState();

        setupStateListener();
    }

    private void setupStateListener() {
        stateChangedListener = new EvlabexInputFormsStateChangedListener() {
            @Override
            public void onStateChanged(int typeIn) {
                // in security-code-only mode only a few state codes are handled
                if(
                    state.isSecurityCodeOnly() == false ||
                    (state.isSecurityCodeOnly() && (typeIn == 3 || typeIn == 7 || typeIn == 17 || typeIn == 18))
                ) {
                    // Code 20 marks the security code valid without being rebroadcast; it can only
                    // arrive here outside security-code-only mode.
                    if (typeIn != 20) {
                        broadcastFormState(typeIn);
                    }

                    switch (typeIn) {
                        // card number
                        case 8:
                        case 9:
                        case 10: {
                            cardNumberValid = false;
                            break;
                        }
                        case 11: {
                            cardNumberValid = true;
                            break;
                        }
                        // expiration month
                        case 12: {
                            expirationMonthValid = false;
                            break;
                        }
                        case 13: {
                            expirationMonthValid = true;
                            break;
                        }
                        // expiration year
                        case 14: {
                            expirationYearValid = false;
                            break;
                        }
                        case 15: {
                            expirationYearValid = true;
                            break;
                        }
                        // security code
                        case 17: {
                            securityCodeValid = false;
                            state.setCardDataValid(false);
                            break;
                        }
                        case 18: {
                            securityCodeValid = true;
                            // Passes true in security-code-only mode. In full mode it passes
                            // false, but the overall check below overwrites that value straight
                            // away.
                            state.setCardDataValid(state.isSecurityCodeOnly());
                            break;
                        }
                        case 20: {
                            securityCodeValid = true;
                            break;
                        }
                        default:
                            break;
                    }

                    // Recomputed on every handled code, including ones that don't touch the date,
                    // and it also asks the expiration form to check the month.
                    formValid = expirationMonthValid && expirationYearValid && checkExpirationDateValidity(true);

                    // In security-code-only mode the overall check is skipped, so only codes 17
                    // and 18 set card data validity.
                    if (!state.isSecurityCodeOnly()) {

                        if (cardNumberValid && formValid && securityCodeValid) {
                            broadcastFormState(19);
                            state.setCardDataValid(true);
                        } else {
                            state.setCardDataValid(false);
                        }
                    }
                }
            }
        };
    }

    private void broadcastFormState(int result) {
        Intent intent = new Intent("E_FORM_INPUT_STATE_CHANGED");
        intent.putExtra("TAG_RESULT", result);
        // The result code is always RESULT_OK.
        intent.putExtra("TAG_RESULT_CODE", EvlabexInputFormsStateManager.RESULT_OK);
        // Sent through LocalBroadcastManager with the component's context, so only receivers
        // registered with it in this process see the intent.
        LocalBroadcastManager.getInstance(formComponent.getContext()).sendBroadcast(intent);
    }


    private boolean checkExpirationDateValidity(boolean checkExpMonth) {
        return formComponent.getExpirationDateForm().checkExpirationDateValidity(checkExpMonth);
    }

    /**
     * Padding turns on when the form's full width is greater than the width of the component.
     */
    private void updateCardNumberPadding() {
        if (isCardNumberOverflowing()) {
            formComponent.enableCardNumberPadding();
        } else {
            if (!isCardNumberOverflowing()) {
                formComponent.disableCardNumberPadding();
            }
        }
    }

    private void scrollCardFormLeft() {
        // A no-argument Handler posts to the calling thread's looper, so the scroll runs 250 ms
        // after this call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                formComponent.smoothScrollLeft();
            }
        }, 250);
    }

    private boolean isCardNumberOverflowing() {
        return formComponent.getFullWidth() > formComponent.getComponentWidth();
    }

    @Override
    public void prepareSecurityCodeLabel() {
        formComponent.prepareSecurityCodeLabel();
    }

    @Override
    public void showCardSecurityCodeIconIfHidden() {
        formComponent.showSecurityCodeIcon();
    }

    @Override
    public void setTextColorForExpirationDateFields() {
        formComponent.setTextColorForExpirationDateFields();
    }

    @Override
    public void clearSecurityCodeForm() {
        formComponent.clearSecurityCodeForm();
    }

    @Override
    public void changeVisaIntoLongVisa() {
        // A null card type leaves everything unchanged. A plain VISA becomes VISA_LONG: the jump
        // and max-length flags are cleared so input can continue, the global long-Visa flag is
        // set, and the number field is refreshed. A card that is already VISA_LONG only blocks the
        // jump.
        if (state.getCardType() != null) {
            if (state.getCardType().equals(CardType.VISA)) {
                state.setCanJumpToExpirationDateField(false);
                state.setMaxLengthReached(false);
                CardTypeUtil.setLongVisa(true);
                state.setCardType(CardType.VISA_LONG);
                formComponent.getCardForm().refreshCardNumberField();
            } else {
                if (state.getCardType().equals(CardType.VISA_LONG)) {
                    state.setCanJumpToExpirationDateField(false);
                }
            }
        }
    }

    @Override
    public void fullScrollLeft() {
        formComponent.fullScrollLeft();
    }

    @Override
    public void setExpDateFromScanner(String expiration) {
        formComponent.setExpDateFromScanner(expiration);
    }

    @Override
    public void enableCardNumberPadding() {
        // Unlike updateCardNumberPadding, this also enables padding when the expiration date
        // wrapper is visible, even if the number fits.
        if (isCardNumberOverflowing() || formComponent.isExpirationDateWrapperVisible()) {
            formComponent.enableCardNumberPadding();
        }
    }

    @Override
    public void disableCardNumberPadding() {
        // Padding is kept while the number overflows; it is only removed when it fits.
        if (!isCardNumberOverflowing()) {
            formComponent.disableCardNumberPadding();
        }
    }

    @Override
    public void checkIfCardSecurityCodeHidden() {
        // A hidden security code form is shown and focused; a shown one only gets focus.
        if (formComponent.isCardSecurityCodeHidden()) {
            showSecurityCodeForm(true);
        } else {
            formComponent.securityCodeRequestFocus();
        }
    }

    @Override
    public void checkIfCardSecurityCodeIsVisible() {
        // The expiration form is shown without focus, and without focusing the year field.
        if (formComponent.isCardSecurityCodeVisible()) {
            showExpirationDateForm(false, false);
        }
    }

    @Override
    public void onScanButtonClicked() {
        formComponent.onScanButtonClicked();
    }

    @Override
    public void checkIfExpirationDateWrapperVisible() {
        // Skipped in security-code-only mode, where onUIInitialized already shows that form
        // itself.
        if (formComponent.isExpirationDateWrapperVisible() && !state.isSecurityCodeOnly()) {
            showExpirationDateForm(false, false);
        }
    }

    @Override
    public void selectCardSecurityCode() {
        if (formComponent.isCardSecurityCodeVisible()) {
            formComponent.selectCardSecurityCode();
        }
    }

    @Override
    public void onStateChanged(int type) {
        stateChangedListener.onStateChanged(type);
    }

    @Override
    public void onUIInitialized() {
        // In security-code-only mode, after 50 ms the padding is updated, the expiration form is
        // shown unfocused, and the security code form is shown with focus. The 250 ms scroll
        // scheduled below comes later than this.
        if (state.isSecurityCodeOnly()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                        updateCardNumberPadding();
                        formComponent.showExpirationDateForm(false, false);
                        formComponent.showSecurityCodeForm(true);
                }
            }, 50);
        } else {
            updateCardNumberPadding();
        }
        scrollCardFormLeft();
    }

    @Override
    public void cardNumberRequestFocus() {
        formComponent.cardNumberRequestFocus();
    }

    @Override
    public void selectExpirationMonth() {
        if (formComponent.isExpirationMonthShown()) {
            formComponent.selectExpirationMonth();
        }
    }

    @Override
    public void hideScanButton() {
        formComponent.hideScanButton();
    }

    @Override
    public void showScanButton() {
        formComponent.showScanButton();
    }

    // shows the soft keyboard for the view after the given delay
    @Override
    public void showKeyboard(final View view, int millis) {
        // Posted on the view itself, so the keyboard request runs after the given delay, on the
        // thread that handles that view's posted tasks.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The service is looked up from the component's context each time the posted task
                // runs.
                InputMethodManager inputMethodManager = (InputMethodManager)
                        formComponent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(view, 0);
            }
        }, millis);
    }

    @Override
    public void showCardNumberForm(boolean requestFocus) {
        formComponent.showCardNumberForm(requestFocus);
    }

    @Override
    public void showExpirationDateForm(boolean requestFocus, boolean shouldFocusYearField) {
        formComponent.showExpirationDateForm(requestFocus, shouldFocusYearField);
    }

    @Override
    public void showSecurityCodeForm(boolean requestFocus) {
        formComponent.showSecurityCodeForm(requestFocus);
    }

    @Override
    public void hideSecurityCodeForm() {
        formComponent.hideSecurityCodeForm();
    }

    @Override
    public void hideExpirationDateForm() {
        formComponent.hideExpirationDateForm();
    }

    @Override
    public void showSecurityCodeIcon() {
        formComponent.showSecurityCodeIcon();
    }

    @Override
    public void hideSecurityCodeIcon() {
        formComponent.hideSecurityCodeIcon();
    }

}
