/*
 * Extends the platform text field so its typeface follows the content: a hint font while the field
 * is empty, and a regular font once it holds text. Both fonts are read from layout attributes in
 * init. Hint and content description strings are resolved through Wording. getText re-picks the
 * font each time it is called, and setText, focus and selection changes all pass through it or
 * through the listener list that init creates. The nested classes connect the view to RoboBinding,
 * mapping attribute names to one-way properties and events that call the view's setters.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import at.talrerix.ts.R;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.TSTypeFaces;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewattributes.OnEditorActionAttribute;
import at.talrerix.ts.wording.Wording;

import java.util.ArrayList;
import java.util.List;

import org.robobinding.attribute.Command;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;
import org.robobinding.viewattribute.event.EventViewAttribute;
import org.robobinding.widgetaddon.view.ViewAddOnForView;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;

/**
 * Custom EditText to allow different fonts for hints
 */
public class TsEditText extends EditText {
    public static final String TAG = TsEditText.class.getSimpleName();
    /**
     * Typeface IDs for text and hint. The value -1 means not set, and setFont ignores any negative
     * ID.
     */
    public int regularFont = -1;
    public int hintFont = -1;

    /**
     * True only while onRestoreInstanceState runs, so code triggered during restoration can check
     * isOnRestoreInstanceStateActive() to tell it is inside a restore.
     */
    public boolean isOnRestoreInstanceStateActive = false;

    public TsEditText(final Context context) {
        super(context);
        // In the layout editor init is skipped, so listeners stays null and getText never switches
        // fonts.
        if (isInEditMode()) {
            return;
        }
        init(null);
    }

    public TsEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        init(attrs);
    }

    public TsEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            return;
        }
        init(attrs);
    }

    public final void init(final AttributeSet attrs) {
        if (attrs != null) {
            // Reads two integer attributes of the TsTextAttributes styleable, by index, into the
            // regular and hint font IDs; each is -1 when absent.
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.TsTextAttributes, 0, 0);
            regularFont = a.getInt(8, -1);
            hintFont = a.getInt(2, -1);

            // The field starts empty, so the hint font wins when it is set. For example, hintFont
            // 3 and regularFont 1 applies 3 here, and getText switches to 1 once text is entered.
            setFont(hintFont > -1 ? hintFont : regularFont);

            // The hint is read as a raw string from the app namespace and resolved through
            // Wording, which also supplies the content description.
            final String idString = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hint");
            setHintAndContentDescription(idString);

            a.recycle();
        }
        // Must remain the last step of init, because getText uses a non-null list as the sign that
        // construction has finished.
        listeners = new ArrayList<OnSelectionChangedListener>();
    }

    private void setFont(int fontID) {
        // A negative ID means no font is configured, and the current typeface stays.
        if (fontID < 0) {
            return;
        }
        try {
            // Lookup failures are printed and swallowed, keeping the previous typeface.
            setTypeface(TSTypeFaces.getTypeFace(getContext(), fontID));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setText(final CharSequence text, BufferType type) {
        // Every text assignment, restored state included, moves the cursor to the end; setting
        // "abc" puts it at 3. The getText call also re-picks the font.
        super.setText(text, type);
        this.setSelection(getText().length());
    }

    @Override
    public Editable getText() {
        // The font switch is skipped while the view is still being constructed (listeners not yet
        // set), when the superclass calls setText before the font fields are initialised.
        if (hintFont > -1 && listeners != null) {
            // Example: with hintFont 2, regularFont -1 and non-empty text, this calls setFont(-1),
            // which returns early, so the hint font stays.
            setFont(Utils.isNullOrEmpty(super.getText()) ? hintFont : regularFont);
        }
        return super.getText();
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Gaining focus by any route, such as keyboard navigation, also fires the click listener,
        // so code bound to clicks runs as well.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        if (focused) {
            this.callOnClick();
        }

    };

    /**
     * Sets the hint for this EditText object and retrieves the content
     * description for Talkback Assistance out of the string ressources.
     */
    private void setHintAndContentDescription(String value) {
        // A null hint attribute leaves hint and description unset. The description is only
        // replaced when Wording returns one for the key.
        if (value != null) {
            setHint(Wording.getString(value));
            String wording = Wording.getContentString(value);
            if (wording != null) {
                this.setContentDescription(wording);
            }
        }
    }

    public static CharSequence getTextAndContentDescription(TsEditText caller, String value) {
        // Only values whose trimmed form starts with "#" are treated as Wording keys; anything
        // else is returned unchanged, and the caller's description is left alone.
        if (!Utils.isNullOrEmpty(value) && value.trim().startsWith("#")) {
            CharSequence text = Wording.getString(value);
            CharSequence description = Wording.getContentString(value);
            if (description != null) {
                caller.setContentDescription(description);
            }
            return text;
        }
        return value;
    }

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        if (isInEditMode()) {
            return;
        }
        // Every description, including one already looked up by the hint helpers, goes through
        // Wording.getContentString again before it reaches the platform.
        super.setContentDescription(Wording.getContentString(contentDescription.toString()));
    }

    public boolean isOnRestoreInstanceStateActive() {
        return isOnRestoreInstanceStateActive;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        isOnRestoreInstanceStateActive = true;
        try {
            super.onRestoreInstanceState(state);
        } finally {
            isOnRestoreInstanceStateActive = false;
        }
    }

    public static interface OnSelectionChangedListener {
        public void onSelectionChanged(int selStart, int selEnd);
    }

    public List<OnSelectionChangedListener> listeners;

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        if (Utils.isNullOrEmpty(listeners)) {
            return;
        }
        // Listeners are called in the order they were added to the public list.
        for (OnSelectionChangedListener listener : listeners) {
            listener.onSelectionChanged(selStart, selEnd);
        }
    }

    public void setMaxLength(Integer value) {
        if (value == null) {
            return;
        }
        InputFilter[] filters = getFilters();
        // Keeps every other filter in its order and replaces any existing LengthFilter with the
        // new one at the end; [caps, Length(10)] with 5 becomes [caps, Length(5)].
        if (filters != null && filters.length > 0) {
            List<InputFilter> list = new ArrayList<InputFilter>();
            for (InputFilter inputFilter : filters) {
                if (!(inputFilter instanceof InputFilter.LengthFilter)) {
                    list.add(inputFilter);
                }
            }
            list.add(new InputFilter.LengthFilter(value));
            setFilters(list.toArray(new InputFilter[list.size()]));
        } else {
            setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(value)
            });
        }
    }

    /**
     * Maps each binding attribute name used in layouts to its handler class below.
     */
    public static class TsEditTextViewBinding implements ViewBinding<TsEditText> {
        @Override
        public void mapBindingAttributes(BindingAttributeMappings<TsEditText> mapAtts) {
            mapAtts.mapEvent(OnEditorActionAttribute.class, "onEditorAction");
            mapAtts.mapOneWayProperty(UnderlineColorAttribute.class, "underlineColor");
            mapAtts.mapOneWayProperty(SetFocusAttribute.class, "setFocus");
            mapAtts.mapOneWayProperty(SetHintAttribute.class, "hint");
            mapAtts.mapEvent(NextPressedAttribute.class, "onNextPressed");
            mapAtts.mapOneWayProperty(HintColorAttribute.class, "hintColor");
            mapAtts.mapOneWayProperty(MaxLengthAttribute.class, "maxLength");
            mapAtts.mapOneWayProperty(InputTypeAttribute.class, "inputType");
            mapAtts.mapOneWayProperty(FontAttribute.class, "tsFont");
        }
    }

    // Attributes

    public static class MaxLengthAttribute implements OneWayPropertyViewAttribute<TsEditText, Integer> {
        @Override
        public void updateView(TsEditText view, Integer value) {
            view.setMaxLength(value);
        }
    }

    public static class InputTypeAttribute implements OneWayPropertyViewAttribute<TsEditText, Integer> {
        @Override
        public void updateView(TsEditText view, Integer value) {
            // A null value is ignored, keeping the current input type.
            if (value != null) {
                view.setInputType(value);
            }
        }
    }

    public static class NextPressedAttribute implements EventViewAttribute<TsEditText, ViewAddOnForView> {
        @Override
        public void bind(ViewAddOnForView viewAddOn, final Command action, TsEditText view) {
            // Replaces any key listener already set. The command fires on Enter key-down only, so
            // one press invokes it once. Returning false lets the key continue to normal handling.
            view.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        action.invoke(true);
                    }
                    return false;
                }
            });
        }

        @Override
        public Class<?> getEventType() {
            return Boolean.class;
        }
    }

    public static class SetHintAttribute implements OneWayPropertyViewAttribute<TsEditText, String> {
        @Override
        public void updateView(TsEditText view, String value) {
            // The layout editor shows the raw value. At runtime "#" keys are resolved and the
            // description is set as a side effect.
            if (view.isInEditMode()) {
                view.setHint(value);
            } else {
                view.setHint(TsEditText.getTextAndContentDescription(view, value));
            }
        }
    }

    public static class SetFocusAttribute implements OneWayPropertyViewAttribute<TsEditText, Boolean> {
        @Override
        public void updateView(TsEditText view, Boolean value) {
            // true requests focus, which through onFocusChanged also fires the click listener.
            // false clears focus and passes it to the parent, but only when the parent is
            // focusable.
            if (value) {
                view.requestFocus();
            } else {
                view.clearFocus();

                View parent = (View) view.getParent();
                if (parent != null && parent.isFocusable()) {
                    L.debug(TAG, "Setting focus on EditText's parent " + parent);
                    parent.requestFocus();
                }

            }

        }
    }

    public static class UnderlineColorAttribute implements OneWayPropertyViewAttribute<TsEditText, Integer> {
        @Override
        public void updateView(TsEditText view, Integer color) {
            // The tint is drawn over the background drawable with SRC_ATOP, so it keeps the
            // drawable's shape. In the layout editor, or without a background, the error branch is
            // logged instead.
            if (!view.isInEditMode() && view.getBackground() != null) {
                view.getBackground().setColorFilter(DeprecationUtil.getColor(color), PorterDuff.Mode.SRC_ATOP);
            } else {
                L.error(TAG, "UL: Could not set underline color, no background!");
            }
        }
    }

    public static class HintColorAttribute implements OneWayPropertyViewAttribute<TsEditText, Integer> {
        @Override
        public void updateView(TsEditText view, Integer i) {
            // 0 keeps the current hint color; any other value is applied as a color int.
            if (i != 0) {
                view.setHintTextColor(i);
            }
        }
    }

    public static class FontAttribute implements OneWayPropertyViewAttribute<TsEditText, TSTypeFaces> {
        @Override
        public void updateView(TsEditText view, TSTypeFaces type) {
            // Null keeps the current typeface. The enum's number is used as the font ID, and
            // setFont ignores negative numbers.
            if (type != null) {
                view.setFont(type.getNumber());
            }
        }

    };

}
