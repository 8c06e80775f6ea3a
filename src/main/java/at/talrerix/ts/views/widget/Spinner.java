/*
 * Wraps a platform spinner in a LinearLayout, together with a label, an underline and a
 * description, all inflated from view_spinner. Styled attributes are read first, and init then
 * builds the children and installs an internal selection listener. That listener updates the error
 * state, refreshes the texts and then forwards the event to the caller's listener. The mHasError
 * flag is set by showError and hideError. It drives updateLine, which sets the line colour and
 * thickness and the description text. updateTexts handles the label, content description and
 * description, and always ends by calling updateLine. Most other members pass straight through to
 * the inner spinner.
 */
package at.talrerix.ts.views.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;

import androidx.core.view.ViewCompat;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.views.widget.validation.OnValidationListener;
import at.talrerix.ts.views.widget.validation.ValidatableView;
import at.talrerix.ts.wording.Wording;

public class Spinner extends LinearLayout implements ApplyParentEnabledState, ValidatableView {

	public TextView mLabelView;
	public android.widget.Spinner mSpinnerView;
	public View mLineView;
	public TextView mDescriptionView;

	public String mShortHintId;
	public String mShortHint;
	public String mDescriptionId;
	public Object[] mDescriptionIdParams;
	public CharSequence mDescription;
	public String mContentDescriptionId;
	public String mErrorId;
	public String mCurrentLanguageId;

	public boolean mEnabled;
	/**
	 * When true, position 0 is a placeholder meaning nothing is chosen. Selecting it hides the
	 * label, makes the input count as empty and shows the error.
	 */
	public boolean mFirstEntryEqualsNotSelected;

	public int mColorError;
	public int mLineColor;
	public int mColorSuccess;
	public int mLineColorDisabled;
	public int mDescriptionDefaultColor;

	/**
	 * Written only by showError and hideError. It is read by updateLine to choose the line colour
	 * and whether the error text replaces the description.
	 */
	public boolean mHasError;
	/**
	 * The caller's listener. The inner spinner always keeps the forwarding listener installed in
	 * init, which calls this one after its own handling.
	 */
	public AdapterView.OnItemSelectedListener mOnItemSelectedListener;
	/**
	 * Stays null unless the tint attribute is present. setEnabled(true) applies it only when it is
	 * non-null.
	 */
	public Integer mBackgroundTintColor;
	public ArrayAdapter mAdapter;

	/**
	 * When set, the description is hidden with GONE instead of INVISIBLE, and updateTexts never
	 * shows description text.
	 */
	public LabeledGroupLayout mParentGroup;

	public InternationalString mInternationalShortHint;

	public Spinner(Context context) {
		this(context, null);
	}

	public Spinner(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.spinnerStyle);
	}

	public Spinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Must run before init, because init calls setEnabled(mEnabled) and updateTexts, which
		// read the fields filled here.
		readAttributes(attrs, defStyleAttr, 0);
		init();
	}

	public Spinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		readAttributes(attrs, defStyleAttr, defStyleRes);
		init();
	}

	public void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		// Values are read by position in the R.styleable.Spinner array, so each index must follow
		// that array's order.
		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.Spinner, defStyleAttr, defStyleRes);
		mShortHintId = a.getString(12);
		mShortHint = a.getString(11);
		mDescriptionId = a.getString(6);
		mContentDescriptionId = a.getString(5);
		mErrorId = a.getString(8);
		// Defaults: the field is enabled, and there is no placeholder entry.
		mEnabled = a.getBoolean(0, true);
		mFirstEntryEqualsNotSelected = a.getBoolean(9, false);
		// The hasValue check keeps the tint null when the attribute is absent, so that setEnabled
		// leaves the spinner background untouched.
		if (a.hasValue(13)) {
			mBackgroundTintColor = a.getColor(13, -1);
		}
		a.recycle();

		// No AttributeSet is passed here, so these colours come from the current theme. Each one
		// falls back to a fixed colour resource.
		TypedArray attrA = getContext().obtainStyledAttributes(new int[]{
				R.attr.inputLineColor,
				R.attr.inputLineColorError,
				R.attr.inputLineColorFocused
		});

		mLineColor = attrA.getColor(0, getResources().getColor(R.color.inputfield_line));
		mColorError = attrA.getColor(1, getResources().getColor(R.color.inputfield_font_error));
		// The focused-line theme colour is used as the line colour while focused and without an
		// error.
		mColorSuccess = attrA.getColor(2, getResources().getColor(R.color.inputfield_font_success));
		mColorSuccess = attrA.getColor(2, getResources()
				.getColor(R.color.inputfield_font_success));
		// The disabled line colour comes only from a resource and cannot be changed by the theme.
		mLineColorDisabled = getResources().getColor(R.color.divider_standard);
		attrA.recycle();
	}

	public void init() {
		// The inflated children are attached to this layout. The findViewById calls below need
		// exactly these ids in view_spinner.
		inflate(getContext(), R.layout.view_spinner, this);

		mLabelView = (TextView) findViewById(R.id.spinner_label);
		mSpinnerView = (android.widget.Spinner) findViewById(R.id.spinner_spinner);
		mLineView = findViewById(R.id.spinner_line);
		mDescriptionView = (TextView) findViewById(R.id.spinner_description);
		// Saved so that updateLine can restore the description colour after an error clears.
		mDescriptionDefaultColor = mDescriptionView.getCurrentTextColor();

		// Must come after the views are looked up, because setEnabled touches every child and
		// calls updateLine.
		setEnabled(mEnabled);
		updateTexts();

		mSpinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// A CountrySpinner never shows an error on selection. Otherwise, with the
				// placeholder flag set, position 0 shows the error and position 2 hides it.
				// Without the flag, every position hides it.
				if (Spinner.this instanceof CountrySpinner) {
					hideError();
				} else if (!Spinner.this.mFirstEntryEqualsNotSelected
						|| position > 0) {
					hideError();
				} else {
					showError();
				}
				updateTexts();
				// Forwarded last, so the caller sees the already updated error state and texts.
				if (mOnItemSelectedListener != null) {
					mOnItemSelectedListener.onItemSelected(parent, view, position, id);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				updateTexts();
				if (mOnItemSelectedListener != null) {
					mOnItemSelectedListener.onNothingSelected(parent);
				}
			}
		});
	}

	public void updateTexts() {
		// Label priority: a selected placeholder hides it, then the hint id is tried, then the
		// international hint, then the plain hint. INVISIBLE rather than GONE keeps the label's
		// space in the layout.
		if (mFirstEntryEqualsNotSelected && getSelectedItemPosition() <= 0) {
			mLabelView.setVisibility(INVISIBLE);
		} else if (!TextUtils.isEmpty(mShortHintId)) {
			mLabelView.setTextId(mShortHintId);
			mLabelView.setVisibility(VISIBLE);
		} else if (mInternationalShortHint != null) {
			mLabelView.setText(mInternationalShortHint);
			mLabelView.setVisibility(VISIBLE);
		} else if (!TextUtils.isEmpty(mShortHint)) {
			mLabelView.setText(mShortHint);
			mLabelView.setVisibility(VISIBLE);
		} else {
			mLabelView.setVisibility(INVISIBLE);
		}

		// An explicit content description id wins, then the hint id via getContentString. If both
		// are empty, the current content description is left as it is.
		if (!TextUtils.isEmpty(mContentDescriptionId)) {
			setContentDescription(Wording.getString(mContentDescriptionId));
		} else if (!TextUtils.isEmpty(mShortHintId)) {
			setContentDescription(Wording.getContentString(mShortHintId));
		}

		// The description shows only outside a group. With no text it stays INVISIBLE, keeping its
		// height, while inside a group it is GONE.
		if (mParentGroup == null && !TextUtils.isEmpty(mDescriptionId)) {
			mDescriptionView.setTextId(mDescriptionId, mDescriptionIdParams);
			mDescriptionView.setVisibility(VISIBLE);
		} else if (mParentGroup == null && !TextUtils.isEmpty(mDescription)) {
			mDescriptionView.setText(mDescription);
			mDescriptionView.setVisibility(VISIBLE);
		} else {
			mDescriptionView.setVisibility(mParentGroup != null ? GONE : INVISIBLE);
		}

		// Runs after the description is set, so an active error can replace that text with the
		// error text and colour.
		updateLine(hasFocus());

		// Remembered so that setContentDescriptionId can tell whether the language changed since
		// this refresh.
		mCurrentLanguageId = Wording.getLanguageId();
	}

	public final void updateLine() {
		updateLine(hasFocus());
	}

	/**
	 * Focus selects the thicker line height. Colour priority is error, then success while focused,
	 * then the normal colour if enabled, otherwise the disabled colour.
	 */
	public final void updateLine(boolean hasFocus) {
		if (hasFocus) {
			mLineView.getLayoutParams().height = getResources().getDimensionPixelSize(
					R.dimen.inputfield_line_height_focused);
			if (mHasError) {
				mLineView.setBackgroundColor(mColorError);
			} else {
				mLineView.setBackgroundColor(mColorSuccess);
			}
		} else {
			mLineView.getLayoutParams().height = getResources().getDimensionPixelSize(
					R.dimen.inputfield_line_height);
			if (mHasError) {
				mLineView.setBackgroundColor(mColorError);
			} else {
				if (isEnabled()) {
					mLineView.setBackgroundColor(mLineColor);
				} else {
					mLineView.setBackgroundColor(mLineColorDisabled);
				}
			}
		}

		// If there is an error but no mErrorId, the existing description text stays, shown in the
		// error colour.
		if (mHasError) {
			mDescriptionView.setTextColor(mColorError);
			if (!TextUtils.isEmpty(mErrorId)) {
				mDescriptionView.setTextId(mErrorId);
				mDescriptionView.setVisibility(VISIBLE);
			}
		} else {
			mDescriptionView.setTextColor(mDescriptionDefaultColor);
			// Here mDescription is checked before mDescriptionId, while updateTexts checks the id
			// first.
			if (!TextUtils.isEmpty(mDescription)) {
				mDescriptionView.setText(mDescription);
			} else if (!TextUtils.isEmpty(mDescriptionId)) {
				mDescriptionView.setTextId(mDescriptionId, mDescriptionIdParams);
			} else {
				mDescriptionView.setVisibility(INVISIBLE);
			}
		}
		// Changing the height through the layout params only takes effect after a new layout pass.
		mLineView.requestLayout();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		mSpinnerView.setEnabled(enabled);
		mLabelView.setEnabled(enabled);
		mDescriptionView.setEnabled(enabled);

		if (enabled) {
			if (mBackgroundTintColor != null) {
				// mutate gives this view its own drawable state, so the colour filter does not
				// reach other views sharing the same background. SRC_IN repaints its pixels in the
				// tint colour while keeping their alpha.
				Drawable d = mSpinnerView.getBackground().mutate();
				d.setColorFilter(mBackgroundTintColor, PorterDuff.Mode.SRC_IN);
				mSpinnerView.setBackground(d);
			}
		} else {
			ViewCompat.setBackgroundTintList(mSpinnerView, null);
		}

		// Reruns updateLine because the unfocused, error-free line colour depends on isEnabled.
		updateLine();
	}

	public Context getPopupContext() {
		// This and the following accessors pass straight through to the inner spinner.
		return mSpinnerView.getPopupContext();
	}

	public void setPopupBackgroundDrawable(Drawable background) {
		mSpinnerView.setPopupBackgroundDrawable(background);
	}

	public void setPopupBackgroundResource(int resId) {
		mSpinnerView.setPopupBackgroundResource(resId);
	}

	public Drawable getPopupBackground() {
		return mSpinnerView.getPopupBackground();
	}

	public void setDropDownVerticalOffset(int pixels) {
		mSpinnerView.setDropDownVerticalOffset(pixels);
	}

	public int getDropDownVerticalOffset() {
		return mSpinnerView.getDropDownVerticalOffset();
	}

	public void setDropDownHorizontalOffset(int pixels) {
		mSpinnerView.setDropDownHorizontalOffset(pixels);
	}

	public int getDropDownHorizontalOffset() {
		return mSpinnerView.getDropDownHorizontalOffset();
	}

	public void setDropDownWidth(int pixels) {
		mSpinnerView.setDropDownWidth(pixels);
	}

	public int getDropDownWidth() {
		return mSpinnerView.getDropDownWidth();
	}

	@Override
	public int getGravity() {
		return mSpinnerView.getGravity();
	}

	public void setAdapter(SpinnerAdapter adapter) {
		mSpinnerView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		mSpinnerView.setOnItemClickListener(onItemClickListener);
	}

	public void setPrompt(CharSequence prompt) {
		mSpinnerView.setPrompt(prompt);
	}

	public void setPromptId(int promptId) {
		mSpinnerView.setPromptId(promptId);
	}

	public CharSequence getPrompt() {
		return mSpinnerView.getPrompt();
	}

	public void setSelection(int position, boolean animate) {
		mSpinnerView.setSelection(position, animate);
	}

	public void setSelection(int position) {
		mSpinnerView.setSelection(position);
	}

	public View getSelectedView() {
		return mSpinnerView.getSelectedView();
	}

	public SpinnerAdapter getAdapter() {
		return mSpinnerView.getAdapter();
	}

	public int getCount() {
		return mSpinnerView.getCount();
	}

	public AdapterView.OnItemClickListener getOnItemClickListener() {
		return mSpinnerView.getOnItemClickListener();
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener l) {
		mSpinnerView.setOnItemLongClickListener(l);
	}

	public AdapterView.OnItemLongClickListener getOnItemLongClickListener() {
		return mSpinnerView.getOnItemLongClickListener();
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener l) {
		// Only stored here, since the inner spinner keeps the forwarding listener from init.
		mOnItemSelectedListener = l;
	}

	public AdapterView.OnItemSelectedListener getOnItemSelectedListener() {
		// Returns the inner spinner's listener, which is the forwarding one from init, not the one
		// passed to setOnItemSelectedListener.
		return mSpinnerView.getOnItemSelectedListener();
	}

	@ViewDebug.CapturedViewProperty
	public int getSelectedItemPosition() {
		return mSpinnerView.getSelectedItemPosition();
	}

	@ViewDebug.CapturedViewProperty
	public long getSelectedItemId() {
		return mSpinnerView.getSelectedItemId();
	}

	public Object getSelectedItem() {
		return mSpinnerView.getSelectedItem();
	}

	public int getFirstVisiblePosition() {
		return mSpinnerView.getFirstVisiblePosition();
	}

	public int getLastVisiblePosition() {
		return mSpinnerView.getLastVisiblePosition();
	}

	public void setEmptyView(View emptyView) {
		mSpinnerView.setEmptyView(emptyView);
	}

	public View getEmptyView() {
		return mSpinnerView.getEmptyView();
	}

	public boolean validateInput() {
		// A CountrySpinner always validates, and any shown error is cleared.
		if (this instanceof CountrySpinner) {
			hideError();
			return true;
		}

		if (isInputValid()) {
			hideError();
			return true;
		} else {
			showError();
			return false;
		}
	}

	@Override
	public boolean validateInputAndFocusInvalidView(final boolean showKeyboard) {
		boolean inputValid = validateInput();

		if (!inputValid) {
			// Posted so the focus change runs after the current event is handled. performClick
			// opens the drop-down list when showKeyboard is true.
			post(new Runnable() {
				@Override
				public void run() {
					if (showKeyboard) {
						mSpinnerView.performClick();
					}
					mSpinnerView.requestFocus();
				}
			});
		}
		return inputValid;
	}

	@Override
	public boolean isInputValid() {
		return !isInputEmpty();
	}

	@Override
	public boolean isInputEmpty() {
		// Only an exact position 0 counts as empty. For example, position -1 (no selection) is not
		// empty here, although updateTexts hides the label for any position of 0 or less.
		return mFirstEntryEqualsNotSelected && getSelectedItemPosition() == 0;
	}

	@Override
	public void showError() {
		// Both showError and hideError rerun updateTexts, which ends in updateLine, so the line
		// and description follow the new state at once.
		mHasError = true;
		updateTexts();
	}

	@Override
	public void hideError() {
		mHasError = false;
		updateTexts();
	}

	public String getHintId() {
		return mShortHintId;
	}

	public void setHintId(String shortHintId) {
		mShortHintId = shortHintId;
		updateTexts();
	}

	public void setHint(InternationalString hint) {
		mInternationalShortHint = hint;
		updateTexts();
	}

	public String getDescriptionId() {
		return mDescriptionId;
	}

	public void setDescriptionId(String descriptionId, Object... descriptionIdParams) {
		mDescriptionId = descriptionId;
		mDescriptionIdParams = descriptionIdParams;
		// Updates the description view directly, without updateTexts or an error check. An empty
		// id gives INVISIBLE when standalone and GONE inside a group.
		mDescriptionView.setTextId(descriptionId, descriptionIdParams);
		mDescriptionView.setVisibility(
				!TextUtils.isEmpty(descriptionId) ? VISIBLE : mParentGroup == null ? INVISIBLE
						: GONE);
	}

	public void setDescription(CharSequence description) {
		mDescription = description;
		updateTexts();
	}

	public void setDescription(InternationalString description) {
		updateTexts();
	}

	@Override
	public CharSequence getError() {
		return null;
	}

	@Override
	public void setOnValidationListener(OnValidationListener l) {

	}

	public String getContentDescriptionId() {
		return mContentDescriptionId;
	}

	public void setContentDescriptionId(String contentDescriptionId) {
		mContentDescriptionId = contentDescriptionId;

		// If the language changed since the last updateTexts, every text is refreshed. Otherwise
		// only the content description is looked up again.
		if (Wording.hasLanguageChanged(mCurrentLanguageId)) {
			updateTexts();
		} else {
			setContentDescription(Wording.getString(mContentDescriptionId));
		}
	}

	@Override
	public void setParentGroup(LabeledGroupLayout parentGroup) {
		// Only stores the group. Its effect on the description appears at the next updateTexts.
		mParentGroup = parentGroup;
	}

	@Override
	public String getErrorId() {
		return mErrorId;
	}

	public void setErrorId(String errorId) {
		mErrorId = errorId;
	}

	@Override
	public void setFocusable(boolean focusable) {
		// The focus flags go to the inner spinner, not to this layout.
		mSpinnerView.setFocusable(focusable);
	}

	@Override
	public void setFocusableInTouchMode(boolean focusableInTouchMode) {
		mSpinnerView.setFocusableInTouchMode(focusableInTouchMode);
	}
}
