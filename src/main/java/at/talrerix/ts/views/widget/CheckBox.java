/*
 * Adds a tint to the compound button's image that follows the checked state, plus an option to
 * show only a small title. Each colour setter stores its value and calls refreshButtonState.
 * drawableStateChanged also calls refreshButtonState, so the tint switches whenever setChecked
 * refreshes the drawable state.
 */
package at.talrerix.ts.views.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import at.ivb.tickets.R;

public class CheckBox extends CompoundButton {

	public Integer mCheckedTintColor;
	public Integer mUncheckedTintColor;

	public boolean mOnlyTitleCheckBox;

	public CheckBox(final Context context) {
		this(context, null);
	}

	public CheckBox(final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, R.attr.checkBoxStyle);
	}

	public CheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void applyAttributes(@Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		// Runs from the CompoundButton constructor after init, so the child views already exist
		// when the title view is swapped and the colours are applied.
		super.applyAttributes(attrs, defStyleAttr, defStyleRes);

		// Load attributes
		final TypedArray a = getContext().getTheme().obtainStyledAttributes(
			attrs, R.styleable.CheckBox, defStyleAttr, defStyleRes);

		// Indices into R.styleable.CheckBox
		if (a.hasValue(2)) {
			// The shared tint is applied first, so the specific checked and unchecked colours read
			// below override it for their own state.
			setTintColor(a.getColor(2, Color.WHITE));
		}

		if (a.hasValue(1)) {
			mOnlyTitleCheckBox = a.getBoolean(1, false);
			if (mOnlyTitleCheckBox) {
				// Switches to the small title view from the same layout and hides the description.
				// The text id or text is applied again because the new view was never given it.
				mTitleView.setVisibility(View.GONE);
				mTitleView = (TextView) findViewById(R.id.compound_title_small);
				mTitleView.setVisibility(View.VISIBLE);
				// The HTML flag is copied before refreshText so the text is applied with it.
				mTitleView.setHtmlEnabled(mEnabledHtml);
				refreshText();
				mDescriptionView.setVisibility(View.GONE);
			}
		}

		if (a.hasValue(0)) {
			setCheckedTintColor(a.getColor(
				0, getResources().getColor(R.color.action_checkbox_selected)));
		}

		if (a.hasValue(3)) {
			setUncheckedTintColor(a.getColor(
				3, getResources().getColor(R.color.action_checkbox_not_selected_border)));
		}

		// Release the TypedArray so that it can be reused.
		a.recycle();
	}

	public void setTintColor(final int color) {
		setCheckedTintColor(color);
		setUncheckedTintColor(color);
	}

	@Nullable
	public Integer getCheckedTintColor() {
		return mCheckedTintColor;
	}

	public void setCheckedTintColor(@Nullable final Integer checkedTintColor) {
		// A null current colour always leads to a refresh, even for a null argument; otherwise
		// only a different colour does.
		if (mCheckedTintColor == null || !mCheckedTintColor.equals(checkedTintColor)) {
			mCheckedTintColor = checkedTintColor;
			refreshButtonState();
		}
	}

	@Nullable
	public Integer getUncheckedTintColor() {
		return mUncheckedTintColor;
	}

	public void setUncheckedTintColor(@Nullable final Integer uncheckedTintColor) {
		if (mUncheckedTintColor == null || !mUncheckedTintColor.equals(uncheckedTintColor)) {
			mUncheckedTintColor = uncheckedTintColor;
			refreshButtonState();
		}
	}

	public final void refreshButtonState() {
		// mImageView can still be null here when readAttributes changes the checked state during
		// construction, because init has not found the views yet.
		if (mImageView == null) {
			return;
		}

		if (isChecked()) {
			if (mCheckedTintColor == null) {
				removeButtonTint();
			} else {
				setButtonTint(mCheckedTintColor);
			}
		} else {
			if (mUncheckedTintColor == null) {
				removeButtonTint();
			} else {
				setButtonTint(mUncheckedTintColor);
			}
		}
	}

	public final void removeButtonTint() {
		// mutate gives this view its own drawable state, so clearing or setting a filter does not
		// reach other views built from the same resource.
		Drawable buttonDrawable = mImageView.getDrawable().mutate();
		buttonDrawable.setColorFilter(null); // remove tinting
		mImageView.setImageDrawable(buttonDrawable);
	}

	private void setButtonTint(final @ColorInt int color) {
		Drawable buttonDrawable = mImageView.getDrawable().mutate();
		// SRC_IN keeps the drawable's alpha and replaces its colour, so every visible pixel takes
		// the tint while the shape stays.
		buttonDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		mImageView.setImageDrawable(buttonDrawable);
	}

	public void setTitleTextStyle(TextStyle textStyle) {
		mTitleView.setTextStyle(textStyle);
	}

	@Override
	public void drawableStateChanged() {
		super.drawableStateChanged();
		refreshButtonState();
	}

	@Override
	public CharSequence getAccessibilityClassName() {
		return CheckBox.class.getName();
	}

}
