package at.talrerix.ts.views.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.wording.Wording;

import java.text.MessageFormat;

/**
 * A {@link android.widget.TextView} that supports custom fonts and html tags.
 */
public class TextView extends AppCompatTextView {

	public TextStyle mTextStyle;

	public boolean mIsHtmlEnabled;

	public String mTextId;
	public String mHintId;
	public String mContentDescriptionId;
	public String mCurrentLanguageId;
	public String mText;
	public Object[] mTextIdParams;

	public InternationalString mInternationalText;
	public Object[] mInternationalTextParams;

	public TextView(Context context) {
		this(context, null);
	}

	public TextView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.inputTextAppearanceDescription);
	}

	public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyAttributes(attrs, defStyleAttr, 0);
	}

	public final void applyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.TextView,
				defStyleAttr, defStyleRes);


		mTextId = a.getString(4);
		mHintId = a.getString(3);
		mContentDescriptionId = a.getString(1);
		// The enum attribute is an ordinal into TextStyle.values(), so reordering the constants
		// changes which font the layouts get.
		mTextStyle = TextStyle.values()[a.getInt(5, 0)];
		mIsHtmlEnabled = a.getBoolean(2, false);
		mText = a.getString(0);

		a.recycle();

		// Skipped in the layout preview, where TextStyle.init has not run and getTypeface would
		// throw.
		if (!isInEditMode()) {
			setTypeface(mTextStyle.getTypeface());
		}

		if (mIsHtmlEnabled) {
			setMovementMethod(LinkMovementMethod.getInstance());
			setLinksClickable(true);
		}

		updateTexts();
	}

	@SuppressWarnings("deprecation")
	public final void updateTexts() {

		// Text source priority: InternationalString, then wording id, then literal text; when none
		// is set the current text is left untouched.
		if (mInternationalText != null) {
			if (mInternationalTextParams == null) {
				if (mIsHtmlEnabled) {
					setText(Html.fromHtml(mInternationalText.getValue()));
				} else {
					setText(mInternationalText.getValue());
				}
			} else {
				if (mIsHtmlEnabled) {
					// Parameters are substituted before HTML parsing, so inserted values can
					// themselves carry markup.
					setText(Html.fromHtml(MessageFormat.format(mInternationalText.getValue(),
							mInternationalTextParams)));
				} else {
					setText(MessageFormat.format(mInternationalText.getValue(),
							mInternationalTextParams));
				}
			}
		} else if (!TextUtils.isEmpty(mTextId)) {
			// In the layout preview the raw id is shown, since wording lookups are not available
			// there.
			if (isInEditMode()) {
				setText(mTextId);
			} else {
				final String text = Wording.getString(mTextId, mTextIdParams);
				if (mIsHtmlEnabled) {
					setText(Html.fromHtml(text));
				} else {
					setText(text);
				}
			}
		} else if (!TextUtils.isEmpty(mText)) {
			if (mIsHtmlEnabled) {
				setText(Html.fromHtml(mText));
			} else {
				setText(mText);
			}
		}

		if (!TextUtils.isEmpty(mHintId)) {
			if (isInEditMode()) {
				setHint(mHintId);
			} else {
				setHint(Wording.getString(mHintId));
			}
		}

		// Content description priority: explicit id, then the content variant of the text id,
		// finally the visible text.
		if (!TextUtils.isEmpty(mContentDescriptionId)) {
			if (isInEditMode()) {
				setContentDescription(mContentDescriptionId);
			} else {
				setContentDescription(Wording.getString(mContentDescriptionId));
			}
		} else if (!TextUtils.isEmpty(mTextId)) {
			if (isInEditMode()) {
				setContentDescription(mTextId);
			} else {
				setContentDescription(Wording.getContentString(mTextId, mTextIdParams));
			}
		}

		if (TextUtils.isEmpty(getContentDescription())) {
			setContentDescription(getText());
		}

		if (!isInEditMode()) {
			mCurrentLanguageId = Wording.getLanguageId();
		}
	}

	public String getTextId() {
		return mTextId;
	}

	/**
	 * Sets the text id and updates the text of the view
	 */
	public void setTextId(String textId) {
		setTextId(textId, (Object[]) null);
	}

	public Object[] getTextIdParams() {
		return mTextIdParams;
	}

	/**
	 * Sets the text id and updates the text of the view
	 */
	public void setTextId(String textId, Object... textIdParams) {
		mTextId = textId;
		mTextIdParams = textIdParams;
		// Cleared because an InternationalString would otherwise win over this id in updateTexts.
		mInternationalText = null;

		if (isInEditMode()) {
			setText(textId);
		} else {
			// A language switch since the last refresh forces a full updateTexts so hint and
			// content description follow the new language too.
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
	}

	public String getHintId() {
		return mHintId;
	}

	/**
	 * Sets the hint id and updates the hint of the view
	 */
	public void setHintId(String hintId) {
		mHintId = hintId;

		if (isInEditMode()) {
			setHint(hintId);
		} else {
			if (Wording.hasLanguageChanged(mCurrentLanguageId)) {
				updateTexts();
			} else {
				setHint(Wording.getString(mHintId));
			}
		}
	}

	public String getContentDescriptionId() {
		return mContentDescriptionId;
	}

	/**
	 * Sets the content description id and updates the content description of the view
	 */
	public void setContentDescriptionId(String contentDescriptionId) {
		mContentDescriptionId = contentDescriptionId;

		if (isInEditMode()) {
			setContentDescription(contentDescriptionId);
		} else {
			if (Wording.hasLanguageChanged(mCurrentLanguageId)) {
				updateTexts();
			} else {
				setContentDescription(Wording.getString(mContentDescriptionId));
			}
		}
	}

	public String getCurrentLanguageId() {
		return mCurrentLanguageId;
	}

	public TextStyle getTextStyle() {
		return mTextStyle;
	}

	/**
	 * Sets the text style and updates the typeface of the view
	 */
	public void setTextStyle(TextStyle textStyle) {
		mTextStyle = textStyle;
		// Unlike applyAttributes this has no edit-mode guard, so it throws in the preview if
		// TextStyle is not initialised.
		setTypeface(mTextStyle.getTypeface());
	}

	/**
	 * Enables or disables html tags for the text of the view
	 * You still have to change the text of the view afterwards.
	 */
	public void setHtmlEnabled(boolean enabled) {
		mIsHtmlEnabled = enabled;
	}

	/**
	 * Sets the international string and updates the text of the view
	 */
	public void setText(InternationalString text) {
		setText(text, (Object[]) null);
	}

	/**
	 * Sets the international string and updates the text of the view
	 */
	public void setText(InternationalString text, Object... textParams) {
		mInternationalText = text;
		// As in updateTexts, only a text with params goes through MessageFormat; without params
		// quotes and braces are shown as they are.
		mInternationalTextParams = textParams;
		if (Wording.hasLanguageChanged(mCurrentLanguageId)) {
			updateTexts();
		} else {
			final String value = mInternationalTextParams == null ? mInternationalText.getValue()
					: MessageFormat.format(mInternationalText.getValue(), mInternationalTextParams);
			if (mIsHtmlEnabled) {
				setText(Html.fromHtml(value));
			} else {
				setText(value);
			}
			if (TextUtils.isEmpty(mContentDescriptionId)) {
				setContentDescription(getText());
			}
		}
	}

	/**
	 * Clears every text source so a later updateTexts cannot bring an old text back.
	 */
	public void resetText() {
		super.setText(null);
		mInternationalText = null;
		mText = null;
		mTextId = null;
		mTextIdParams = null;
	}
}
