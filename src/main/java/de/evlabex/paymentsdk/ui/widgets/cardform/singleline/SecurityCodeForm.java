/*
 * Holds a security code field inside a wrapper view, creates it hidden, and passes its focus and
 * text changes to the presenter as numeric states. The constructor installs no listeners, so the
 * owner calls setupFocusListener and setupTextChangedListener once after building it.
 * showSecurityCodeForm first sets the length limit from the shared form state's card type and then
 * shows the field; the hide and clear methods empty it. The text watcher reports only while the
 * field is visible and a card type is known, so the form state must have its card type before any
 * length state can come.
 */
package de.evlabex.paymentsdk.ui.widgets.cardform.singleline;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.helpers.CardFormComponentState;
import de.evlabex.paymentsdk.helpers.DeletePressedListener;
import de.evlabex.paymentsdk.ui.presenter.CardComponentPresenter;
import de.evlabex.paymentsdk.ui.widgets.CatchDeleteEditText;

/**
 * Security code part of the single-line card form. It reports state 3 and 7 on focus gained and
 * lost, 18 when the code has the length of the card type and 17 otherwise.
 */
public class SecurityCodeForm extends RelativeLayout {

    /**
     * Takes the focus in place of the field in securityCodeWrapperRequestFocus; the constructor
     * finds it by id.
     */
    public View securityCodeWrapper;
    public CatchDeleteEditText securityCodeView;
    /**
     * Shared with the rest of the card form; its card type sets both the length limit and the
     * complete length that the watcher compares against.
     */
    public CardFormComponentState cardFormState;
    public CardComponentPresenter presenter;

    public SecurityCodeForm(Context context, CardFormComponentState cardFormComponentState, CardComponentPresenter cardComponentPresenter) {
        super(context);
        this.cardFormState = cardFormComponentState;
        this.presenter = cardComponentPresenter;
        // The layout must be inflated into this view before the findViewById calls, which would
        // otherwise return null.
        inflate(getContext(), R.layout.paymentsdk_widget_sec_code_form, this);
        securityCodeWrapper = findViewById(R.id.paymentsdk_cc_sec_code_wrapper);
        securityCodeView = findViewById(R.id.paymentsdk_cc_form_sec_code);
        // Starts hidden, so the text watcher reports nothing until showSecurityCodeForm runs.
        securityCodeView.setVisibility(GONE);
    }

    /** Hidden first, so that emptying the field reports no state. */
    public void clearAllFields() {
        securityCodeView.setVisibility(GONE);
        securityCodeView.setText("");
    }

    public void clearSecurityCodeForm() {
        // Unlike clearAllFields, this leaves the field visible, so the watcher reports the now
        // incomplete state when a card type is known.
        securityCodeView.setText("");
    }

    public String getCardSecurityCode() {
        return securityCodeView.getText().toString();
    }

    public CatchDeleteEditText getCardSecurityCodeView() {
        return securityCodeView;
    }

    public void getFocus() {
        securityCodeView.requestFocus();
    }

    /**
     * Hiding also empties the field, so a later show starts blank.
     */
    public void hideSecurityCodeForm() {
        clearAllFields();
    }

    public boolean isCardSecurityCodeHidden() {
        // Both INVISIBLE and GONE count as hidden, and only the field itself is tested, not the
        // wrapper.
        return securityCodeView.getVisibility() != VISIBLE;
    }

    public boolean isCardSecurityCodeVisible() {
        return securityCodeView.getVisibility() == VISIBLE;
    }

    /** Fits the field to the security code length of the detected card type. */
    public void prepareSecurityCodeLabel() {
        // With no card type, any filter set earlier stays in place.
        if (cardFormState.getCardType() != null) {
            // setFilters replaces every other input filter on the field, and LengthFilter cuts
            // input at the limit; with a length of 3, a pasted 1234 becomes 123.
            securityCodeView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(cardFormState.getCardType().getSecurityCodeLength())});
        }
    }

    public void securityCodeClearFocus() {
        securityCodeView.clearFocus();
    }

    public void securityCodeRequestFocus() {
        securityCodeView.requestFocus();
    }

    /** Parks the focus on the wrapper, which takes no input. */
    public void securityCodeWrapperRequestFocus() {
        // The wrapper must be focusable in touch mode, or requestFocus on it fails and the focus
        // stays where it was.
        securityCodeWrapper.setFocusableInTouchMode(true);
        securityCodeWrapper.requestFocus();
    }

    public void selectCardSecurityCode() {
        securityCodeView.requestFocus();
        // A selection at length() puts the cursor after the last character, for example at 3 for a
        // three-digit code.
        securityCodeView.setSelection(securityCodeView.length());
    }

    public void setCatchDeleteListener(DeletePressedListener listener) {
        securityCodeView.setOnCatchDeleteListener(listener);
    }

    public void setCustomHintColor(int colorRes) {
        securityCodeView.setHintTextColor(getResources().getColor(colorRes));
    }

    public void setCustomTextColor(int colorRes) {
        securityCodeView.setTextColor(getResources().getColor(colorRes));
    }

    public void setCustomTextSize(int textSize) {
        securityCodeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setupFocusListener() {
        securityCodeView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Reported on both gain and loss before any other step, so the presenter sees the
                // state change first.
                presenter.onStateChanged(hasFocus ? 3 : 7);
                if (hasFocus) {
                    presenter.showKeyboard(securityCodeView, 0);
                    presenter.checkIfExpirationDateWrapperVisible();
                    presenter.showSecurityCodeIcon();
                }
            }
        });
    }

    public void setupOnTouchListener(OnTouchListener onTouchListener) {
        securityCodeView.setOnTouchListener(onTouchListener);
    }

    public void setupTextChangedListener() {
        securityCodeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Programmatic setText calls fire this too, and the visibility test keeps a clear
                // on a hidden field from being reported.
                if (cardFormState.getCardType() != null && securityCodeView.getVisibility() == VISIBLE) {
                    // With a code length of 3, typing two digits reports 17, the third reports 18,
                    // and deleting back to two reports 17 again.
                    presenter.onStateChanged(s.length() == cardFormState.getCardType().getSecurityCodeLength() ? 18 : 17);
                }
            }
        });
    }

    /** requestFocus moves the cursor into the field once it is shown. */
    public void showSecurityCodeForm(boolean requestFocus) {
        // The length filter is in place before the field shows, so no longer code can be typed in
        // between.
        prepareSecurityCodeLabel();
        securityCodeView.setVisibility(VISIBLE);
        if (requestFocus) {
            securityCodeView.requestFocus();
        }
    }
}
