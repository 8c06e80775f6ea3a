/*
 * A single-line text field that reformats coupon, discount card, IBAN or BIC codes through a
 * TextFormatter picked by a styled format number, and passes finished codes to a pluggable
 * InputValidationAction. checkInputFormat, an override of the base field's hook, rewrites the
 * text, places the cursor, and starts a ValidationAsyncTask once the formatter reports the input
 * complete. The task calls the action's hooks in turn: onBeforeValidation shows the spinner, then
 * validateCode runs, and then onValidationSuccess or onError, which always ends in hideProgress.
 * The action holds the view only weakly and switches its ViewSwitcher between the editor child and
 * the progress child. Pressing send or Enter checks the input and submits the raw code after a
 * half-second delay.
 */
package at.talrerix.ts.views.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ViewSwitcher;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.internal.exception.AlreadyHandledException;
import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.utils.ErrorHandledAsyncTask;
import at.talrerix.ts.views.widget.format.BICCodeFormatter;
import at.talrerix.ts.views.widget.format.CouponCodeFormatter;
import at.talrerix.ts.views.widget.format.DiscountCardCodeFormatter;
import at.talrerix.ts.views.widget.format.IBANCodeFormatter;
import at.talrerix.ts.views.widget.format.TextFormatter;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import retrofit.RetrofitError;

/**
 * EditText that uses TextFormatters to present coupon code or discount card field in a well formatted
 * manner (e.g. as four five character blocks)
 * Shows a progress bar while validating the entered code
 */
@SuppressWarnings("unchecked")
public class EditFormattedText extends EditText {

    public EditFormattedText(Context context) {
        super(context);
    }

    public EditFormattedText(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public EditFormattedText(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @TargetApi(21)
    public EditFormattedText(Context context, AttributeSet attr, int defStyleAttr, int defStyleRes) {
        super(context, attr, defStyleAttr, defStyleRes);
    }

    @Override
    public void readAttributes(AttributeSet attrs, int defStyle, int defStyleRes) {
        super.readAttributes(attrs, defStyle, defStyleRes);
        // Index 0 is the format number, 1 the loading label text id, 2 the prefix and 3 whether
        // the prefix may be deleted; the prefix is deletable unless the attribute says otherwise.
        TypedArray styledAttrs = getContext().getTheme().obtainStyledAttributes(attrs, at.talrerix.ts.R.styleable.EditFormattedText, defStyle, defStyleRes);
        mLoadingTextId = styledAttrs.getString(1);
        mFormat = styledAttrs.getInt(0, mFormat);
        mPrefix = styledAttrs.getString(2);
        mPrefixDeletable = styledAttrs.getBoolean(3, true);
        styledAttrs.recycle();
        // A SEPA map from the current domain takes priority over the built-in table. The formatter
        // is created last because createCodeFormatter reads both mPrefixDeletable and this map.
        if (AppManager.getCurrentDomain() != null && AppManager.getCurrentDomain().getSepaCountries() != null) {
            mSepaCountriesIBanMap = AppManager.getCurrentDomain().getSepaCountries();
        } else {
            mSepaCountriesIBanMap = initCountryList();
        }
        mTextFormatter = createCodeFormatter(mFormat);
    }

    @Override
    public void applyEditTextAttributes(AttributeSet attrs, int defStyle, int defStyleRes) {
        super.applyEditTextAttributes(attrs, defStyle, defStyleRes);
        // discount card and coupon codes only consist of digits
        if (mFormat == 1 || mFormat == 2) {
            mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The space is allowed along with the digits so the formatter's group separators are
            // accepted by the key listener.
            mEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789" + " "));
        }

    }


    /**
     * Format 1 gives a discount card formatter, 2 a coupon formatter, 3 an IBAN formatter, which
     * needs the country length map, and 4 a BIC formatter. Any other value, including the default
     * 0, returns null, and the field then works unformatted. The prefix is passed as fixed only
     * when it is not deletable.
     */
    public final TextFormatter createCodeFormatter(int format) {

        String fixedPrefix = null;

        if (!mPrefixDeletable) {
            fixedPrefix = mPrefix;
        }

        switch (format) {
            case 1:
                return new DiscountCardCodeFormatter(fixedPrefix);
            case 2:
                return new CouponCodeFormatter(fixedPrefix);
            case 3:
                return new IBANCodeFormatter(fixedPrefix, mSepaCountriesIBanMap);
            case 4:
                return new BICCodeFormatter();
            default:
                return null;
        }
    }

    /**
     * For forms one can check here whether all necessary data has been filled in in valid format
     *
     * @return true if we think this component holds valid data to be submitted
     */
    @Override
    public boolean validateInput() {
        if (!super.validateInput()) {
            return false;
        }

        String countryCode;
        Integer countryLength;

        // IBAN input needs at least 15 displayed characters, a known two-letter country prefix,
        // and a digit count without spaces that matches that country's length. For example, "AT12
        // 3456 7890 1234 5678" has 24 displayed and 20 raw characters, and the table gives "AT"
        // 20, so it passes. BIC input only needs 8 characters.
        switch (mFormat) {
            case 3:
                countryCode = getCountryCode();
                if (countryCode != null) {
                    countryLength = mSepaCountriesIBanMap.get(countryCode);
                    return getText().length() >= 15 && countryLength != null && getIbanLength() == countryLength;
                } else {
                    return false;
                }
            case 4:
                return getText().length() >= 8;
            default:
                return true;
        }
    }

    /**
     * Counts characters with every space removed, so the formatter's separators are not counted
     * toward the country length.
     */
    private int getIbanLength() {
        return getText().toString().replaceAll(" ", "").length();
    }

    /**
     * Takes the first two displayed characters as they are, without changing case, so a lowercase
     * prefix will not match the map's keys.
     */
    private String getCountryCode() {
        if (getText().length() >= 2) {
            return getText().toString().substring(0, 2);
        } else {
            return null;
        }
    }

    @Override
    public void init() {
        init(R.layout.view_edit_formatted_text);
    }

    @Override
    public void init(int layoutId) {
        super.init(layoutId);

        setMaxLines(1);
        setSingleLine(true);
        // The field starts out holding the prefix, formatted if a formatter exists; a null prefix
        // leaves it empty.
        setCode(mPrefix);

        mViewSwitcher = (ViewSwitcher) findViewById(R.id.formatted_edit_text_switcher);
        // Child 0 is the editor and child 1 is the progress view; the validation action switches
        // between them.
        mViewSwitcher.setDisplayedChild(0);

        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mEditText.setTypeface(mTextStyle.getTypeface());

        mEditText.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Discount card and coupon fields need 19 characters, the formatted length of
                    // four groups of four plus three spaces; any other length counts as a malformed
                    // coupon code. Other fields, such as IBAN and BIC, are checked with validateInput.
                    if ((mFormat == 1 || mFormat == 2) ? mEditText.getText().length() == 19 : validateInput()) {
                        // The raw code is sent half a second after the key press. With a formatter
                        // the formatter's raw text is used; without one the text is sent with its
                        // spaces removed.
                        mEditText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                               if (mTextFormatter == null) {
                                   onCodeCompleted(mEditText.getText().toString().replace(" ", ""));
                               } else {
                                   onCodeCompleted(mTextFormatter.getRawText());
                               }
                            }
                        }, 500);
                    } else {
                        showError("#payment.total.newCoupon.error.malformedCouponCode");
                    }
                    return true;
                }

                // Returning false for other actions leaves them to the default editor handling.
                return false;
            }
        });

        if (!TextUtils.isEmpty(mLoadingTextId)) {
            ((TextView) findViewById(R.id.formatted_edit_text_progress_label)).setTextId(mLoadingTextId);
        }

    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // While the saved text is restored this flag is true, so checkInputFormat does not fire
        // onCodeCompleted and start validation again; the finally block clears it even if
        // restoring throws.
        mIsOnRestoreInstanceStateActive = true;
        try {
            super.onRestoreInstanceState(state);
        } finally {
            mIsOnRestoreInstanceStateActive = false;
        }
    }

    @Override
    public void checkInputFormat(String oldText, Editable s) {
        // Rewriting the Editable below changes the text again. The flag makes any nested call made
        // during that rewrite return at once, and in that case the super hook is skipped as well.
        if (mSelfChange) return;
        mSelfChange = true;
        if (mTextFormatter == null) {
            CharSequence charSequence = mEditText.getText();
            // Without a formatter, completion means the plain text has reached mMaxLength exactly,
            // spaces included.
            if (charSequence.length() == mMaxLength) {
                onCodeCompleted(charSequence);
            }
            mSelfChange = false;
        } else {
            try {
                // True when there was no previous text or the old text is shorter than the new
                // text.
                boolean removing = oldText == null || oldText.length() < s.length();
                CharSequence formattedText = mTextFormatter.format(s);
                if (!s.toString().equals(formattedText)) {
                    final int previousPosition = mEditText.getSelectionStart();
                    // A cursor at the end of the text stays at the end after reformatting, even if
                    // separators were added.
                    boolean cursorWasTrailing = previousPosition == s.length();
                    s.clear();
                    s.append(formattedText);
                    String raw = s.toString().replace(" ","");
                    int newPosition;
                    if (cursorWasTrailing) {
                        newPosition = s.length();
                    } else if (-1 < previousPosition && previousPosition < s.length()) {
                        // When the cursor lands on a multiple of 5 that is above zero and at least
                        // two characters before the end, it moves one step forward. For example,
                        // position 5 in a 19-character text becomes 6, while position 0 and
                        // positions near the end stay as they are.
                        if (removing && (previousPosition % 5 == 0) && previousPosition > 0 && (previousPosition + 1) < s.length()) {
                            newPosition = previousPosition + 1;
                        } else {
                            newPosition = previousPosition;
                        }
                    } else {
                        // A position outside the new text leaves the cursor where append put it.
                        newPosition = -1;
                    }
                    if (newPosition > -1) {
                        Selection.setSelection(s, newPosition);
                    }
                }
            } finally {
                mSelfChange = false;
            }

            // This check runs after the guard is cleared, so validation starts only once the text
            // has been fully rewritten.
            if (mTextFormatter.isInputComplete() && !mIsOnRestoreInstanceStateActive) {
                onCodeCompleted(mTextFormatter.getRawText());
            }
        }
        super.checkInputFormat(oldText, s);
    }

    /**
     * Does nothing when no validation action is set. Each call starts a new task, so repeated
     * completions can start validations that overlap.
     */
    public void onCodeCompleted(CharSequence rawText) {
        if (mValidationAction != null) {
            new ValidationAsyncTask(mValidationAction).execute(rawText);
        }

    }

    @Override
    public void onDeleteClicked() {
        super.onDeleteClicked();
        reset();
    }

    /**
     * The hooks run in this order: onPreExecute shows progress, validateCode is called with the
     * first argument, and then onError or onSuccess runs. The finally blocks hide the spinner even
     * if the action's callback throws.
     */
    public static class ValidationAsyncTask extends ErrorHandledAsyncTask<CharSequence, Void, Object> {

        public final InputValidationAction mValidationAction;

        public ValidationAsyncTask(InputValidationAction validationAction) {
            super();
            mValidationAction = validationAction;
        }

        @Override
        public void onPreExecute() {
            mValidationAction.onBeforeValidation();
        }

        @Override
        public Object onDoInBackground(CharSequence... charSequences) throws Exception {
            return mValidationAction.validateCode(charSequences[0]);
        }

        @Override
        public void onError(Throwable exception) {
            try {
                mValidationAction.onException(exception);
            } finally {
                mValidationAction.hideProgress();
            }
        }

        @Override
        public void onSuccess(Object dataObject) {
            try {
                mValidationAction.onValidationSuccess(dataObject);
            } finally {
                mValidationAction.hideProgress();
            }
        }
    }


    public static abstract class InputValidationAction<T> {

        /**
         * A weak reference, so the action does not keep a discarded view alive. Every UI helper
         * below does nothing when the view is unset or has been collected.
         */
        public WeakReference<EditFormattedText> mView;

        public abstract T validateCode(CharSequence codeOrCardNumber) throws Exception;

        public void setEditView(EditFormattedText editFormattedText) {
            if (editFormattedText == null) {
                mView = null;
            } else {
                mView = new WeakReference<EditFormattedText>(editFormattedText);
            }
        }

        public void onBeforeValidation() {
            hideErrorMsg();
            showProgress();
        }


        /**
         * Returns true only when an error message was shown. An AlreadyHandledException, or a
         * RetrofitError whose converted message is empty, shows nothing, prints the stack trace
         * and returns false.
         */
        public boolean onException(Throwable exception) {
            hideProgress();

            if (exception instanceof AlreadyHandledException) {
                // do nothing if we know about the problem
            } else if (exception instanceof RetrofitError) {
                TsServerException error = new TsServerException((RetrofitError) exception);
                if (!TextUtils.isEmpty(error.getMessage())) {
                    showErrorMsg(error.getMessage());
                    return true;
                }
            } else {
                showErrorMsg(exception.getMessage());
                return true;
            }
            exception.printStackTrace();
            return false;
        }

        public void onValidationSuccess(T result) {
            hideProgress();
            hideErrorMsg();
        }


        public void showProgress() {
            if (mView != null && mView.get() != null) {
                mView.get().mViewSwitcher.setDisplayedChild(1);
                mView.get().mViewSwitcher.findViewById(R.id.formatted_edit_text_spinner).setVisibility(View.VISIBLE);
            }
        }

        public void hideProgress() {
            if (mView != null && mView.get() != null) {
                mView.get().mViewSwitcher.setDisplayedChild(0);
                mView.get().mViewSwitcher.findViewById(R.id.formatted_edit_text_spinner).setVisibility(View.GONE);
            }
        }

        public void showErrorMsg(String message) {
            if (mView != null && mView.get() != null) {
                mView.get().showError(message);
            }
        }

        public void hideErrorMsg() {
            if (mView != null && mView.get() != null) {
                mView.get().hideError();
            }
        }
    }

    /**
     * The previous action is detached from this view first, so it stops touching the field's
     * switcher and error display.
     */
    public void setValidationAction(InputValidationAction validationAction) {
        if (mValidationAction != null) {
            mValidationAction.setEditView(null);
        }
        mValidationAction = validationAction;
        if (mValidationAction != null) {
            mValidationAction.setEditView(this);
        }
    }

    public String getPrefix() {
        return mPrefix;
    }

    /**
     * The fixed prefix is given to the formatter only when the prefix is not deletable. The
     * current text is then reformatted with a null old text, which also lets an input that is now
     * complete trigger validation.
     */
    public void setPrefix(String prefix) {
        mPrefix = prefix;
        if (mTextFormatter != null) {
            mTextFormatter.setFixedPrefix(mPrefixDeletable ? null : mPrefix);
            checkInputFormat(null, getText());
        }
    }

    public void setPrefixDeletable(boolean prefixDeletable) {
        mPrefixDeletable = prefixDeletable;
        if (mTextFormatter != null) {
            mTextFormatter.setFixedPrefix(mPrefixDeletable ? null : mPrefix);
            checkInputFormat(null, getText());
        }
    }

    /**
     * With a formatter, the raw text comes from the formatter. Without one, the text with spaces
     * removed is returned only when its length equals mMaxLength; otherwise the result is null.
     */
    public String getCode() {
        if (mTextFormatter == null) {
            String code = mEditText.getText().toString().replace(" ", "");
            return code.length() == mMaxLength ? code : null;
        } else {
            return (String) mTextFormatter.getRawText();
        }
    }

    public String getFormattedCode() {
        // Returns the displayed text only when it is exactly 19 characters long, the same length
        // the Enter handler requires for card and coupon codes.
        return mEditText.getText().length() == 19 ? mEditText.getText().toString() : null;
    }

    public void setCode(String code) {
        if (code == null || TextUtils.isEmpty(code)) {
            mEditText.setText("");
        } else if (mTextFormatter == null) {
            mEditText.setText(code);
        } else {
            mEditText.setText(mTextFormatter.format(code));
        }
    }


    /**
     * Puts the field back to its prefix, formatted when a formatter exists, places the cursor at
     * the end, and shows the editor child with the spinner hidden.
     */
    public void reset() {
        hideError();
        if (mTextFormatter == null) {
            mEditText.setText(mPrefix);
        } else {
            mEditText.setText(mTextFormatter.format(mPrefix));
        }
        mEditText.setSelection(mEditText.length());
        mViewSwitcher.setDisplayedChild(0);
        mViewSwitcher.findViewById(R.id.formatted_edit_text_spinner).setVisibility(View.GONE);
    }

    /**
     * Maps each two-letter country prefix to the IBAN length without spaces that validateInput
     * expects. This table is used only when the current domain supplies no map of its own.
     */
    public final HashMap<String, Integer> initCountryList() {

        HashMap<String, Integer> countryIBanMap = new HashMap();
        countryIBanMap.clear();

        countryIBanMap.put("BE", 16);
        countryIBanMap.put("BG", 22);
        countryIBanMap.put("DK", 18);
        countryIBanMap.put("DE", 22);
        countryIBanMap.put("EE", 20);
        countryIBanMap.put("FO", 18);
        countryIBanMap.put("FI", 18);
        countryIBanMap.put("FR", 27);
        countryIBanMap.put("GI", 23);
        countryIBanMap.put("GR", 27);
        countryIBanMap.put("GL", 18);
        countryIBanMap.put("GB", 22);
        countryIBanMap.put("IE", 22);
        countryIBanMap.put("IS", 26);
        countryIBanMap.put("IT", 27);
        countryIBanMap.put("HR", 21);
        countryIBanMap.put("LV", 21);
        countryIBanMap.put("LI", 21);
        countryIBanMap.put("LT", 20);
        countryIBanMap.put("LU", 20);
        countryIBanMap.put("MT", 31);
        countryIBanMap.put("MC", 27);
        countryIBanMap.put("NL", 18);
        countryIBanMap.put("NO", 15);
        countryIBanMap.put("AT", 20);
        countryIBanMap.put("PL", 28);
        countryIBanMap.put("PT", 25);
        countryIBanMap.put("RO", 24);
        countryIBanMap.put("SM", 27);
        countryIBanMap.put("SE", 24);
        countryIBanMap.put("CH", 21);
        countryIBanMap.put("SK", 24);
        countryIBanMap.put("SI", 19);
        countryIBanMap.put("ES", 24);
        countryIBanMap.put("CZ", 24);
        countryIBanMap.put("HU", 28);
        countryIBanMap.put("CY", 28);

        return countryIBanMap;
    }


    /**
     * A text id given to the progress label in init; when it is empty the label keeps its layout
     * text.
     */
    public String mLoadingTextId;
    /**
     * The format number from the layout attributes, 1 to 4 as handled in createCodeFormatter; 0 by
     * default.
     */
    public int mFormat;
    public String mPrefix;
    public ViewSwitcher mViewSwitcher;
    /**
     * When false, the prefix becomes the formatter's fixed prefix.
     */
    public boolean mPrefixDeletable;
    public boolean mIsOnRestoreInstanceStateActive;
    /**
     * Null for any format other than 1 to 4; every path that uses it checks for null first.
     */
    public TextFormatter mTextFormatter;
    public InputValidationAction mValidationAction;
    /**
     * Keys are two-letter country prefixes and values are IBAN lengths; validateInput and the IBAN
     * formatter read it.
     */
    public HashMap<String, Integer> mSepaCountriesIBanMap;
    /**
     * Re-entry guard for checkInputFormat, cleared in a finally block so an exception in the
     * formatter does not leave it set.
     */
    public boolean mSelfChange = false;
}
