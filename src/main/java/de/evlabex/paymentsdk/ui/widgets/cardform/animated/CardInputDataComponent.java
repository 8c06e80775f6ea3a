/*
 * The fields are created in code in a fixed order and start unconnected;
 * initializeTextChangedListeners attaches one watcher per field and one shared focus listener that
 * report to the presenter. The writing flag is the state both sides share: write() raises it
 * around its setText, so the card number and expiry watchers stay silent while the component
 * rewrites those fields to trim, group or add the slash. The security code and holder watchers
 * never check the flag, and the plain setters do not raise it, so those changes do reach the
 * presenter.
 */
package de.evlabex.paymentsdk.ui.widgets.cardform.animated;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.helpers.card.CardType;
import de.evlabex.paymentsdk.helpers.ui.UIHelper;
import de.evlabex.paymentsdk.models.PaymentPageStyle;
import de.evlabex.paymentsdk.ui.presenter.CardPresenter;

import java.util.Set;

/**
 * Input fields below the animated card: card number, expiry date ("MM/YY"), security code and
 * card holder. Input goes to the CardPresenter; the presenter's corrections are written back
 * without reporting them again.
 */
public class CardInputDataComponent extends LinearLayout {

    public CardPresenter presenter;
    public boolean cvvOnly;
    public EditText cardNumber;
    public EditText expDate;
    public EditText securityCode;
    public EditText cardHolder;
    /**
     * The color that cardNumberSetDefaultColor restores after cardNumberSetErrorColor.
     */
    public int defaultTextColor;
    /**
     * True only inside write(); TextWatcher callbacks run within setText, so every one of them
     * sees the flag raised.
     */
    public boolean writing;

    /**
     * No listeners are attached here; each call of initializeTextChangedListeners adds another set
     * of watchers and replaces the focus listener.
     */
    public CardInputDataComponent(Context context, CardPresenter presenter, boolean cvvOnly) {
        super(context);
        this.presenter = presenter;
        this.cvvOnly = cvvOnly;
        setOrientation(VERTICAL);
        cardNumber = addField(R.string.paymentsdk_card_number_hint, InputType.TYPE_CLASS_PHONE);
        expDate = addField(R.string.paymentsdk_card_expiry_date_hint, InputType.TYPE_CLASS_PHONE);
        // The password variation masks the typed digits.
        securityCode = addField(R.string.paymentsdk_card_security_code_hint, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        cardHolder = addField(R.string.paymentsdk_cardholder, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        defaultTextColor = cardNumber.getCurrentTextColor();
    }

    private EditText addField(int hint, int inputType) {
        EditText field = new EditText(getContext());
        field.setHint(hint);
        field.setInputType(inputType);
        field.setSingleLine(true);
        // Fields are appended in call order, which fixes their top-to-bottom order in this
        // vertical layout.
        addView(field, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return field;
    }

    /** Writes text without passing it to the presenter, cursor at the end. */
    private void write(EditText field, String text) {
        writing = true;
        field.setText(text);
        // Moves the cursor after the last character, so typing continues at the end of the
        // rewritten text.
        field.setSelection(field.length());
        writing = false;
    }

    public void initializeTextChangedListeners() {
        cardNumber.addTextChangedListener(new Watcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!writing) {
                    // Example: typing a 5 after "411" sends "411" here and "4115" from
                    // afterTextChanged.
                    presenter.cardNumberBeforeTextChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!writing) {
                    presenter.cardNumberTextChanged(s.toString());
                }
            }
        });
        expDate.addTextChangedListener(new Watcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!writing) {
                    // a slash is only appended while typing, not while deleting
                    presenter.expDateBeforeTextChanged(after > count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!writing) {
                    presenter.cardExpDateTextChanged(s.toString());
                }
            }
        });
        securityCode.addTextChangedListener(new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // There is no writing check here, so secCodeSetText reports its text to the
                // presenter as well.
                presenter.securityCodeTextChanged(s.toString());
            }
        });
        cardHolder.addTextChangedListener(new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                presenter.cardHolderTextChanged(s.toString());
            }
        });
        OnFocusChangeListener focusListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    return;
                }
                // The else branch serves cardHolder, the fourth field this listener is attached
                // to.
                if (v == cardNumber) {
                    presenter.cardNumberFieldSelected();
                } else if (v == expDate) {
                    // The expiry field triggers two callbacks: selection first, then focus gained.
                    presenter.expDateFieldSelected();
                    presenter.expDateFocusGained();
                } else if (v == securityCode) {
                    presenter.securityCodeFieldSelected();
                } else {
                    presenter.cardHolderFieldSelected();
                }
            }
        };
        cardNumber.setOnFocusChangeListener(focusListener);
        expDate.setOnFocusChangeListener(focusListener);
        securityCode.setOnFocusChangeListener(focusListener);
        cardHolder.setOnFocusChangeListener(focusListener);
    }

    public void adjustUnknownCardNumber(String text, Set<CardType> possibleCardTypes) {
        // Text longer than CardType.UNKNOWN's maximum length keeps only that many leading
        // characters; shorter text is written back unchanged, with the cursor moved to the end.
        write(cardNumber, text.length() > CardType.UNKNOWN.getMaxLength() ? text.substring(0, CardType.UNKNOWN.getMaxLength()) : text);
    }

    /** Groups the digits with spaces at the given positions. */
    public void formatCardNumber(String number, int[] formatSpec) {
        // UIHelper edits a separate Editable copy of number. With a null formatSpec the text is
        // written back unchanged, which still moves the cursor to the end.
        Editable formatted = Editable.Factory.getInstance().newEditable(number);
        if (formatSpec != null) {
            UIHelper.formatCardNumber(number, formatted, formatSpec);
        }
        write(cardNumber, formatted.toString());
    }

    /** true appends the slash after the month, false puts it between month and year digits. */
    public void appendSlashToExpDate(boolean append) {
        // Examples: "12" with true becomes "12/", and "123" with false becomes "12/3"; with false
        // and two characters or fewer, nothing is written.
        String date = getExpDateAsText();
        if (append) {
            write(expDate, date + "/");
        } else if (date.length() > 2) {
            write(expDate, date.substring(0, 2) + "/" + date.substring(2));
        }
    }

    public void updateExpDate(String date) {
        write(expDate, date);
    }

    public void expDateSetDate(String date) {
        // Unlike updateExpDate, this does not raise writing, so the expiry watchers pass the new
        // text on to the presenter.
        expDate.setText(date);
    }

    public void cardNumberSetText(String number) {
        // Goes through the card number watchers, unlike formatCardNumber and
        // adjustUnknownCardNumber.
        cardNumber.setText(number);
    }

    public void secCodeSetText(String code) {
        securityCode.setText(code);
    }

    public void applyCustomFont(Typeface typeface) {
        cardNumber.setTypeface(typeface);
        expDate.setTypeface(typeface);
        securityCode.setTypeface(typeface);
        cardHolder.setTypeface(typeface);
    }

    public void applyStyle(PaymentPageStyle style) {
        // hints is index-aligned with fields, so both arrays must keep the same order.
        EditText[] fields = {cardNumber, expDate, securityCode, cardHolder};
        int[] hints = {style.cardNumberHint, style.cardExpiryDateHint, style.cardSecurityCodeHint, style.cardHolderHint};
        for (int i = 0; i < fields.length; i++) {
            // NOT_SET keeps the field's current color or hint; any other value is applied to all
            // four fields.
            if (style.inputTextColor != PaymentPageStyle.NOT_SET) {
                fields[i].setTextColor(style.inputTextColor);
            }
            if (style.inputHintTextColor != PaymentPageStyle.NOT_SET) {
                fields[i].setHintTextColor(style.inputHintTextColor);
            }
            if (hints[i] != PaymentPageStyle.NOT_SET) {
                fields[i].setHint(hints[i]);
            }
        }
        // Read again so that a style's input color becomes the color cardNumberSetDefaultColor
        // restores.
        defaultTextColor = cardNumber.getCurrentTextColor();
    }

    public void cardNumberSetDefaultColor() {
        cardNumber.setTextColor(defaultTextColor);
    }

    public void cardNumberSetErrorColor() {
        cardNumber.setTextColor(getResources().getColor(R.color.paymentsdk_color_red));
    }

    public void setErrorCardHolder(int errorId) {
        // errorId must be a string resource id; the message stays until cardHolderClearError sets
        // it to null.
        cardHolder.setError(getContext().getString(errorId));
    }

    public void setErrorCardNumber(int errorId) {
        cardNumber.setError(getContext().getString(errorId));
    }

    public void setErrorExpDate(int errorId) {
        expDate.setError(getContext().getString(errorId));
    }

    public void setErrorSecurityCode(int errorId) {
        securityCode.setError(getContext().getString(errorId));
    }

    public void cardHolderClearError() {
        cardHolder.setError(null);
    }

    public void expDateSetClearError() {
        expDate.setError(null);
    }

    public void securityCodeClearError() {
        securityCode.setError(null);
    }

    /** Security-code-only payments: the card is known already. */
    public void hideFields() {
        // The security code field is left as it is, and GONE fields take no space in the layout.
        cardNumber.setVisibility(GONE);
        expDate.setVisibility(GONE);
        cardHolder.setVisibility(GONE);
    }

    public void setIsSecCodeFieldVisible(boolean visible) {
        securityCode.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLengthForSecurityCodeField(int length) {
        // Replaces any earlier filters on the field, so only the last length given is in force.
        securityCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setSecurityCodeHintText(String hint) {
        securityCode.setHint(hint);
    }

    public void showCardNumberField() {
        show(cardNumber);
    }

    public void showExpirationDateField() {
        show(expDate);
    }

    public void showSecurityCodeField() {
        show(securityCode);
    }

    public void showCardHolderField() {
        show(cardHolder);
    }

    private void show(EditText field) {
        field.setVisibility(VISIBLE);
        // Moving focus here fires the shared focus listener, so showing a field also sends its
        // selection callback to the presenter.
        field.requestFocus();
    }

    public EditText getCardNumber() {
        return cardNumber;
    }

    public EditText getExpDate() {
        return expDate;
    }

    public EditText getSecurityCode() {
        return securityCode;
    }

    public EditText getCardHolder() {
        return cardHolder;
    }

    public String getCardNumberAsText() {
        return cardNumber.getText().toString();
    }

    public String getExpDateAsText() {
        return expDate.getText().toString();
    }

    public String getSecurityCodeAsText() {
        return securityCode.getText().toString();
    }

    public String getCardHolderAsText() {
        return cardHolder.getText().toString();
    }

    /**
     * Empty defaults let each anonymous watcher override only what it needs; afterTextChanged
     * stays abstract, so every watcher must supply it.
     */
    private abstract static class Watcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
