/*
 * Compound form for SEPA bank details that inflates an IBAN field and a BIC field and returns
 * their values with spaces removed. validateInputAndFocusInvalidView checks the IBAN, then the
 * BIC, then that the BIC contains the IBAN's two-letter prefix. At the first failure it sets an
 * error, focuses that field and shows the error. A shared listener on both fields clears both
 * errors once both report valid input.
 */
package at.talrerix.ts.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import at.ivb.tickets.R;
import at.talrerix.ts.views.widget.validation.OnValidationListener;
import at.talrerix.ts.views.widget.validation.ValidatableView;

public class SepaBankingEditView extends LinearLayout implements ValidatableView {

    public EditFormattedText ibanEditText;
    public EditText bicEditText;

    /**
     * Registered on both fields. It hides errors only when both are valid, so an error stays
     * visible until the other field is also valid, and it always returns true.
     */
    public OnValidationListener onValidationListener = new OnValidationListener() {
        @Override
        public boolean onValidation(ValidatableView view, boolean fromPinEditText) {
            if (ibanEditText.isInputValid() && bicEditText.isInputValid()) {
                ibanEditText.hideError();
                bicEditText.hideError();
            }
            return true;
        }
    };

    public SepaBankingEditView(Context context) {
        super(context);
        init();
    }

    public SepaBankingEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SepaBankingEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        // Inflates into this layout itself before the lookups, so the findViewById calls below
        // find the child fields.
        LinearLayout.inflate(getContext(), R.layout.view_edit_sepa_banking, this);
        ibanEditText = (EditFormattedText) findViewById(R.id.formatted_edit_code_iban);
        bicEditText = (EditText) findViewById(R.id.edit_code_bic);
        ibanEditText.setOnValidationListener(onValidationListener);
        // The IBAN limit ignores spaces, so formatting spaces do not count toward it.
        ibanEditText.setMaxLengthIgnoringSpaces(31);
        bicEditText.setOnValidationListener(onValidationListener);
        bicEditText.setMaxLength(11);
    }

    /**
     * Returns the two letter country code of the IBAN or null if the IBAN is
     * null.
     *
     * @return String
     */
    private String getIBanCountryCode() {
        String ibanCountryCode = null;
        if (ibanEditText != null && ibanEditText.getText() != null) {
            // Takes the first two characters of the field text as typed, spaces included.
            ibanCountryCode = ibanEditText.getText().toString().substring(0, 2);
        }
        return ibanCountryCode;
    }


    @Override
    public boolean validateInputAndFocusInvalidView(boolean withKeyboard) {
        // Returns after the first failing check, so each call focuses at most one field.
        if (ibanEditText.validateInput() == false) {
            ibanEditText.setErrorId("#installmentPayment.error.missingSEPA.bankAccount.invalidIBAN");
            if (withKeyboard) {
                ibanEditText.requestFocusAndShowKeyboard();
            } else {
                ibanEditText.requestFocus();
            }
            ibanEditText.showError();
            return false;
        } else if (bicEditText.validateInput() == false) {
            bicEditText.setErrorId("#installmentPayment.error.missingSEPA.bankAccount.invalidBIC");
            if (withKeyboard) {
                bicEditText.requestFocusAndShowKeyboard();
            } else {
                bicEditText.requestFocus();
            }
            bicEditText.showError();
            return false;
        } else if (getIBanCountryCode() != null && !bicEditText.getText().toString().contains(getIBanCountryCode())) {
            ibanEditText.setErrorId("#installmentPayment.error.missingSEPA.bankAccount.mismatchIBANBIC");
            if (withKeyboard) {
                ibanEditText.requestFocusAndShowKeyboard();
            } else {
                ibanEditText.requestFocus();
            }
            ibanEditText.showError();
            bicEditText.setErrorId("#installmentPayment.error.missingSEPA.bankAccount.mismatchIBANBIC");
            bicEditText.showError();
            return false;
        }

        return true;
    }

    public String getBicCode() {
        // Removes every space, so the returned code has no grouping.
        return bicEditText.getText().toString().replaceAll(" ", "");
    }

    public String getIBanCode() {
        return ibanEditText.getText().toString().replaceAll(" ", "");
    }

    public void setIban(String fullIbanCode) {
        ibanEditText.setText(fullIbanCode);
    }

    public void setBic(String bic) {
        bicEditText.setText(bic);
    }

    @Override
    public boolean isInputValid() {
        return false;
    }

    @Override
    public boolean isInputEmpty() {
        return false;
    }

    @Override
    public void setOnValidationListener(OnValidationListener validationListener) {

    }

    @Override
    public void setParentGroup(LabeledGroupLayout group) {

    }

    @Override
    public void showError() {

    }

    @Override
    public void hideError() {

    }

    @Override
    public String getErrorId() {
        return null;
    }

    @Override
    public CharSequence getError() {
        return null;
    }
}
