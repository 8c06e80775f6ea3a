/*
 * A compound input field: a LinearLayout, inflated with a label, an inner text field and a
 * description line, that passes almost every text-related call on to the inner field. Construction
 * runs readAttributes, then init, then applyEditTextAttributes. The first fills the hint,
 * description and style fields that init needs, and the last needs the inner field that init
 * creates. Texts can arrive as Wording ids, plain strings or InternationalString values, and
 * updateTexts, refreshHint and updateDescriptionView turn those stored sources into what the three
 * child views show. mCurrentLanguageId records the language of the last full update, so id setters
 * can skip a full refresh when Wording reports no change.
 */
package at.talrerix.ts.views.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.method.MovementMethod;
import android.text.method.TransformationMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewDebug;
import android.view.inputmethod.ExtractedText;
import android.widget.LinearLayout;
import android.widget.Scroller;

import at.ivb.tickets.R;
import at.talrerix.ts.R.styleable;
import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.views.widget.filter.BlockFormatLengthFilter;
import at.talrerix.ts.wording.Wording;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Setters change a field and then call one of the refresh methods. Writing one of these public
 * fields directly therefore changes nothing on screen until the next refresh.
 */
public class LabeledTextView extends LinearLayout implements ApplyParentEnabledState {

    /**
     * Filled by readAttributes from the theme attributes it queries second and third, with color
     * resources as fallbacks.
     */
    public int mColorError;
    public int mColorSuccess;
    /**
     * Captured from the description view right after inflation, so updateDescriptionView can reset
     * the color on every call.
     */
    public int mDescriptionDefaultColor;

    /**
     * When non-empty, this wins over mHint and mInternationalHint for the inner hint, and comes
     * right after mShortHintId for the label.
     */
    public String mHintId;
    public CharSequence mHint;
    public InternationalString mInternationalHint;
    /**
     * init puts this on the label, but updateTexts overwrites it whenever any hint id or hint
     * value is set.
     */
    public CharSequence mShortHint;
    public String mShortHintId;
    public String mDescriptionId;
    public InternationalString mInternationalDescription;
    /**
     * Passed with mDescriptionId to the description view's setTextId.
     */
    public Object[] mDescriptionIdParams;
    public CharSequence mDescription;
    public String mContentDescriptionId;
    public TextStyle mTextStyle;
    public String mErrorId;
    public String mError;
    public TextView mLabelView;
    public android.widget.TextView mEditText;
    public TextView mDescriptionView;
    public boolean mHasError = false;

    public int mLineColor;

    /**
     * Always taken from a fixed color resource, unlike mLineColor, which a theme attribute can
     * override.
     */
    public int mLineColorDisabled;
    /**
     * -1 means no limit; any negative value removes all input filters.
     */
    public int mMaxLength = -1;
    /**
     * Recorded at the end of updateTexts, so setHintId and setContentDescriptionId can ask Wording
     * whether the language changed since then.
     */
    public String mCurrentLanguageId;
    /**
     * Set only by setText(InternationalString) so that updateTexts can reapply its value. The
     * other setText overloads clear it, so a later refresh does not bring older text back.
     */
    public InternationalString mText;
    /**
     * Called from the inner field's focus listener with this view as the source, after the hint
     * has been refreshed.
     */
    public View.OnFocusChangeListener mForwardedOnFocusChangeListener;
    /**
     * When non-null, updateDescriptionView hides the description with GONE instead of showing it
     * or keeping its space with INVISIBLE.
     */
    public LabeledGroupLayout mParentGroup = null;

    /**
     * Delegates with a null AttributeSet and inputTextAppearance as the default style attribute.
     */
    public LabeledTextView(Context context) {
        this(context, null);
    }

    public LabeledTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.inputTextAppearance);
    }

    /**
     * The order matters: init needs mTextStyle, mShortHint and the description fields from
     * readAttributes, and applyEditTextAttributes calls into mEditText, which exists only after
     * init.
     */
    public LabeledTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr, 0);
        init();
        applyEditTextAttributes(attrs, defStyleAttr, 0);
    }

    /**
     * Same sequence as the three-argument constructor, with an explicit default style resource
     * also passed on to attribute resolution.
     */
    public LabeledTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs, defStyleAttr, defStyleRes);
        init();
        applyEditTextAttributes(attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Applies the standard android: attributes of the LabeledTextView styleable to the inner
     * field. Each is applied only when present, so missing attributes leave the values from the
     * inflated layout in place. Every branch touches mEditText, directly or through setEnabled, so
     * init must have run first.
     */
    public void applyEditTextAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (getContext() != null && getContext().getTheme() != null) {
            final TypedArray customAttributes = getContext().getTheme().obtainStyledAttributes(attrs, styleable.LabeledTextView, defStyleAttr, defStyleRes);

            if (customAttributes.hasValue(styleable.LabeledTextView_android_enabled))
                this.setEnabled(customAttributes.getBoolean(styleable.LabeledTextView_android_enabled, true));
            // The stored integer is 0 for none, otherwise one more than the ordinal in
            // TextUtils.TruncateAt.values(), so the attribute's enum order must match that enum's declaration order.
            if (customAttributes.hasValue(styleable.LabeledTextView_android_ellipsize))
                mEditText.setEllipsize(customAttributes.getInt(styleable.LabeledTextView_android_ellipsize, 0) == 0 ? null : TextUtils.TruncateAt.values()[customAttributes.getInt(styleable.LabeledTextView_android_ellipsize, 0) - 1]);

            if (customAttributes.hasValue(styleable.LabeledTextView_android_lines))
                mEditText.setLines(customAttributes.getInt(styleable.LabeledTextView_android_lines, 1));

            // setFilters replaces the whole filter array. A negative value such as -1 removes
            // every filter, including any the layout declared.
            if (customAttributes.hasValue(styleable.LabeledTextView_android_maxLength)) {
                mMaxLength = customAttributes.getInt(styleable.LabeledTextView_android_maxLength, -1);
                if (mMaxLength >= 0) {
                    mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
                } else {
                    mEditText.setFilters(new InputFilter[]{});
                }
            }

            if (customAttributes.hasValue(styleable.LabeledTextView_android_maxLines))
                mEditText.setMaxLines(customAttributes.getInt(styleable.LabeledTextView_android_maxLines, 1));

            if (customAttributes.hasValue(styleable.LabeledTextView_android_minLines))
                mEditText.setMinLines(customAttributes.getInt(styleable.LabeledTextView_android_minLines, 1));

            // Goes straight to the inner field and bypasses this class's setText, so mText is left
            // as it was.
            if (customAttributes.hasValue(styleable.LabeledTextView_android_text))
                mEditText.setText(customAttributes.getString(styleable.LabeledTextView_android_text));

            if (customAttributes.hasValue(styleable.LabeledTextView_android_textAllCaps))
                mEditText.setAllCaps(customAttributes.getBoolean(styleable.LabeledTextView_android_textAllCaps, false));

            // When the attribute cannot be read as a boolean, the field's current selectability is
            // kept as the default.
            if (customAttributes.hasValue(styleable.LabeledTextView_android_textIsSelectable))
                mEditText.setTextIsSelectable(customAttributes.getBoolean(styleable.LabeledTextView_android_textIsSelectable, mEditText.isTextSelectable()));
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * Reads the custom attributes into fields before any child view exists. Several are fetched by
     * their raw position in the styleable array rather than by generated constant, so those
     * numbers must stay aligned with the attribute order of that styleable.
     */
    public void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (getContext() != null && getContext().getTheme() != null) {
            final TypedArray customAttributes = getContext().getTheme().obtainStyledAttributes(attrs, styleable.LabeledTextView, defStyleAttr, defStyleRes);
            mHintId = customAttributes.getString(15);
            // The android:hint value is kept only when no hint id was given, because an id takes
            // precedence in every later lookup.
            if (customAttributes.hasValue(styleable.LabeledTextView_android_hint) && mHintId == null)
                mHint = customAttributes.getString(styleable.LabeledTextView_android_hint);

            mShortHintId = customAttributes.getString(17);
            mShortHint = customAttributes.getString(16);
            mDescriptionId = customAttributes.getString(12);
            mDescription = customAttributes.getString(11);
            mContentDescriptionId = customAttributes.getString(10);
            mErrorId = customAttributes.getString(14);
            // The stored integer indexes TextStyle.values() directly. A missing attribute gives 0
            // and so the first constant; a value at or past the number of constants throws
            // ArrayIndexOutOfBoundsException.
            mTextStyle = TextStyle.values()[customAttributes.getInt(18, 0)];

            // Every value needed from this array has been copied into fields above, because a
            // recycled TypedArray must not be read again.
            customAttributes.recycle();

            // This lookup passes no AttributeSet, so these colors come only from the theme. The
            // index in each getColor below is the position in this int array.
            final TypedArray attributes = getContext().obtainStyledAttributes(new int[]{R.attr.inputLineColor, R.attr.inputLineColorError, R.attr.inputLineColorFocused});
            mLineColor = attributes.getColor(0, getResources().getColor(R.color.inputfield_line));
            mColorError = attributes.getColor(1, getResources().getColor(R.color.inputfield_font_error));
            mColorSuccess = attributes.getColor(2, getResources().getColor(R.color.inputfield_font_success));
            mLineColorDisabled = getResources().getColor(R.color.divider_standard);
            attributes.recycle();
        }
    }

    /**
     * Uses the default layout; subclasses can call the overload with another layout.
     */
    public void init() {
        init(R.layout.view_labeled_text);
    }

    /**
     * Inflates the given layout into this view and binds children by id. Any layout passed here
     * must contain edittext_label and edittext_description as this package's TextView and
     * edittext_content as a platform TextView, or the casts fail. Nothing is built when the
     * context or theme is null, and every later method that touches a child then fails.
     */
    public void init(int layoutResource) {
        if (getContext() != null && getContext().getTheme() != null) {
            inflate(getContext(), layoutResource, this);
            mLabelView = (TextView) findViewById(R.id.edittext_label);
            mLabelView.getCurrentTextColor();
            mEditText = (android.widget.TextView) findViewById(R.id.edittext_content);
            // The inner field owns focus, so this listener drives the label and hint swap and then
            // forwards the event, because setOnFocusChangeListener on this class only stores the
            // listener.
            mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    refreshHint(hasFocus);
                    if (mForwardedOnFocusChangeListener != null) {
                        mForwardedOnFocusChangeListener.onFocusChange(LabeledTextView.this, hasFocus);
                    }
                }
            });

            mDescriptionView = (TextView) findViewById(R.id.edittext_description);
            mDescriptionDefaultColor = mDescriptionView.getCurrentTextColor();

            // The style's typeface is skipped in the layout editor; setTextStyle applies it
            // without that check.
            if (!isInEditMode())
                mEditText.setTypeface(mTextStyle.getTypeface());

            // Extend the touch area of the input field to the whole view
            post(new Runnable() {
                @Override
                public void run() {
                    // Runs from the message queue rather than during construction, when the view
                    // has no size yet and the hit rectangle would be empty. The rectangle is taken
                    // once and is not updated if the view later changes size.
                    final Rect rect = new Rect();
                    getHitRect(rect);

                    final TouchDelegate touchDelegate = new TouchDelegate(rect, mEditText);
                    setTouchDelegate(touchDelegate);
                }
            });

            if (!TextUtils.isEmpty(mShortHint))
                mLabelView.setText(mShortHint);

            // On first construction mInternationalDescription is still null, because nothing
            // before this sets it. updateDescriptionView below decides the final text and
            // visibility either way.
            if (mInternationalDescription != null) {
                mDescriptionView.setText(mInternationalDescription);
            } else
            if (!TextUtils.isEmpty(mDescription)) {
                mDescriptionView.setText(mDescription);
            }
            updateDescriptionView();
            // Runs last so the label, hint and content description reflect every attribute read so
            // far.
            updateTexts();
        }
    }

    /**
     * Shows the label while the field is focused or holds text. Otherwise it uses INVISIBLE rather
     * than GONE, so the label's space stays reserved and the field does not shift. The inner hint
     * is cleared while focused and enabled, because the label carries that text then; otherwise
     * the first non-empty source wins in the order mHintId, mHint, mInternationalHint. Example:
     * mHintId empty, mHint "Name", unfocused and empty gives a hidden label and the hint "Name".
     */
    public void refreshHint(boolean focused) {
        mLabelView.setVisibility(focused || !TextUtils.isEmpty(mEditText.getText()) ? VISIBLE : INVISIBLE);

        if (focused && isEnabled()) {
            mEditText.setHint(null);
        } else if (!TextUtils.isEmpty(mHintId)) {
            // The layout editor has no Wording data, so the raw id is shown instead.
            if (isInEditMode()) {
                mEditText.setHint(mHintId);
            } else {
                final String text = Wording.getString(mHintId);
                mEditText.setHint(text);
            }
        } else if (!TextUtils.isEmpty(mHint)) {
            mEditText.setHint(mHint);
        } else if (mInternationalHint != null) {
            mEditText.setHint(mInternationalHint.getValue());
        } else {
            mEditText.setHint(null);
        }
    }

    /**
     * Resets the color, then shows the first available source in the order mDescription,
     * mInternationalDescription, mDescriptionId, but only when there is no parent group. Example:
     * mDescription empty and mDescriptionId "x" with no group shows the id's text and makes the
     * view VISIBLE; with a group set the view becomes GONE whatever the sources.
     */
    public void updateDescriptionView() {
        mDescriptionView.setTextColor(mDescriptionDefaultColor);

        if (mParentGroup == null && !TextUtils.isEmpty(mDescription)) {
                mDescriptionView.setText(mDescription);
                mDescriptionView.setVisibility(VISIBLE);
        } else
        if (mParentGroup == null && mInternationalDescription != null) {
                mDescriptionView.setText(mInternationalDescription);
                mDescriptionView.setVisibility(VISIBLE);
        } else if (mParentGroup == null && !TextUtils.isEmpty(mDescriptionId)) {
            mDescriptionView.setTextId(mDescriptionId, mDescriptionIdParams);
            mDescriptionView.setVisibility(VISIBLE);
        } else {
            // With no source and no group, INVISIBLE keeps the line's height so the layout does
            // not jump when a description appears later.
            mDescriptionView.setVisibility(mParentGroup == null ? INVISIBLE : GONE);
        }
    }

    /**
     * Full refresh of everything derived from the stored sources: the label, then the inner hint,
     * then the content description, then the reapplied InternationalString text, then the recorded
     * language. The label order is mShortHintId, mHintId, mInternationalHint, mHint, so here
     * mInternationalHint comes before mHint, the reverse of refreshHint. If all four are empty,
     * the label keeps what it showed before.
     */
    public void updateTexts() {
        if (!TextUtils.isEmpty(mShortHintId) || !TextUtils.isEmpty(mHintId)) {
            if (TextUtils.isEmpty(mShortHintId)) {
                mLabelView.setTextId(mHintId);
            } else {
                mLabelView.setTextId(mShortHintId);
            }
        } else if (mInternationalHint != null) {
            mLabelView.setText(mInternationalHint);
        } else if (!TextUtils.isEmpty(mHint)) {
            mLabelView.setText(mHint);
        }

        // Runs after the label is set, so hint and label visibility match the current focus state.
        refreshHint(mEditText.isFocused());

        // A content description id is resolved with Wording.getString, while the hint ids below go
        // through Wording.getContentString.
        if (!TextUtils.isEmpty(mContentDescriptionId)) {
            if (isInEditMode()) {
                setContentDescription(mContentDescriptionId);
            } else {
                setContentDescription(Wording.getString(mContentDescriptionId));
            }
        } else if (!TextUtils.isEmpty(mHintId)) {
            if (isInEditMode()) {
                setContentDescription(mHintId);
            } else {
                setContentDescription(Wording.getContentString(mHintId));
            }
        } else if (!TextUtils.isEmpty(mShortHintId)) {
            if (isInEditMode()) {
                setContentDescription(mShortHintId);
            } else {
                setContentDescription(Wording.getContentString(mShortHintId));
            }
        }
        // Nothing above clears the old value, so an earlier content description survives when no
        // id matched. Only when that is empty too does the inner hint become the description, and
        // that hint is null while the field is focused and enabled.
        if (TextUtils.isEmpty(getContentDescription()))
            setContentDescription(mEditText.getHint());
        // Reapplied on every refresh so getValue can follow a language change; it replaces
        // whatever the user typed.
        if (mText != null) {
            mEditText.setText(mText.getValue());
        }
        if (!isInEditMode()) {
            mCurrentLanguageId = Wording.getLanguageId();
        }
    }

    public String getHintId() {
        return mHintId;
    }

    /**
     * After a language change, or in the layout editor, everything is redone. Otherwise only the
     * inner hint is refreshed, and the label keeps its previous text.
     */
    public void setHintId(String hintId) {
        this.mHintId = hintId;
        if (isInEditMode() || Wording.hasLanguageChanged(mCurrentLanguageId)) {
            updateTexts();
        } else {
            refreshHint(mEditText.isFocused());
        }
    }

    public String getDescriptionId() {
        return mDescriptionId;
    }

    /**
     * Writes the description view directly instead of going through updateDescriptionView. The
     * color is not reset, and the id text shows even when mDescription is set; the next
     * updateDescriptionView call prefers mDescription again. A non-empty id makes the view VISIBLE
     * even when a parent group is set.
     */
    public void setDescriptionId(String descriptionId, Object... descriptionIdParams) {
        this.mDescriptionId = descriptionId;
        this.mDescriptionIdParams = descriptionIdParams;
        mDescriptionView.setTextId(descriptionId, descriptionIdParams);

        mDescriptionView.setVisibility(TextUtils.isEmpty(descriptionId) ? mParentGroup == null ? INVISIBLE : GONE : VISIBLE);
    }

    /**
     * mDescription comes first in updateDescriptionView, so while it is non-empty, an
     * InternationalString description has no visible effect.
     */
    public void setDescription(CharSequence description) {
        mDescription = description;
        updateDescriptionView();
    }

    public void setDescription(InternationalString description) {
        mInternationalDescription = description;
        updateDescriptionView();
    }

    public String getContentDescriptionId() {
        return mContentDescriptionId;
    }

    /**
     * Without a language change, the id is passed to Wording.getString directly, with none of the
     * hint fallbacks that updateTexts applies.
     */
    public void setContentDescriptionId(String contentDescriptionId) {
        this.mContentDescriptionId = contentDescriptionId;
        if (isInEditMode() || Wording.hasLanguageChanged(mCurrentLanguageId)) {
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

    /**
     * Unlike init, this applies the typeface in the layout editor too; a null style throws
     * NullPointerException.
     */
    public void setTextStyle(TextStyle textStyle) {
        this.mTextStyle = textStyle;
        mEditText.setTypeface(mTextStyle.getTypeface());
    }

    public void showError(String error) {
        mHasError = true;
        mError = error;
        updateTexts();
    }

    public void showError() {
        mHasError = true;
        updateTexts();
    }

    public void hideError() {
        mHasError = false;
        updateTexts();
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    public void removeTextChangedListener(TextWatcher watcher) {
        mEditText.removeTextChangedListener(watcher);
    }

    /**
     * The listener is registered on the inner field, so its view argument is the inner field, not
     * this layout.
     */
    @Override
    public void setOnKeyListener(OnKeyListener l) {
        mEditText.setOnKeyListener(l);
    }

    /**
     * The listener is not registered on this view; the inner field's focus listener calls it with
     * this view after refreshing the hint.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        mForwardedOnFocusChangeListener = l;
    }

    public void setOnEditorActionListener(android.widget.TextView.OnEditorActionListener l) {
        mEditText.setOnEditorActionListener(l);
    }

    public String getErrorId() {
        return mErrorId;
    }

    public void setErrorId(String errorId) {
        mErrorId = errorId;
        updateTexts();
    }

    public String getError() {
        return mError;
    }

    /**
     * A String argument selects this overload over setError(CharSequence). Plain string literals
     * therefore end up here, not in the inner field's error display; casting to CharSequence
     * reaches the latter.
     */
    public void setError(String mError) {
        this.mError = mError;
        updateTexts();
    }

    public void setError(CharSequence error) {
        mEditText.setError(error);
    }

    /**
     * Each plain-text setter clears mText so a later updateTexts does not put the stored
     * InternationalString back. It also refreshes the hint, because label visibility depends on
     * whether the field is empty.
     */
    public void setText(char[] text, int start, int len) {
        mEditText.setText(text, start, len);
        mText = null;
        refreshHint(mEditText.isFocused());
    }

    public void setText(int resid, android.widget.TextView.BufferType type) {
        mEditText.setText(resid, type);
        mText = null;
        refreshHint(mEditText.isFocused());
    }

    public CharSequence getText() {
        return mEditText.getText();
    }

    /**
     * Keeps the value for updateTexts to reapply. Unlike the other setters it does not refresh the
     * hint, so label visibility catches up only on the next focus change or refresh. A null
     * argument throws NullPointerException.
     */
    public void setText(InternationalString text) {
        mText = text;
        mEditText.setText(text.getValue());
    }

    public void setText(CharSequence text) {
        mEditText.setText(text);
        mText = null;
        refreshHint(mEditText.isFocused());
    }

    public void setText(int text) {
        mEditText.setText(text);
        mText = null;
        refreshHint(mEditText.isFocused());
    }

    /**
     * Clears mText like the other setters, but leaves label visibility for the next refresh.
     */
    public void setText(CharSequence text, android.widget.TextView.BufferType type) {
        mEditText.setText(text, type);
        mText = null;
    }

    /**
     * Example: setMaxLength(10) installs a single LengthFilter(10), so an 11th character is
     * rejected. Any filters set earlier, including those from setFilters, are replaced.
     */
    public void setMaxLength(int maxLength) {
        this.mMaxLength = maxLength;
        if (mMaxLength >= 0) {
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
        } else {
            mEditText.setFilters(new InputFilter[]{});
        }
    }

    /**
     * Same replacement rule as setMaxLength, but installs one BlockFormatLengthFilter built from
     * the limit instead of a LengthFilter.
     */
    public void setMaxLengthIgnoringSpaces(int maxLength) {
        this.mMaxLength = maxLength;
        if (mMaxLength >= 0) {
            mEditText.setFilters(new InputFilter[]{new BlockFormatLengthFilter(mMaxLength)});
        } else {
            mEditText.setFilters(new InputFilter[]{});
        }
    }

    /**
     * The hint is cleared only when the field is both focused and enabled, so it is refreshed
     * after the children's state changes.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mEditText.setEnabled(enabled);
        mDescriptionView.setEnabled(enabled);
        mLabelView.setEnabled(enabled);
        refreshHint(mEditText.isFocused());
    }


    /**
     * From here on most methods pass straight through to the inner field. They read and change its
     * state, not this layout's, and nothing they change is recorded in this class's fields.
     */
    public void setTypeface(Typeface tf, int style) {
        mEditText.setTypeface(tf, style);
    }

    /**
     * Counts the inner field's characters, the same text that getText returns.
     */
    public int length() {
        return mEditText.length();
    }

    public Editable getEditableText() {
        return mEditText.getEditableText();
    }

    public int getLineHeight() {
        return mEditText.getLineHeight();
    }

    public Layout getLayout() {
        return mEditText.getLayout();
    }

    public KeyListener getKeyListener() {
        return mEditText.getKeyListener();
    }

    public void setKeyListener(KeyListener input) {
        mEditText.setKeyListener(input);
    }

    public MovementMethod getMovementMethod() {
        return mEditText.getMovementMethod();
    }

    public void setMovementMethod(MovementMethod movement) {
        mEditText.setMovementMethod(movement);
    }

    public TransformationMethod getTransformationMethod() {
        return mEditText.getTransformationMethod();
    }

    public void setTransformationMethod(TransformationMethod method) {
        mEditText.setTransformationMethod(method);
    }

    public int getCompoundPaddingTop() {
        return mEditText.getCompoundPaddingTop();
    }

    public int getCompoundPaddingBottom() {
        return mEditText.getCompoundPaddingBottom();
    }

    public int getCompoundPaddingLeft() {
        return mEditText.getCompoundPaddingLeft();
    }

    public int getCompoundPaddingRight() {
        return mEditText.getCompoundPaddingRight();
    }

    public int getCompoundPaddingStart() {
        return mEditText.getCompoundPaddingStart();
    }

    public int getCompoundPaddingEnd() {
        return mEditText.getCompoundPaddingEnd();
    }

    public int getExtendedPaddingTop() {
        return mEditText.getExtendedPaddingTop();
    }

    public int getExtendedPaddingBottom() {
        return mEditText.getExtendedPaddingBottom();
    }

    public int getTotalPaddingLeft() {
        return mEditText.getTotalPaddingLeft();
    }

    public int getTotalPaddingRight() {
        return mEditText.getTotalPaddingRight();
    }

    public int getTotalPaddingStart() {
        return mEditText.getTotalPaddingStart();
    }

    public int getTotalPaddingEnd() {
        return mEditText.getTotalPaddingEnd();
    }

    public int getTotalPaddingTop() {
        return mEditText.getTotalPaddingTop();
    }

    public int getTotalPaddingBottom() {
        return mEditText.getTotalPaddingBottom();
    }

    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        mEditText.setCompoundDrawables(left, top, right, bottom);
    }

    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        mEditText.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        mEditText.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        mEditText.setCompoundDrawablesRelative(start, top, end, bottom);
    }

    public void setCompoundDrawablesRelativeWithIntrinsicBounds(int start, int top, int end, int bottom) {
        mEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
    }

    public void setCompoundDrawablesRelativeWithIntrinsicBounds(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        mEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
    }

    public Drawable[] getCompoundDrawables() {
        return mEditText.getCompoundDrawables();
    }

    public Drawable[] getCompoundDrawablesRelative() {
        return mEditText.getCompoundDrawablesRelative();
    }

    public int getCompoundDrawablePadding() {
        return mEditText.getCompoundDrawablePadding();
    }

    public void setCompoundDrawablePadding(int pad) {
        mEditText.setCompoundDrawablePadding(pad);
    }

    public ColorStateList getCompoundDrawableTintList() {
        return mEditText.getCompoundDrawableTintList();
    }

    public void setCompoundDrawableTintList(ColorStateList tint) {
        mEditText.setCompoundDrawableTintList(tint);
    }

    public PorterDuff.Mode getCompoundDrawableTintMode() {
        return mEditText.getCompoundDrawableTintMode();
    }

    public void setCompoundDrawableTintMode(PorterDuff.Mode tintMode) {
        mEditText.setCompoundDrawableTintMode(tintMode);
    }

    public int getAutoLinkMask() {
        return mEditText.getAutoLinkMask();
    }

    public void setAutoLinkMask(int mask) {
        mEditText.setAutoLinkMask(mask);
    }

    public void setTextAppearance(int resid) {
        mEditText.setTextAppearance(resid);
    }

    @Deprecated
    public void setTextAppearance(Context context, int resid) {
        mEditText.setTextAppearance(context, resid);
    }

    public Locale getTextLocale() {
        return mEditText.getTextLocale();
    }

    public void setTextLocale(Locale locale) {
        mEditText.setTextLocale(locale);
    }

    @ViewDebug.ExportedProperty(
            category = "text"
    )
    public float getTextSize() {
        return mEditText.getTextSize();
    }

    public void setTextSize(float size) {
        mEditText.setTextSize(size);
    }

    public void setTextSize(int unit, float size) {
        mEditText.setTextSize(unit, size);
    }

    public float getTextScaleX() {
        return mEditText.getTextScaleX();
    }

    public void setTextScaleX(float size) {
        mEditText.setTextScaleX(size);
    }

    public Typeface getTypeface() {
        return mEditText.getTypeface();
    }

    public void setTypeface(Typeface tf) {
        mEditText.setTypeface(tf);
    }

    public void setElegantTextHeight(boolean elegant) {
        mEditText.setElegantTextHeight(elegant);
    }

    public float getLetterSpacing() {
        return mEditText.getLetterSpacing();
    }

    public void setLetterSpacing(float letterSpacing) {
        mEditText.setLetterSpacing(letterSpacing);
    }

    public String getFontFeatureSettings() {
        return mEditText.getFontFeatureSettings();
    }

    public void setFontFeatureSettings(String fontFeatureSettings) {
        mEditText.setFontFeatureSettings(fontFeatureSettings);
    }

    public int getBreakStrategy() {
        return mEditText.getBreakStrategy();
    }

    public void setBreakStrategy(int breakStrategy) {
        mEditText.setBreakStrategy(breakStrategy);
    }

    public int getHyphenationFrequency() {
        return mEditText.getHyphenationFrequency();
    }

    public void setHyphenationFrequency(int hyphenationFrequency) {
        mEditText.setHyphenationFrequency(hyphenationFrequency);
    }

    public void setTextColor(int color) {
        mEditText.setTextColor(color);
    }

    public void setTextColor(ColorStateList colors) {
        mEditText.setTextColor(colors);
    }

    public ColorStateList getTextColors() {
        return mEditText.getTextColors();
    }

    public int getCurrentTextColor() {
        return mEditText.getCurrentTextColor();
    }

    public int getHighlightColor() {
        return mEditText.getHighlightColor();
    }

    public void setHighlightColor(int color) {
        mEditText.setHighlightColor(color);
    }

    public boolean getShowSoftInputOnFocus() {
        return mEditText.getShowSoftInputOnFocus();
    }

    public void setShowSoftInputOnFocus(boolean show) {
        mEditText.setShowSoftInputOnFocus(show);
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        mEditText.setShadowLayer(radius, dx, dy, color);
    }

    public float getShadowRadius() {
        return mEditText.getShadowRadius();
    }

    public float getShadowDx() {
        return mEditText.getShadowDx();
    }

    public float getShadowDy() {
        return mEditText.getShadowDy();
    }

    public int getShadowColor() {
        return mEditText.getShadowColor();
    }

    public TextPaint getPaint() {
        return mEditText.getPaint();
    }

    public boolean getLinksClickable() {
        return mEditText.getLinksClickable();
    }

    public void setLinksClickable(boolean whether) {
        mEditText.setLinksClickable(whether);
    }

    public URLSpan[] getUrls() {
        return mEditText.getUrls();
    }

    public void setHintTextColor(int color) {
        mEditText.setHintTextColor(color);
    }

    public void setHintTextColor(ColorStateList colors) {
        mEditText.setHintTextColor(colors);
    }

    public ColorStateList getHintTextColors() {
        return mEditText.getHintTextColors();
    }

    public int getCurrentHintTextColor() {
        return mEditText.getCurrentHintTextColor();
    }

    public void setLinkTextColor(int color) {
        mEditText.setLinkTextColor(color);
    }

    public void setLinkTextColor(ColorStateList colors) {
        mEditText.setLinkTextColor(colors);
    }

    public ColorStateList getLinkTextColors() {
        return mEditText.getLinkTextColors();
    }

    /**
     * Reports the inner field's gravity, but setGravity is not overridden. setGravity therefore
     * arranges this layout's children, and this getter does not reflect that change.
     */
    @Override
    public int getGravity() {
        return mEditText.getGravity();
    }

    public int getPaintFlags() {
        return mEditText.getPaintFlags();
    }

    public void setPaintFlags(int flags) {
        mEditText.setPaintFlags(flags);
    }

    public void setHorizontallyScrolling(boolean whether) {
        mEditText.setHorizontallyScrolling(whether);
    }

    public int getMinLines() {
        return mEditText.getMinLines();
    }

    public void setMinLines(int minlines) {
        mEditText.setMinLines(minlines);
    }

    public int getMinHeight() {
        return mEditText.getMinHeight();
    }

    public void setMinHeight(int minHeight) {
        mEditText.setMinHeight(minHeight);
    }

    public int getMaxLines() {
        return mEditText.getMaxLines();
    }

    public void setMaxLines(int maxlines) {
        mEditText.setMaxLines(maxlines);
    }

    public int getMaxHeight() {
        return mEditText.getMaxHeight();
    }

    public void setMaxHeight(int maxHeight) {
        mEditText.setMaxHeight(maxHeight);
    }

    public void setLines(int lines) {
        mEditText.setLines(lines);
    }

    public void setHeight(int pixels) {
        mEditText.setHeight(pixels);
    }

    public int getMinEms() {
        return mEditText.getMinEms();
    }

    public void setMinEms(int minems) {
        mEditText.setMinEms(minems);
    }

    public int getMinWidth() {
        return mEditText.getMinWidth();
    }

    public void setMinWidth(int minpixels) {
        mEditText.setMinWidth(minpixels);
    }

    public int getMaxEms() {
        return mEditText.getMaxEms();
    }

    public void setMaxEms(int maxems) {
        mEditText.setMaxEms(maxems);
    }

    public int getMaxWidth() {
        return mEditText.getMaxWidth();
    }

    public void setMaxWidth(int maxpixels) {
        mEditText.setMaxWidth(maxpixels);
    }

    public void setEms(int ems) {
        mEditText.setEms(ems);
    }

    public void setWidth(int pixels) {
        mEditText.setWidth(pixels);
    }

    public void setLineSpacing(float add, float mult) {
        mEditText.setLineSpacing(add, mult);
    }

    public float getLineSpacingMultiplier() {
        return mEditText.getLineSpacingMultiplier();
    }

    public float getLineSpacingExtra() {
        return mEditText.getLineSpacingExtra();
    }

    public boolean getFreezesText() {
        return mEditText.getFreezesText();
    }

    public void setFreezesText(boolean freezesText) {
        mEditText.setFreezesText(freezesText);
    }

    public void setEditableFactory(Editable.Factory factory) {
        mEditText.setEditableFactory(factory);
    }

    public void setSpannableFactory(Spannable.Factory factory) {
        mEditText.setSpannableFactory(factory);
    }

    /**
     * Does not clear mText, so the next updateTexts can replace this text with the stored
     * InternationalString value.
     */
    public void setTextKeepState(CharSequence text) {
        mEditText.setTextKeepState(text);
    }

    public void setTextKeepState(CharSequence text, android.widget.TextView.BufferType type) {
        mEditText.setTextKeepState(text, type);
    }

    /**
     * Returns the inner field's current hint rather than mHint; refreshHint sets it to null while
     * the field is focused and enabled.
     */
    @ViewDebug.CapturedViewProperty
    public CharSequence getHint() {
        return mEditText.getHint();
    }

    /**
     * Shown only when mHintId is empty, because every lookup checks the id first. For the label,
     * mInternationalHint also takes precedence over this.
     */
    public void setHint(CharSequence hint) {
        this.mHint = hint;
        updateTexts();
    }

    /**
     * Used for the inner hint only when mHintId and mHint are both empty, but for the label it
     * comes before mHint.
     */
    public void setHint(InternationalString hint) {
        mInternationalHint = hint;
        updateTexts();
    }

    /**
     * The resource is resolved once into mHint, so a later language change does not re-resolve it.
     */
    public void setHint(int resid) {
        mHint = getResources().getString(resid);
        updateTexts();
    }

    public void setRawInputType(int type) {
        mEditText.setRawInputType(type);
    }

    public int getInputType() {
        return mEditText.getInputType();
    }

    public void setInputType(int type) {
        mEditText.setInputType(type);
    }

    public int getImeOptions() {
        return mEditText.getImeOptions();
    }

    public void setImeOptions(int imeOptions) {
        mEditText.setImeOptions(imeOptions);
    }

    public void setImeActionLabel(CharSequence label, int actionId) {
        mEditText.setImeActionLabel(label, actionId);
    }

    public CharSequence getImeActionLabel() {
        return mEditText.getImeActionLabel();
    }

    public int getImeActionId() {
        return mEditText.getImeActionId();
    }

    public String getPrivateImeOptions() {
        return mEditText.getPrivateImeOptions();
    }

    public void setPrivateImeOptions(String type) {
        mEditText.setPrivateImeOptions(type);
    }

    /**
     * The inner field's parsing exceptions pass through unchanged to the caller.
     */
    public void setInputExtras(int xmlResId) throws XmlPullParserException, IOException {
        mEditText.setInputExtras(xmlResId);
    }

    public void setError(CharSequence error, Drawable icon) {
        mEditText.setError(error, icon);
    }

    /**
     * The result includes any filter installed by setMaxLength or setMaxLengthIgnoringSpaces.
     */
    public InputFilter[] getFilters() {
        return mEditText.getFilters();
    }

    /**
     * Replaces the length filter too, but leaves mMaxLength unchanged, so that field can disagree
     * with the filters in effect.
     */
    public void setFilters(InputFilter[] filters) {
        mEditText.setFilters(filters);
    }

    public void setTextIsSelectable(boolean selectable) {
        mEditText.setTextIsSelectable(selectable);
    }

    public int getLineCount() {
        return mEditText.getLineCount();
    }

    public void setExtractedText(ExtractedText text) {
        mEditText.setExtractedText(text);
    }

    public boolean getIncludeFontPadding() {
        return mEditText.getIncludeFontPadding();
    }

    public void setIncludeFontPadding(boolean includepad) {
        mEditText.setIncludeFontPadding(includepad);
    }

    @ViewDebug.ExportedProperty(
            category = "text"
    )
    public int getSelectionStart() {
        return mEditText.getSelectionStart();
    }

    @ViewDebug.ExportedProperty(
            category = "text"
    )
    public int getSelectionEnd() {
        return mEditText.getSelectionEnd();
    }

    /**
     * Changes only the inner field's line mode; the label and description are untouched.
     */
    public void setSingleLine() {
        mEditText.setSingleLine();
    }

    public void setAllCaps(boolean allCaps) {
        mEditText.setAllCaps(allCaps);
    }

    public void setSingleLine(boolean singleLine) {
        mEditText.setSingleLine(singleLine);
    }

    public int getMarqueeRepeatLimit() {
        return mEditText.getMarqueeRepeatLimit();
    }

    public void setMarqueeRepeatLimit(int marqueeLimit) {
        mEditText.setMarqueeRepeatLimit(marqueeLimit);
    }

    @ViewDebug.ExportedProperty
    public TextUtils.TruncateAt getEllipsize() {
        return mEditText.getEllipsize();
    }

    /**
     * Same effect as the ellipsize attribute applied in applyEditTextAttributes, but with the enum
     * passed directly.
     */
    public void setEllipsize(TextUtils.TruncateAt where) {
        mEditText.setEllipsize(where);
    }

    public void setSelectAllOnFocus(boolean selectAllOnFocus) {
        mEditText.setSelectAllOnFocus(selectAllOnFocus);
    }

    public void setCursorVisible(boolean visible) {
        mEditText.setCursorVisible(visible);
    }

    public void setScroller(Scroller s) {
        mEditText.setScroller(s);
    }

    public ActionMode.Callback getCustomSelectionActionModeCallback() {
        return mEditText.getCustomSelectionActionModeCallback();
    }

    public void setCustomSelectionActionModeCallback(ActionMode.Callback actionModeCallback) {
        mEditText.setCustomSelectionActionModeCallback(actionModeCallback);
    }

    public ActionMode.Callback getCustomInsertionActionModeCallback() {
        return mEditText.getCustomInsertionActionModeCallback();
    }

    /**
     * Like every pass-through above, the callback is attached to the inner field, not to this
     * layout.
     */
    public void setCustomInsertionActionModeCallback(ActionMode.Callback actionModeCallback) {
        mEditText.setCustomInsertionActionModeCallback(actionModeCallback);
    }

}
