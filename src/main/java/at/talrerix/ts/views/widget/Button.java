/*
 * Shows a button label from one of three sources in fixed priority: an InternationalString, a
 * wording id with optional parameters, or literal text. It can render the label as HTML and also
 * sets a wording-based hint and a content description. Attributes read in the constructor feed
 * updateTexts, which records the current language id. The id setters compare that id against
 * Wording to choose between a full rebuild and a single update.
 */
package at.talrerix.ts.views.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatButton;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.wording.Wording;

public class Button extends AppCompatButton {

	public boolean mIsHtmlEnabled;

	@StringRes public String mTextId;
	public Object[] mTextIdParams;
	@StringRes public String mHintId;
	@StringRes public String mContentDescriptionId;
	/**
	 * Language the texts were last fully built in; each id setter passes it to
	 * Wording.hasLanguageChanged.
	 */
	public String mCurrentLanguageId;

	public InternationalString mInternationalText;
	public String mText;

	public TextStyle mTextStyle;

	public Button(final Context context) {
		this(context, null);
	}

	public Button(final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, R.attr.buttonStyle);
	}

	public Button(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyAttributes(attrs, defStyleAttr, 0);
	}

	public final void applyAttributes(@Nullable final AttributeSet attrs, final int defStyle, final int defStyleRes) {
		// Load attributes
		final TypedArray a = getContext().getTheme().obtainStyledAttributes(
			attrs, R.styleable.Button, defStyle, defStyleRes);

		// Indices into R.styleable.Button
		mTextId = a.getString(4);
		mHintId = a.getString(3);
		mContentDescriptionId = a.getString(1);
		// The integer is used as an ordinal into TextStyle: the default 0 picks the first
		// constant, and a value outside the range throws ArrayIndexOutOfBoundsException.
		mTextStyle = TextStyle.values()[a.getInt(5, 0)];
		mIsHtmlEnabled = a.getBoolean(2, false);
		mText = a.getString(0);

		// Release the TypedArray so that it can be reused.
		a.recycle();

		// set font & texts
		setTypeface(mTextStyle.getTypeface());
		updateTexts();
	}

	public final void updateTexts() {
		// Only the first available source is applied; when all three are empty the current text is
		// left untouched.
		if (mInternationalText != null) {
			if (mIsHtmlEnabled) {
				setText(Html.fromHtml(mInternationalText.getValue()));
			} else {
				setText(mInternationalText.getValue());
			}
		} else if (!TextUtils.isEmpty(mTextId)) {
			final String text = Wording.getString(mTextId, mTextIdParams);
			if (mIsHtmlEnabled) {
				setText(Html.fromHtml(text));
			} else {
				setText(text);
			}
		} else if (!TextUtils.isEmpty(mText)) {
			if (mIsHtmlEnabled) {
				setText(Html.fromHtml(mText));
			} else {
				setText(mText);
			}
		}

		if (!TextUtils.isEmpty(mHintId)) {
			setHint(Wording.getString(mHintId));
		}

		if (!TextUtils.isEmpty(mContentDescriptionId)) {
			setContentDescription(Wording.getString(mContentDescriptionId));
		} else if (!TextUtils.isEmpty(mTextId)) {
			setContentDescription(Wording.getContentString(mTextId, mTextIdParams));
		}
		// Whatever source was used, an empty description falls back to the visible text, so
		// accessibility services have something to read.
		if (TextUtils.isEmpty(getContentDescription())) {
			setContentDescription(getText());
		}
		mCurrentLanguageId = Wording.getLanguageId();
	}

	@Nullable
	public String getTextId() {
		return mTextId;
	}

	public Object[] getTextIdParams() {
		return mTextIdParams;
	}

	public void setTextId(@StringRes @Nullable final String textId) {
		setTextId(textId, (Object[]) null);
	}

	public void setTextId(@StringRes @Nullable final String textId, @Nullable final Object... textIdParams) {
		mTextId = textId;
		mTextIdParams = textIdParams;
		// Cleared so that a later updateTexts picks the id instead of the international text,
		// which outranks it.
		mInternationalText = null;

		// After a language change every text, hint and description is rebuilt. Otherwise only the
		// label changes, and the description follows it unless a dedicated description id is set.
		if (Wording.hasLanguageChanged(mCurrentLanguageId)) {
			updateTexts();
		} else {
			if (mIsHtmlEnabled) {
				setText(Html.fromHtml(Wording.getString(mTextId, mTextIdParams)));
			} else {
				setText(Wording.getString(mTextId, mTextIdParams));
			}
			if (TextUtils.isEmpty(mContentDescriptionId)) {
				setContentDescription(getText());
			}
		}
	}

	@Nullable
	public String getHintId() {
		return mHintId;
	}

	public void setHintId(@StringRes @Nullable String hintId) {
		mHintId = hintId;
		if (Wording.hasLanguageChanged(mCurrentLanguageId)) {
			updateTexts();
		} else {
			setHint(Wording.getString(mHintId));
		}
	}

	@Nullable
	public String getContentDescriptionId() {
		return mContentDescriptionId;
	}

	public void setContentDescriptionId(@StringRes @Nullable String contentDescriptionId) {
		mContentDescriptionId = contentDescriptionId;
		if (Wording.hasLanguageChanged(mCurrentLanguageId)) {
			updateTexts();
		} else {
			setContentDescription(Wording.getString(mContentDescriptionId));
		}
	}

	public String getCurrentLanguageId() {
		return mCurrentLanguageId;
	}

	public TextStyle getTextStyle() {
		return mTextStyle;
	}

	public void setTextStyle(TextStyle textStyle) {
		mTextStyle = textStyle;
		setTypeface(mTextStyle.getTypeface());
	}

	/**
	 * Only stores the flag; the current text keeps its rendering until the next updateTexts or
	 * setTextId.
	 */
	public void setHtmlEnabled(boolean htmlEnabled) {
		mIsHtmlEnabled = htmlEnabled;
	}

	/**
	 * Sets the value as plain text whatever the HTML flag is, and leaves mTextId in place. Because
	 * the international text outranks the id, later language rebuilds keep showing this value. A
	 * null argument throws NullPointerException.
	 */
	public void setText(final InternationalString internationalString) {
		mInternationalText = internationalString;
		super.setText(mInternationalText.getValue());
	}
}
