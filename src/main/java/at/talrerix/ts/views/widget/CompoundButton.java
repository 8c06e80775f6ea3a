/*
 * Builds a checkable row from a LinearLayout: the constructor reads XML attributes into fields,
 * inflates the row layout and finds its child views, then applies colours. The checked state lives
 * in mChecked. setChecked refreshes the drawable state, which drawableStateChanged turns into the
 * check mark's visibility and the button image's state, and then notifies two listeners. Titles
 * and descriptions come from a wording id or plain text, with the id taking priority, and are
 * shown through refreshText and refreshDescription. The checked state survives instance-state
 * saving through SavedState and is reported to accessibility services.
 */
package at.talrerix.ts.views.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewDebug;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import at.ivb.tickets.R;
import at.talrerix.ts.utils.ViewHelper;

/**
 * A checkable button whose title and description can be given in XML as plain text or as wording id.
 */
public class CompoundButton extends LinearLayout implements Checkable {
	/**
	 * Fallback for the checked attribute in readAttributes, so rows start unchecked unless XML
	 * says otherwise.
	 */
	public boolean mChecked = false;

	/**
	 * True while listeners are being notified; a nested setChecked then updates the state without
	 * notifying again.
	 */
	public boolean mBroadcasting;
	public OnCheckedChangeListener mOnCheckedChangeListener;
	/**
	 * Notified right after mOnCheckedChangeListener on every change. Each slot holds one listener,
	 * and setting a new one replaces the old.
	 */
	public OnCheckedChangeListener mOnCheckedChangeWidgetListener;

	public boolean mEnabledHtml;
	public TextView mTitleView;
	public TextView mDescriptionView;
	public ImageView mCheckImageView;
	public Integer mCheckColor;
	/**
	 * Button image that receives this view's drawable state; CheckBox tints it.
	 */
	public ImageView mImageView;

	public String mText;
	@StringRes
	public String mTextId;
	public String mDescription;
	@StringRes
	public String mDescriptionId;

	/**
	 * Pixel width from XML, or -1 when absent, which init treats as keeping the layout's width.
	 */
	public int mButtonWidth;

	@StringRes
	public String mContentDescriptionId;

	public CompoundButton(final Context context) {
		this(context, null);
	}

	public CompoundButton(final Context context, @Nullable final AttributeSet attrs) {
		// Passes 0 as defStyleAttr, so only the XML attributes apply and no theme default style.
		this(context, attrs, 0);
	}

	public CompoundButton(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// The order is required: init uses the width, texts and HTML flag read here, and
		// applyAttributes needs the views init finds. Because these calls run inside the
		// constructor, a subclass override runs before that subclass's own field initializers.
		readAttributes(attrs, defStyleAttr, 0);
		init();
		applyAttributes(attrs, defStyleAttr, 0);
	}

	public CompoundButton(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		readAttributes(attrs, defStyleAttr, defStyleRes);
		init();
		applyAttributes(attrs, defStyleAttr, defStyleRes);
	}

	public void applyAttributes(@Nullable final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
		final TypedArray a = getContext().getTheme().obtainStyledAttributes(
			attrs, R.styleable.CompoundButton, defStyleAttr, defStyleRes);

		// index 8: check color
		if (a.hasValue(8)) {
			// Applied only when present, so the white fallback is never used.
			setCheckColor(a.getColor(8, Color.WHITE));
		}

		// index 0: title color
		if (a.hasValue(0)) {
			final int color = a.getColor(0, getResources().getColor(R.color.font_standard));
			mTitleView.setTextColor(color);
		}

		a.recycle();
	}

	public void readAttributes(final AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		final TypedArray a = getContext().getTheme().obtainStyledAttributes(
			attrs, R.styleable.CompoundButton, defStyleAttr, defStyleRes);
		mText = a.getString(3);
		mTextId = a.getString(13);
		mContentDescriptionId = a.getString(9);
		mDescription = a.getString(10);
		mDescriptionId = a.getString(11);
		// Runs before the child views exist and before any listener can be registered, so only the
		// field and the drawable state change here.
		setChecked(a.getBoolean(1, mChecked));
		mButtonWidth = a.getDimensionPixelSize(5, -1);
		mEnabledHtml = a.getBoolean(12, false);
		a.recycle();
	}

	public void init() {
		inflate(getContext(), R.layout.view_compound_button, this);
		setClickable(true);
		setFocusable(true);
		// Not focusable in touch mode, so the first tap clicks and toggles instead of only taking
		// focus.
		setFocusableInTouchMode(false);

		View mButtonMain = findViewById(R.id.compound_button);

		mImageView = (ImageView) findViewById(R.id.checkbox_image);
		mCheckImageView = (ImageView) findViewById(R.id.compound_image_check);
		mTitleView = (TextView) findViewById(R.id.compound_title);
		mDescriptionView = (TextView) findViewById(R.id.checkbox_description);

		// Only a positive width resizes the row. Both the button area and the description's left
		// margin get the larger of the helper's value for 32 and mButtonWidth; for example, 64 and
		// 40 give 64, so the description is indented by the button width. Both casts require the
		// layout to place these views in LinearLayouts.
		if (mButtonWidth > 0) {
			LinearLayout.LayoutParams mainLayoutParams = (LinearLayout.LayoutParams) mButtonMain.getLayoutParams();
			int pixelSize = ViewHelper.getPixelFromDp(getContext(), 32);
			mainLayoutParams.width = Math.max(pixelSize, mButtonWidth);
			mButtonMain.setLayoutParams(mainLayoutParams);

			LinearLayout.LayoutParams descriptionLayoutParams = (LinearLayout.LayoutParams) mDescriptionView.getLayoutParams();
			descriptionLayoutParams.leftMargin = Math.max(pixelSize, mButtonWidth);
			mDescriptionView.setLayoutParams(descriptionLayoutParams);
		}

		// Set before refreshText below so the first texts are applied with the flag in place.
		mTitleView.setHtmlEnabled(mEnabledHtml);
		mDescriptionView.setHtmlEnabled(mEnabledHtml);

		// The description is hidden when it has neither an id nor text, and shown otherwise.
		refreshText();
		refreshDescription();
	}

	public Integer getCheckColor() {
		return mCheckColor;
	}

	public void setCheckColor(final Integer checkColor) {
		// A null current colour always leads to a refresh. A null argument clears the field and
		// then throws NullPointerException when it is unboxed for setColorFilter.
		if (mCheckColor == null || !mCheckColor.equals(checkColor)) {
			mCheckColor = checkColor;
			Drawable buttonDrawable = mCheckImageView.getDrawable().mutate();
			buttonDrawable.setColorFilter(checkColor, PorterDuff.Mode.SRC_IN);
			mCheckImageView.setImageDrawable(buttonDrawable);
		}
	}

	@Nullable
	public String getText() {
		return mText;
	}

	/**
	 * Refreshes at once, but a non-empty mTextId still wins over this text.
	 */
	public void setText(@Nullable final String text) {
		mText = text;
		refreshText();
	}

	@Nullable
	@StringRes
	public String getTextId() {
		return mTextId;
	}

	/**
	 * Only stores the id; the title changes at the next refreshText.
	 */
	public void setTextId(@StringRes @Nullable final String textId) {
		mTextId = textId;
	}

	@StringRes
	@Nullable
	public String getContentDescriptionId() {
		return mContentDescriptionId;
	}

	public void setContentDescriptionId(@StringRes @Nullable final String contentDescriptionId) {
		mContentDescriptionId = contentDescriptionId;
	}

	@Nullable
	public String getDescription() {
		return mDescription;
	}

	/**
	 * Only stores the text; refreshDescription shows it, and only while no description id is set.
	 */
	public void setDescription(@Nullable String description) {
		mDescription = description;
	}

	@Nullable
	@StringRes
	public String getDescriptionId() {
		return mDescriptionId;
	}

	/**
	 * Only stores the id; refreshDescription shows it in preference to mDescription.
	 */
	public void setDescriptionId(@StringRes @Nullable String descriptionId) {
		mDescriptionId = descriptionId;
	}

	public final void refreshDescription() {
		if (!TextUtils.isEmpty(mDescriptionId)) {
			mDescriptionView.setTextId(mDescriptionId);
			mDescriptionView.setVisibility(View.VISIBLE);
		} else if (!TextUtils.isEmpty(mDescription)) {
			mDescriptionView.setText(mDescription);
			mDescriptionView.setVisibility(View.VISIBLE);
		} else {
			mDescriptionView.setVisibility(View.GONE);
		}
	}

	/**
	 * Same priority as the description: a non-empty id wins over the text, and with both empty the
	 * title is GONE.
	 */
	public final void refreshText() {
		if (!TextUtils.isEmpty(mTextId)) {
			mTitleView.setTextId(mTextId);
			mTitleView.setVisibility(View.VISIBLE);
		} else if (!TextUtils.isEmpty(mText)) {
			mTitleView.setText(mText);
			mTitleView.setVisibility(View.VISIBLE);
		} else {
			mTitleView.setVisibility(View.GONE);
		}
	}

	private void setButtonTint(final @ColorInt int color) {
		Drawable buttonDrawable = mImageView.getDrawable().mutate();
		buttonDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		mImageView.setImageDrawable(buttonDrawable);
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	@Override
	public boolean performClick() {
		// Toggles before super.performClick, so a click listener already sees the new state.
		toggle();
		final boolean handled = super.performClick();
		if (!handled) {
			// View only makes a sound effect if the onClickListener was
			// called, so we'll need to make one here instead.
			playSoundEffect(SoundEffectConstants.CLICK);
		}
		return handled;
	}

	@Override
	@ViewDebug.ExportedProperty
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(final boolean checked) {
		// Setting the current value again does nothing: no drawable refresh, event or callback.
		if (mChecked != checked) {
			mChecked = checked;

			refreshDrawableState();
			sendAccessibilityEvent(0);

			// Avoid infinite recursions if setChecked() is called from a listener
			if (mBroadcasting) {
				return;
			}

			// Cleared in finally so a listener that throws does not block notifications of later
			// changes.
			mBroadcasting = true;
			try {
				if (mOnCheckedChangeListener != null) {
					mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
				}

				if (mOnCheckedChangeWidgetListener != null) {
					mOnCheckedChangeWidgetListener.onCheckedChanged(this, mChecked);
				}
			} finally {
				mBroadcasting = false;
			}
		}
	}

	/**
	 * Register a callback to be invoked when the checked state of this button
	 * changes.
	 *
	 * @param listener the callback to call on checked state change
	 */
	public void setOnCheckedChangeListener(@Nullable final OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	/**
	 * Register a second callback to be invoked when the checked state of this button
	 * changes.
	 *
	 * @param listener the callback to call on checked state change
	 */
	public void setOnCheckedChangeWidgetListener(@Nullable final OnCheckedChangeListener listener) {
		mOnCheckedChangeWidgetListener = listener;
	}

	/*
     * Overridden methods
     */

	@Override
	public void drawableStateChanged() {
		super.drawableStateChanged();

		// Passes this view's drawable state, including state_checked from onCreateDrawableState,
		// to a stateful button image so it can show its checked look.
		if (mImageView != null && mImageView.getDrawable().isStateful()) {
			final int[] myDrawableState = getDrawableState();
			mImageView.setImageState(myDrawableState, true);
		}

		if (mCheckImageView != null) {
			// INVISIBLE rather than GONE keeps the mark's space, so toggling does not change the
			// layout.
			mCheckImageView.setVisibility(isChecked() ? View.VISIBLE : View.INVISIBLE);

			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
				invalidate();
			}
		}
	}

	/**
	 * Merged into the drawable state while checked, so state lists can match state_checked.
	 */
	public static final int[] CHECKED_STATE_SET = {
		android.R.attr.state_checked
	};

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved because mergeDrawableStates writes state_checked into free
		// space in the array.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		// Force our ancestor class to save its state
		final Parcelable superState = super.onSaveInstanceState();
		// Only the checked flag is saved; texts and colours come back from the XML attributes when
		// the view is rebuilt.
		final SavedState ss = new SavedState(superState);

		ss.checked = isChecked();
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		final SavedState ss = (SavedState) state;

		super.onRestoreInstanceState(ss.getSuperState());
		// Goes through setChecked, so listeners are notified if the restored value differs from
		// the current one.
		setChecked(ss.checked);
		requestLayout();
	}

	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		// LinearLayout reports no checked state itself, so it is added here and in the node info
		// below.
		event.setChecked(mChecked);
		event.setEnabled(isEnabled());
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setCheckable(true);
		info.setChecked(mChecked);
		info.setEnabled(isEnabled());
	}

	/*
     * Subclasses
     */

	public static class SavedState extends BaseSavedState {
		public boolean checked;

		/**
		 * Constructor called from {@link CompoundButton#onSaveInstanceState()}
		 */
		public SavedState(Parcelable superState) {
			super(superState);
		}

		/**
		 * Constructor called from {@link #CREATOR}
		 */
		public SavedState(Parcel in) {
			super(in);
			// Must read in the same order writeToParcel wrote; the Boolean is unboxed into the
			// field.
			checked = (Boolean) in.readValue(null);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeValue(checked);
		}

		@Override
		public String toString() {
			return "CompoundButton.SavedState{"
				+ Integer.toHexString(System.identityHashCode(this))
				+ " checked=" + checked + "}";
		}

		/**
		 * Parcelable requires this static field to rebuild SavedState from a parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR
			= new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	/*
     * Interfaces
     */

	public interface OnCheckedChangeListener {
		/**
		 * Called when the checked state of a compound button has changed.
		 *
		 * @param buttonView The compound button view whose state has changed.
		 * @param isChecked  The new checked state of buttonView.
		 */
		void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
	}

}
