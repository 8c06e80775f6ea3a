/*
 * Construction reads the attributes into fields, inflates the layout and wires the inner field,
 * then copies the platform attributes onto it. Text and focus changes of the inner field refresh
 * label, hint, line and clear icon, and validate when the matching flag is set. validateInput sets
 * mHasError, which updateLine turns into line colour and description text. Hint ids win over
 * literal hints, but literal errors and descriptions win over their ids. Some setters refresh the
 * view at once; setErrorId only stores its value for the next update.
 */
package at.talrerix.ts.views.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.views.widget.filter.BlockFormatLengthFilter;
import at.talrerix.ts.views.widget.validation.CouponCodeValidator;
import at.talrerix.ts.views.widget.validation.DiscountCardCodeValidator;
import at.talrerix.ts.views.widget.validation.EMailValidator;
import at.talrerix.ts.views.widget.validation.InputValidator;
import at.talrerix.ts.views.widget.validation.NotEmptyValidator;
import at.talrerix.ts.views.widget.validation.OnValidationListener;
import at.talrerix.ts.views.widget.validation.UidValidator;
import at.talrerix.ts.views.widget.validation.ValidatableView;
import at.talrerix.ts.wording.Wording;

/**
 * Form input field: a label above, the platform text field, an underline and a description or
 * error line below, all inflated from one layout. The input is checked by an InputValidator
 * (chosen by number: 1 not empty, 2 e-mail, 3 coupon code, 4 discount card code, 5 UID) on the
 * events given as flags (VALIDATE_ON_TEXT_CHANGED, VALIDATE_ON_FOCUS_LOST), or when
 * validateInput is called. Most text methods pass through to the inner field.
 */
public class EditText extends LinearLayout implements ApplyParentEnabledState, ValidatableView {

	/**
	 * Bit flags that can be combined: 96 validates both on text change and on focus loss.
	 */
	public static final int VALIDATE_ON_TEXT_CHANGED = 32;
	public static final int VALIDATE_ON_FOCUS_LOST = 64;

	public interface OnEditTextFocusChangeListener {
		void onFocusChanged(View view, boolean hasFocus);
	}

	public interface ValueChangedListener {
		void onValueChanged();
	}

	public TextView mLabelView;
	public android.widget.EditText mEditText;
	public View mLineView;
	public TextView mDescriptionView;
	public View mDeleteView;

	/**
	 * Id fields are looked up through Wording (shown raw in the layout editor); the others are
	 * shown as given.
	 */
	public String mHintId;
	public CharSequence mHint;
	public String mShortHintId;
	public String mDescriptionId;
	public CharSequence mDescription;
	public String mContentDescriptionId;
	public String mErrorId;
	public String mError;
	public TextStyle mTextStyle;
	public boolean mShowClearIcon;
	/**
	 * -1 means no length limit.
	 */
	public int mMaxLength = -1;
	/**
	 * Set by showError, cleared by hideError, read by updateLine.
	 */
	public boolean mHasError;

	public int mColorError;
	public int mColorSuccess;
	public int mLineColor;
	public int mLineColorDisabled;
	public int mDescriptionDefaultColor;

	public InputValidator mInputValidator;
	public int mValidatorEvents = VALIDATE_ON_FOCUS_LOST;
	public OnValidationListener mOnValidationListener;
	public ValueChangedListener mValueChangedListener;
	public OnEditTextFocusChangeListener mSecondFocusListener;
	/**
	 * The inner field's own focus listener is taken by init, so an outside listener is kept here
	 * and called from it.
	 */
	public View.OnFocusChangeListener mForwardedOnFocusChangeListener;
	/**
	 * While set, the description line shows only errors and otherwise takes no space.
	 */
	public LabeledGroupLayout mParentGroup;

	public EditText(Context context) {
		this(context, null);
	}

	public EditText(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.inputTextAppearance);
	}

	/**
	 * readAttributes runs before init (which reads the fields), applyEditTextAttributes after it
	 * (it writes to the inflated inner field).
	 */
	public EditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(attrs, defStyleAttr, 0);
		init();
		applyEditTextAttributes(attrs, defStyleAttr, 0);
	}

	public EditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		readAttributes(attrs, defStyleAttr, defStyleRes);
		init();
		applyEditTextAttributes(attrs, defStyleAttr, defStyleRes);
	}

	public void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.EditText, defStyleAttr, defStyleRes);
		mHintId = a.getString(R.styleable.EditText_hintId);
		// With a hint id the literal android:hint is never read, so mHint stays null.
		if (mHintId == null) {
			mHint = a.getString(R.styleable.EditText_android_hint);
		}
		mShortHintId = a.getString(R.styleable.EditText_shortHintId);
		mDescriptionId = a.getString(R.styleable.EditText_descriptionId);
		mDescription = a.getString(R.styleable.EditText_description);
		mContentDescriptionId = a.getString(R.styleable.EditText_contentDescriptionId);
		mErrorId = a.getString(R.styleable.EditText_errorId);
		mError = a.getString(R.styleable.EditText_error);
		// The attribute must be a valid index into TextStyle's values.
		mTextStyle = TextStyle.values()[a.getInt(R.styleable.EditText_textStyle, 0)];
		mShowClearIcon = a.getBoolean(R.styleable.EditText_showClearIcon, false);
		setInputValidator(a.getInt(R.styleable.EditText_inputValidator, 0));
		a.recycle();

		// Indices follow the array order: line, error and focused colour, the last stored as
		// mColorSuccess. Resource colours apply when the theme lacks one.
		TypedArray colors = getContext().obtainStyledAttributes(new int[]{R.attr.inputLineColor,
				R.attr.inputLineColorError, R.attr.inputLineColorFocused});
		mLineColor = colors.getColor(0, getResources().getColor(R.color.inputfield_line));
		mColorError = colors.getColor(1, getResources().getColor(R.color.inputfield_font_error));
		mColorSuccess = colors.getColor(2, getResources().getColor(R.color.inputfield_font_success));
		colors.recycle();
		mLineColorDisabled = getResources().getColor(R.color.divider_standard);
	}

	public void init() {
		init(R.layout.view_edit_text);
	}

	/**
	 * The layout must hold the label, inner field, line and description ids below; the delete
	 * icon is optional.
	 */
	public void init(int layoutId) {
		setOrientation(VERTICAL);
		inflate(getContext(), layoutId, this);
		mLabelView = (TextView) findViewById(R.id.edittext_label);
		mEditText = (android.widget.EditText) findViewById(R.id.edittext_content);
		mLineView = findViewById(R.id.edittext_line);
		mDescriptionView = (TextView) findViewById(R.id.edittext_description);
		mDeleteView = findViewById(R.id.edittext_delete);
		// Taken before any error colour is set, so hideError can restore it.
		mDescriptionDefaultColor = mDescriptionView.getCurrentTextColor();

		if (!isInEditMode()) {
			mEditText.setTypeface(mTextStyle.getTypeface());
		}

		mEditText.addTextChangedListener(new TextWatcher() {
			// Filled before every change, so it is never null when passed on here.
			String mOldText;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				mOldText = s.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				checkInputFormat(mOldText, s);
			}
		});

		mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				refreshHint(hasFocus);
				updateLine(hasFocus);
				updateDeleteView();
				if (!hasFocus && (mValidatorEvents & VALIDATE_ON_FOCUS_LOST) != 0) {
					validateInput();
				}
				if (mForwardedOnFocusChangeListener != null) {
					// The source passed on is this wrapper, not the inner field.
					mForwardedOnFocusChangeListener.onFocusChange(EditText.this, hasFocus);
				}
				if (mSecondFocusListener != null) {
					mSecondFocusListener.onFocusChanged(EditText.this, hasFocus);
				}
			}
		});

		if (mDeleteView != null) {
			mDeleteView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onDeleteClicked();
				}
			});
		}
		// Builds label, hint, content description and line from the fields readAttributes filled.
		updateTexts();
	}

	/**
	 * Copies the platform text attributes of this view's XML onto the inner field; only those
	 * present are applied.
	 */
	public void applyEditTextAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.EditText, defStyleAttr, defStyleRes);
		if (a.hasValue(R.styleable.EditText_android_inputType)) {
			// A new input type may reset the typeface, so it is set again.
			mEditText.setInputType(a.getInt(R.styleable.EditText_android_inputType, 0));
			if (!isInEditMode()) {
				mEditText.setTypeface(mTextStyle.getTypeface());
			}
		}
		if (a.hasValue(R.styleable.EditText_android_imeOptions)) {
			mEditText.setImeOptions(a.getInt(R.styleable.EditText_android_imeOptions, 0));
		}
		if (a.hasValue(R.styleable.EditText_android_maxLength)) {
			// Goes through setMaxLength, which replaces all filters.
			setMaxLength(a.getInt(R.styleable.EditText_android_maxLength, -1));
		}
		if (a.hasValue(R.styleable.EditText_android_maxLines)) {
			mEditText.setMaxLines(a.getInt(R.styleable.EditText_android_maxLines, 1));
		}
		if (a.hasValue(R.styleable.EditText_android_text)) {
			mEditText.setText(a.getString(R.styleable.EditText_android_text));
		}
		if (a.hasValue(R.styleable.EditText_android_enabled)) {
			// setEnabled also refreshes hint, line and clear icon.
			setEnabled(a.getBoolean(R.styleable.EditText_android_enabled, true));
		}
		// Taken only now: setting the input type above rewrites the text, which is no typing to validate.
		mValidatorEvents = a.getInt(R.styleable.EditText_validatorEvents, mValidatorEvents);
		a.recycle();
	}

	/**
	 * Runs after every change of the text; the old text is null when a reformat is forced.
	 */
	public void checkInputFormat(String oldText, Editable s) {
		// Label visibility and hint depend on whether the text is empty, so both are recomputed
		// after each change.
		refreshHint(mEditText.isFocused());
		updateDeleteView();
		if ((mValidatorEvents & VALIDATE_ON_TEXT_CHANGED) != 0) {
			validateInput();
		}
		if (mValueChangedListener != null) {
			// Called on every change, including text set from code and clearing by the delete
			// icon.
			mValueChangedListener.onValueChanged();
		}
	}

	public void onDeleteClicked() {
		// Clearing passes through the text watcher, so it may validate and notifies the value
		// listener.
		mEditText.setText("");
		mEditText.requestFocus();
	}

	public final void updateDeleteView() {
		if (mDeleteView != null) {
			// Example: the icon shows only with mShowClearIcon set, the view enabled and at least
			// one character.
			mDeleteView.setVisibility(mShowClearIcon && isEnabled() && !TextUtils.isEmpty(mEditText.getText()) ? VISIBLE : GONE);
		}
	}

	/**
	 * The label shows while the field is focused or holds text; the in-field hint is cleared while
	 * focused, since the label shows it.
	 */
	public void refreshHint(boolean focused) {
		// INVISIBLE keeps the label's space, so the field does not shift when it appears.
		mLabelView.setVisibility(focused || !TextUtils.isEmpty(mEditText.getText()) ? VISIBLE : INVISIBLE);
		if (focused && isEnabled()) {
			mEditText.setHint(null);
		} else if (!TextUtils.isEmpty(mHintId)) {
			mEditText.setHint(isInEditMode() ? mHintId : Wording.getString(mHintId));
		} else {
			mEditText.setHint(mHint);
		}
	}

	public void updateTexts() {
		if (!TextUtils.isEmpty(mShortHintId)) {
			// The label prefers the short hint id, then the hint id, then the literal hint.
			mLabelView.setTextId(mShortHintId);
		} else if (!TextUtils.isEmpty(mHintId)) {
			mLabelView.setTextId(mHintId);
		} else {
			mLabelView.setText(mHint);
		}
		refreshHint(mEditText.isFocused());

		if (!TextUtils.isEmpty(mContentDescriptionId)) {
			// The content description prefers its own id, then the hint id through
			// getContentString, then the literal hint.
			setContentDescription(isInEditMode() ? mContentDescriptionId : Wording.getString(mContentDescriptionId));
		} else if (!TextUtils.isEmpty(mHintId)) {
			setContentDescription(isInEditMode() ? mHintId : Wording.getContentString(mHintId));
		} else {
			setContentDescription(mHint);
		}
		updateLine(mEditText.isFocused());
	}

	/**
	 * Error colour wins over the focus and enabled colours; while in error the description line
	 * shows the error text (literal first, then the error id) in the error colour.
	 */
	public final void updateLine(boolean hasFocus) {
		if (mLineView != null) {
			// The line is thicker while focused; the height is changed in the layout params
			// directly, so requestLayout below is needed.
			mLineView.getLayoutParams().height = getResources().getDimensionPixelSize(hasFocus
					? R.dimen.inputfield_line_height_focused : R.dimen.inputfield_line_height);
			// Example: an error while focused gives the error colour; no error, unfocused and
			// disabled gives mLineColorDisabled.
			mLineView.setBackgroundColor(mHasError ? mColorError : hasFocus ? mColorSuccess
					: isEnabled() ? mLineColor : mLineColorDisabled);
			mLineView.requestLayout();
		}
		if (mHasError && (!TextUtils.isEmpty(mError) || !TextUtils.isEmpty(mErrorId))) {
			mDescriptionView.setTextColor(mColorError);
			if (!TextUtils.isEmpty(mError)) {
				mDescriptionView.setText(mError);
			} else {
				mDescriptionView.setTextId(mErrorId);
			}
			mDescriptionView.setVisibility(VISIBLE);
		} else {
			// In error without any error text, only the description's colour changes.
			mDescriptionView.setTextColor(mHasError ? mColorError : mDescriptionDefaultColor);
			if (mParentGroup == null && !TextUtils.isEmpty(mDescription)) {
				mDescriptionView.setText(mDescription);
				mDescriptionView.setVisibility(VISIBLE);
			} else if (mParentGroup == null && !TextUtils.isEmpty(mDescriptionId)) {
				mDescriptionView.setTextId(mDescriptionId);
				mDescriptionView.setVisibility(VISIBLE);
			} else {
				// A field on its own keeps the description's space; inside a LabeledGroupLayout it
				// takes none.
				mDescriptionView.setVisibility(mParentGroup == null ? INVISIBLE : GONE);
			}
		}
	}

	/**
	 * Checks the input, shows or hides the error and reports the result to the validation
	 * listener.
	 */
	public boolean validateInput() {
		boolean valid = isInputValid();
		if (valid) {
			hideError();
		} else {
			showError();
		}
		if (mOnValidationListener != null) {
			mOnValidationListener.onValidation(this, valid);
		}
		return valid;
	}

	@Override
	public boolean validateInputAndFocusInvalidView(boolean showKeyboard) {
		boolean valid = validateInput();
		if (!valid) {
			if (showKeyboard) {
				requestFocusAndShowKeyboard();
			} else {
				requestFocus();
			}
		}
		return valid;
	}

	@Override
	public boolean isInputValid() {
		// No validator means every input, even empty, is valid.
		return mInputValidator == null || mInputValidator.isValid(getText());
	}

	@Override
	public boolean isInputEmpty() {
		return TextUtils.isEmpty(getText());
	}

	@Override
	public void showError() {
		mHasError = true;
		updateLine(mEditText.isFocused());
	}

	public void showError(String errorId) {
		// A literal mError set earlier still wins over this id in updateLine.
		mErrorId = errorId;
		showError();
	}

	@Override
	public void hideError() {
		mHasError = false;
		updateLine(mEditText.isFocused());
	}

	@Override
	public String getErrorId() {
		return mErrorId;
	}

	public void setErrorId(String errorId) {
		mErrorId = errorId;
		// The literal is cleared so the id is shown, but only from the next updateLine.
		mError = null;
	}

	@Override
	public CharSequence getError() {
		return mError;
	}

	public void setError(String error) {
		mError = error;
		updateLine(mEditText.isFocused());
	}

	@Override
	public void setParentGroup(LabeledGroupLayout parentGroup) {
		mParentGroup = parentGroup;
		updateLine(mEditText.isFocused());
	}

	@Override
	public void setOnValidationListener(OnValidationListener listener) {
		mOnValidationListener = listener;
	}

	public void setInputValidator(InputValidator validator) {
		mInputValidator = validator;
	}

	/**
	 * Numbers match the inputValidator attribute; any other number removes the validator.
	 */
	public void setInputValidator(int validator) {
		switch (validator) {
			case 1:
				mInputValidator = new NotEmptyValidator();
				break;
			case 2:
				mInputValidator = new EMailValidator();
				break;
			case 3:
				mInputValidator = new CouponCodeValidator();
				break;
			case 4:
				mInputValidator = new DiscountCardCodeValidator();
				break;
			case 5:
				mInputValidator = new UidValidator();
				break;
			default:
				mInputValidator = null;
				break;
		}
	}

	public void setValidatorEvents(int validatorEvents) {
		mValidatorEvents = validatorEvents;
	}

	public void setValueChangedListener(ValueChangedListener listener) {
		mValueChangedListener = listener;
	}

	public void setSecondFocusListener(OnEditTextFocusChangeListener listener) {
		mSecondFocusListener = listener;
	}

	/**
	 * Stored and called from the inner field's focus changes, with this view as the source.
	 */
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		// super is not called, so the listener is never set on the layout itself.
		mForwardedOnFocusChangeListener = l;
	}

	public void requestFocusAndShowKeyboard() {
		mEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// getSystemService may return null, so the keyboard is only shown when the manager exists.
		if (imm != null) {
			imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public void setHint(CharSequence hint) {
		// Clearing the id makes the literal hint take effect.
		mHintId = null;
		mHint = hint;
		updateTexts();
	}

	public void setHint(InternationalString hint) {
		// A null InternationalString clears the hint.
		setHint(hint == null ? null : hint.getValue());
	}

	public CharSequence getHint() {
		return mHint;
	}

	public void setDescription(CharSequence description) {
		mDescription = description;
		updateLine(mEditText.isFocused());
	}

	public void setDescription(InternationalString description) {
		setDescription(description == null ? null : description.getValue());
	}

	public Editable getText() {
		return mEditText.getText();
	}

	public void setText(CharSequence text) {
		mEditText.setText(text);
	}

	public void setText(InternationalString text) {
		mEditText.setText(text == null ? null : text.getValue());
	}

	public int length() {
		return mEditText.length();
	}

	public void selectAll() {
		mEditText.selectAll();
	}

	public void setSelection(int index) {
		mEditText.setSelection(index);
	}

	public void addTextChangedListener(TextWatcher watcher) {
		mEditText.addTextChangedListener(watcher);
	}

	public void removeTextChangedListener(TextWatcher watcher) {
		mEditText.removeTextChangedListener(watcher);
	}

	public void setOnEditorActionListener(android.widget.TextView.OnEditorActionListener l) {
		mEditText.setOnEditorActionListener(l);
	}

	public void setFilters(InputFilter[] filters) {
		mEditText.setFilters(filters);
	}

	/**
	 * Replaces all filters with one length filter; a negative value removes them.
	 */
	public void setMaxLength(int maxLength) {
		mMaxLength = maxLength;
		// Any filters set before, such as through setFilters, are dropped.
		mEditText.setFilters(maxLength >= 0 ? new InputFilter[]{new InputFilter.LengthFilter(maxLength)} : new InputFilter[]{});
	}

	public void setMaxLengthIgnoringSpaces(int maxLength) {
		mMaxLength = maxLength;
		// Same as setMaxLength, but with a BlockFormatLengthFilter.
		mEditText.setFilters(maxLength >= 0 ? new InputFilter[]{new BlockFormatLengthFilter(maxLength)} : new InputFilter[]{});
	}

	public void setMaxLines(int maxLines) {
		mEditText.setMaxLines(maxLines);
	}

	public void setSingleLine(boolean singleLine) {
		mEditText.setSingleLine(singleLine);
	}

	/**
	 * The typeface of the text style is set again, as a new input type may reset it.
	 */
	public void setInputType(int type) {
		mEditText.setInputType(type);
		if (!isInEditMode()) {
			mEditText.setTypeface(mTextStyle.getTypeface());
		}
	}

	public int getInputType() {
		return mEditText.getInputType();
	}

	public TransformationMethod getTransformationMethod() {
		return mEditText.getTransformationMethod();
	}

	public void setTransformationMethod(TransformationMethod method) {
		mEditText.setTransformationMethod(method);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// super runs first so isEnabled returns the new state in the refresh calls below.
		super.setEnabled(enabled);
		mEditText.setEnabled(enabled);
		mLabelView.setEnabled(enabled);
		mDescriptionView.setEnabled(enabled);
		refreshHint(mEditText.isFocused());
		updateLine(mEditText.isFocused());
		updateDeleteView();
	}
}
