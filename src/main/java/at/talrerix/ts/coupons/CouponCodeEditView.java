/*
 * Provides a coupon code input widget that reformats typed text, decides when a full code has been
 * entered, and runs a pluggable validation while showing progress and error state. Colors and
 * sizes are read from styled attributes in readAttrs and applied to the inflated children in init,
 * so every constructor calls them in that order. A TextWatcher strips spaces and reformats through
 * TextUtils.formatNumbersAsCode, and at 16 characters without spaces it calls onCodeCompleted; the
 * editor's send action does the same for 19 formatted characters after a delay. onCodeCompleted
 * hands the code to a new ValidationAsyncTask, which drives the CodeValidationAction set through
 * setValidationAction. That action reaches back to this view through a weak reference to toggle
 * the spinner in the ViewSwitcher and the error text, divider and text colors.
 */
package at.talrerix.ts.coupons;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.internal.exception.AlreadyHandledException;
import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.utils.ErrorHandledAsyncTask;
import at.talrerix.ts.utils.TextUtils;
import at.talrerix.ts.utils.ViewHelper;
import at.talrerix.ts.views.TsEditText;
import at.talrerix.ts.views.TsLoadingSpinner;

import java.lang.ref.WeakReference;

import retrofit.RetrofitError;

/**
 * Unformatted codes are 16 characters and formatted ones 19 throughout; getCouponCode,
 * getFormatedCouponCode and both completion checks depend on these two lengths.
 */
public class CouponCodeEditView extends LinearLayout {

    /**
     * When false, the clear button never gets a click listener, and the watcher sets it invisible
     * on every text change.
     */
    public boolean mShowClearIcon;

    public int mDividerColor;

    public int mTextColor;

    public int mTextColorHint;

    /**
     * In pixels, as returned by getDimensionPixelSize; the default converts 16 sp, and init
     * applies it with COMPLEX_UNIT_PX so it is not scaled again.
     */
    public float mTextSize;

    public int mTextErrorColor;

    public int mDividerErrorColor;

    public int mSpinnerColor;

    public View mCouponCodeClearView;

    public View mDivider;

    public TextView mErrorText;

    /**
     * Child 0 is the resting state and child 1 holds the validation spinner; showProgress,
     * hideProgress and reset switch between them.
     */
    public ViewSwitcher mViewSwitcher;

    public TsEditText mCouponCodeView;

    public TextView mCouponValidationLabelView;

    /**
     * Subclasses supply validateCode and may override the hooks; ValidationAsyncTask calls
     * onBeforeValidation, then validateCode with the stripped code, then onValidationSuccess or
     * onException, each followed by hideProgress.
     */
    public abstract static class CodeValidationAction<T> {

        // use WeakReference to prevent memory leak
        public WeakReference<CouponCodeEditView> mView;

        /**
         * Called by setValidationAction with null to detach; once detached, or once the view is
         * collected, every UI helper below does nothing.
         */
        public void setCouponCodeEditView(CouponCodeEditView couponCodeEditView) {
            if (couponCodeEditView == null) {
                mView = null;
            } else {
                mView = new WeakReference<>(couponCodeEditView);
            }
        }

        public void onBeforeValidation() {
            hideErrorMsg();
            showProgress();
        }

        public abstract T validateCode(String code) throws Exception;

        /**
         * Returns whether a message was shown. AlreadyHandledException is skipped; a RetrofitError
         * is wrapped in TsServerException and shown only when that message is non-empty; any other
         * throwable shows its own message. Anything not shown has its stack trace printed.
         */
        public boolean onException(Throwable throwable) {
            hideProgress();
            boolean handled = false;
            if (!(throwable instanceof AlreadyHandledException)) {
                if (throwable instanceof RetrofitError) {
                    TsServerException e = new TsServerException((RetrofitError) throwable);
                    if (!android.text.TextUtils.isEmpty(e.getMessage())) {
                        showErrorMsg(e.getMessage());
                        handled = true;
                    }
                } else {
                    showErrorMsg(throwable.getMessage());
                    handled = true;
                }
            }
            if (!handled) {
                throwable.printStackTrace();
            }
            return handled;
        }

        public void onValidationSuccess(T result) {
            hideProgress();
            hideErrorMsg();
        }

        /**
         * Switches to child 1 and unhides the spinner found inside the switcher; hideProgress
         * reverses both steps.
         */
        public void showProgress() {
            if (mView != null && mView.get() != null) {
                mView.get().mViewSwitcher.setDisplayedChild(1);
                mView.get().mViewSwitcher.findViewById(R.id.coupon_validate_spinner).setVisibility(
                        View.VISIBLE);
            }
        }

        public void hideProgress() {
            if (mView != null && mView.get() != null) {
                mView.get().mViewSwitcher.setDisplayedChild(0);
                mView.get().mViewSwitcher.findViewById(R.id.coupon_validate_spinner).setVisibility(
                        View.GONE);
            }
        }

        public void showErrorMsg(String msgText) {
            if (mView != null && mView.get() != null) {
                mView.get().showErrorMsg(msgText);
            }
        }

        public void hideErrorMsg() {
            if (mView != null && mView.get() != null) {
                mView.get().hideErrorMsg();
            }
        }
    }

    public static class ValidationAsyncTask
            extends ErrorHandledAsyncTask<String, Void, Object> {

        public final CodeValidationAction mValidationAction;

        public ValidationAsyncTask(CodeValidationAction validationAction) {
            mValidationAction = validationAction;
        }

        /**
         * Runs the action's setup so the error is cleared and the spinner shown before validation
         * starts.
         */
        @Override
        public void onPreExecute() {
            mValidationAction.onBeforeValidation();
        }

        @Override
        public Object onDoInBackground(String... params) throws Exception {
            // Only the first parameter is used; onCodeCompleted passes exactly one code.
            return mValidationAction.validateCode(params[0]);
        }

        @Override
        public void onError(Throwable throwable) {
            // The finally block hides progress even if onException throws; in the normal case
            // onException has already hidden it, and the second call repeats the same settings.
            try {
                mValidationAction.onException(throwable);
            } finally {
                mValidationAction.hideProgress();
            }
        }

        @Override
        public void onSuccess(Object result) {
            // The result is passed untyped, so the action's type parameter is not checked here;
            // hideProgress still runs if the hook throws.
            try {
                //noinspection unchecked
                mValidationAction.onValidationSuccess(result);
            } finally {
                mValidationAction.hideProgress();
            }
        }
    }

    /**
     * Held strongly by the view while the action holds the view only weakly; replaced through
     * setValidationAction.
     */
    public CodeValidationAction mValidationAction;

    public CouponCodeEditView(Context context) {
        super(context);
        readAttrs(null);
        init();
    }

    public CouponCodeEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttrs(attrs);
        init();
    }

    public CouponCodeEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttrs(attrs);
        init();
    }

    /**
     * Only usable from API 21, where the four-argument LinearLayout constructor exists.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CouponCodeEditView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttrs(attrs);
        init();
    }

    @SuppressWarnings("unused")
    public final void readAttrs(AttributeSet attrs) {
        // Reads by raw index into the CouponCodeEditView styleable, with no default style
        // attribute or resource; each getter falls back to an app color or size when the attribute
        // is missing.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs,
                at.talrerix.ts.R.styleable.CouponCodeEditView, 0, 0);
        mShowClearIcon = typedArray.getBoolean(6,
                false);
        mDividerColor = typedArray.getColor(3,
                getResources().getColor(R.color.inputfield_line));
        mTextColor = typedArray.getColor(1,
                getResources().getColor(R.color.inputfield_font_standard));
        mTextColorHint = typedArray.getColor(2,
                getResources().getColor(R.color.inputfield_font_description));
        mTextSize = typedArray.getDimensionPixelSize(0,
                ViewHelper.getPixelFromSp(getContext(), 16));
        mTextErrorColor = typedArray
                .getColor(8,
                        getResources().getColor(R.color.inputfield_font_error));
        mDividerErrorColor = typedArray
                .getColor(4,
                        getResources().getColor(R.color.inputfield_font_error));
        int textColorSuccess = typedArray
                .getColor(8,
                        getResources().getColor(R.color.inputfield_font_success));
        int dividerColorSuccess = typedArray
                .getColor(4,
                        getResources().getColor(R.color.inputfield_font_success));
        mSpinnerColor = typedArray
                .getColor(7,
                        getResources().getColor(R.color.misc_spinner));
        // Recycled only after all reads, since the TypedArray must not be used afterwards.
        typedArray.recycle();
    }

    /**
     * Must run after readAttrs, because it applies the colors and size read from the attributes.
     * The one-argument constructor calls readAttrs without an attribute set, so the defaults apply.
     */
    public final void init() {
        // Inflates the layout into this view, so every findViewById below searches the inflated
        // children.
        inflate(getContext(), R.layout.view_coupon_code_edit, this);

        mViewSwitcher = (ViewSwitcher) findViewById(R.id.coupon_code_view_switcher);

        mCouponCodeView = (TsEditText) findViewById(R.id.coupon_code_input);
        mCouponCodeView.setTextColor(mTextColor);
        mCouponCodeView.setHintTextColor(mTextColorHint);
        mCouponCodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mCouponCodeClearView = findViewById(R.id.coupon_code_btn_clear);
        mCouponCodeView.addTextChangedListener(new TextWatcher() {

            // Set while afterTextChanged replaces the text, because setText re-enters this
            // watcher; the nested call then only updates the clear icon and skips formatting and
            // completion, so validation starts once per edit.
            public boolean mSelfChange = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing to do
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // nothing to do
            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the icon's space in the layout while hidden.
                mCouponCodeClearView
                        .setVisibility(mShowClearIcon && s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                // Texts shorter than four characters are left as typed and never complete.
                if (s.length() >= 4 && !mSelfChange) {
                    String text = s.toString();
                    text = text.replace(" ", "");
                    String formattedText = TextUtils.formatNumbersAsCode(text);

                    mSelfChange = true;
                    try {
                        // Replaces the text only when formatting changed it, which avoids a
                        // needless setText and cursor jump.
                        if (!s.toString().equals(formattedText)) {
                            int originalCursorPos = mCouponCodeView.getSelectionStart();
                            // Example: with a 5-character text and the cursor at 5, setCursorToEnd
                            // is true and the cursor moves to the end of the formatted text; with
                            // the cursor at 2 and a formatted length of 6 it stays at 2; a
                            // position outside the new text leaves the selection where setText put
                            // it.
                            boolean setCursorToEnd = originalCursorPos == s.length();
                            mCouponCodeView.setText(formattedText);
                            if (setCursorToEnd) {
                                mCouponCodeView.setSelection(formattedText.length());
                            } else if (-1 < originalCursorPos
                                    && originalCursorPos < formattedText.length()) {
                                mCouponCodeView.setSelection(originalCursorPos);
                            }
                        }
                    } finally {
                        mSelfChange = false;
                    }

                    // Uses the space-stripped text from before formatting; completion is skipped
                    // while isOnRestoreInstanceStateActive returns true, so restored text does not
                    // start validation.
                    if (text.length() == 16
                            && !mCouponCodeView.isOnRestoreInstanceStateActive()) {
                        onCodeCompleted(text);
                    }
                }
            }
        });
        mCouponCodeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts both the send IME action and an Enter key event; event is checked for
                // null because IME actions may arrive without one.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 19 is the full formatted length; the code is read again when the runnable
                    // fires 500 ms later, so edits made in between are what gets validated.
                    if (mCouponCodeView.getText().length() == 19) {
                        mCouponCodeView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onCodeCompleted(mCouponCodeView.getText().toString()
                                        .replace(" ", ""));
                            }
                        }, 500);
                    } else {
                        showErrorMsg("#payment.total.newCoupon.error.malformedCouponCode");
                    }
                    // Returns true in both branches, so the action is consumed even when the code
                    // is rejected.
                    return true;
                }
                return false;
            }
        });
        if (mShowClearIcon) {
            mCouponCodeClearView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing goes through the watcher, which hides the icon again since the text
                    // is now empty.
                    mCouponCodeView.setText("");
                }
            });
        }

        mDivider = findViewById(R.id.coupon_code_divider);
        mDivider.setBackgroundColor(mDividerColor);

        mErrorText = (TextView) findViewById(R.id.coupon_code_error);
        // Starts hidden; showErrorMsg and hideErrorMsg toggle it.
        mErrorText.setVisibility(View.GONE);

        mCouponValidationLabelView = (TextView) findViewById(R.id.coupon_validate_label);
        mCouponValidationLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mCouponValidationLabelView.setTextColor(mTextColor);

        TsLoadingSpinner validateSpinner = (TsLoadingSpinner) mViewSwitcher
                .findViewById(R.id.coupon_validate_spinner);
        validateSpinner.setSpinnerColorId(mSpinnerColor);
    }

    /**
     * Detaches the previous action first so it stops updating this view, then attaches the new
     * one; with null there is no action and onCodeCompleted does nothing.
     */
    public void setValidationAction(CodeValidationAction validationAction) {
        if (mValidationAction != null) {
            //noinspection unchecked
            mValidationAction.setCouponCodeEditView(null);
        }
        mValidationAction = validationAction;
        if (mValidationAction != null) {
            //noinspection unchecked
            mValidationAction.setCouponCodeEditView(CouponCodeEditView.this);
        }
    }

    /**
     * Example: "1234 5678" strips to 8 characters and returns null; only a stripped text of
     * exactly 16 characters is returned.
     */
    public String getCouponCode() {
        String code = mCouponCodeView.getText().toString().replace(" ", "");
        if (code.length() == 16) {
            return code;
        } else {
            return null;
        }
    }

    /**
     * Checks only the length of the text as shown, not its content; any other length returns null.
     */
    public String getFormatedCouponCode() {
        if (mCouponCodeView.getText().length() == 19) {
            return mCouponCodeView.getText().toString();
        } else {
            return null;
        }
    }

    /**
     * A non-empty code is stripped of spaces and reformatted before setText, and setText runs the
     * watcher, so a value that is complete there can start validation through onCodeCompleted.
     */
    public void setCouponCode(String couponCode) {
        if (couponCode == null || android.text.TextUtils.isEmpty(couponCode)) {
            mCouponCodeView.setText("");
        } else {
            couponCode = couponCode.replace(" ", "");
            couponCode = TextUtils.formatNumbersAsCode(couponCode);
            mCouponCodeView.setText(couponCode);
        }
    }

    /**
     * Colors the input text and divider as well as the message; hideErrorMsg restores the normal
     * colors.
     */
    public void showErrorMsg(String errorMsg) {
        mErrorText.setText(errorMsg);
        mErrorText.setTextColor(mTextErrorColor);
        mErrorText.setVisibility(View.VISIBLE);
        mCouponCodeView.setTextColor(mTextErrorColor);
        mDivider.setBackgroundColor(mDividerErrorColor);
    }

    public void hideErrorMsg() {
        mErrorText.setVisibility(View.GONE);
        mCouponCodeView.setTextColor(mTextColor);
        mDivider.setBackgroundColor(mDividerColor);
    }

    /**
     * Also returns the switcher to child 0 and hides the spinner, as hideProgress does, without
     * detaching the validation action.
     */
    public void reset() {
        hideErrorMsg();
        setCouponCode(null);
        mViewSwitcher.setDisplayedChild(0);
        mViewSwitcher.findViewById(R.id.coupon_validate_spinner).setVisibility(View.GONE);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        mCouponCodeView.requestFocus();
        return true;
    }

    //    CALLBACKS ----------------------------------------------------------------------------- //

    public final void onCodeCompleted(String couponCode) {
        // Starts a new task on each call; with no action set the code is ignored.
        if (mValidationAction != null) {
            new ValidationAsyncTask(mValidationAction).execute(couponCode);
        }
    }

}
