/*
 * An AutoCompleteTextView that reads font and hint attributes from XML and switches between a hint
 * font and a regular font depending on whether it holds text. It resolves wording keys into hints
 * and content descriptions, and starts filtering suggestions as soon as it gains focus.
 * suggestionsAdapter holds the suggestion adapter, which AutoSuggestionsArrayAttribute replaces
 * and attaches when a non-empty list arrives. The static attribute classes map view-model
 * properties for focus, hint, colours, input type, maximum length and font, plus an event fired by
 * the Enter key. The listeners list receives selection changes, and its being non-null signals
 * that init has run.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import at.ivb.tickets.R;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.TSTypeFaces;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.wording.Wording;

import java.util.ArrayList;
import java.util.List;

import org.robobinding.attribute.Command;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;
import org.robobinding.viewattribute.event.EventViewAttribute;
import org.robobinding.widgetaddon.view.ViewAddOnForView;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;

public class TsAutocompleteTextView extends AutoCompleteTextView {

	public static final String TAG = TsAutocompleteTextView.class.getSimpleName();
	/**
	 * -1 means no font was configured; setFont ignores any negative value.
	 */
	public int regularFont = -1;
	public int hintFont = -1;

	public AutocompleteAdapter suggestionsAdapter;
	/**
	 * Null until init runs, which lets getText and onSelectionChanged detect calls made from the
	 * superclass constructor.
	 */
	public List<OnSelectionChangedListener> listeners;

	public interface OnSelectionChangedListener {
		public void onSelectionChanged(int start, int end);
	}

	public TsAutocompleteTextView(Context context) {
		super(context);
		// In the layout editor, init is skipped, so listeners stays null and the font switching in
		// getText stays off.
		if (isInEditMode()) {
			return;
		}
		init(null);
		this.suggestionsAdapter = new AutocompleteAdapter(context, R.layout.dropdown_hint_item, new ArrayList<String>());

	}

	public TsAutocompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			return;
		}
		init(attrs);
		this.suggestionsAdapter = new AutocompleteAdapter(context, R.layout.dropdown_hint_item, new ArrayList<String>());
	}

	public TsAutocompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (isInEditMode()) {
			return;
		}
		init(attrs);
		this.suggestionsAdapter = new AutocompleteAdapter(context, R.layout.dropdown_hint_item, new ArrayList<String>());
	}

	/**
	 * Without attributes, the font fields stay -1, so getText never switches fonts and only the
	 * listener list and adapter are set up.
	 */
	private void init(AttributeSet set) {
		if(set != null) {
			// read out the font attributes
			TypedArray a = getContext().getTheme().obtainStyledAttributes(set, at.talrerix.ts.R.styleable.TsTextAttributes, 0, 0);
			// index 8: regular font, index 2: hint font
			regularFont = a.getInt(8, -1);
			hintFont = a.getInt(2, -1);

			// if set, apply the hint-font. If no hint-font is set, apply the normal font
			setFont(hintFont > -1 ? hintFont : regularFont);
            // Read the hint attribute manually and set its content description too.
            setHintAndContentDescription(set.getAttributeValue("http://schemas.android.com/apk/res-auto", "hint"));
			// The TypedArray is recycled only after both font indices have been read.
			a.recycle();
		}
		// Created after the font fields are set, so getText begins switching fonts only once they
		// hold their configured values.
		listeners = new ArrayList<>();
		setAdapter(suggestionsAdapter);

	}

	private void setFont(int textFace) {
		// A negative face, such as the -1 from a missing attribute, leaves the current typeface
		// unchanged.
		if(textFace < 0) {
			return;
		}
		try {
			this.setTypeface(TSTypeFaces.getTypeFace(getContext(), textFace));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(text, type);
		// Set cursor position to the end
		setSelection(getText().length());
	}
	
	@Override
	public Editable getText() {
		// set the typeface of the field depending on whether there is text in it or not; skipped
		// while the superclass constructor calls setText, before the font fields are initialised
		if(hintFont > -1 && listeners != null) {
			// The font is chosen on every read: empty text uses the hint font, and "abc" uses the
			// regular font. Because setText and filtering read the text, the font follows the
			// content.
			setFont(Utils.isNullOrEmpty(super.getText()) ? hintFont : regularFont);
		}
		return super.getText();
	}

	@Override
	public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {

		super.onFocusChanged(focused, direction, previouslyFocusedRect);

		if (focused) {
			// Gaining focus also fires any click listener attached to the view.
			callOnClick();
			if (this.getFilter() != null) {
				// Show the suggestions when the field gets focus.
				performFiltering(getText(), 0);
			}
		}

	}

    /**
     * Set the hint and also the content description if the hint is a wording key.
     * @param possibleWordingKey A possible wording key.
     */
    private void setHintAndContentDescription(String possibleWordingKey) {
        // A missing hint attribute leaves both the hint and the content description unchanged.
        if(possibleWordingKey != null) {
            setHint(Wording.getString(possibleWordingKey));
            String contentString = Wording.getContentString(possibleWordingKey);
            if(contentString != null) {
                setContentDescription(contentString);
            }
		}
	}

	@Override
	public void setContentDescription(CharSequence contentDescription) {
		if (isInEditMode()) {
			return;
		}
		// Every value, including ones already resolved by setHintAndContentDescription or
		// getTextAndContentDescription, passes through Wording.getContentString again before
		// reaching the superclass.
		super.setContentDescription(Wording.getContentString(contentDescription.toString()));
	}


	@Override
	public void onSelectionChanged(int selStart, int selEnd) {
		// Returns early while listeners is still null during superclass construction, and when no
		// listener has been added; the superclass method is not called.
		if (Utils.isNullOrEmpty(listeners)) {
			return;
		}
		for(OnSelectionChangedListener listener: listeners) {
			listener.onSelectionChanged(selStart, selEnd);
		}
	}

	@Override
	public boolean enoughToFilter() {
		// Returning true ignores the completion threshold, so suggestions can be filtered from
		// zero characters.
		return true;
	}

	public static class SetFocusAttribute implements OneWayPropertyViewAttribute<TsAutocompleteTextView, Boolean> {
		@Override
		public void updateView(TsAutocompleteTextView view, Boolean focus) {
			// True focuses the field and shows the keyboard; false clears focus and hands it to a
			// focusable parent.
			if (focus) {
				view.requestFocus();
				InputMethodManager inputMethodManager = (InputMethodManager) AppManager.getInstance()
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			} else {
				view.clearFocus();
				// move the focus to the parent so that no other view gets it instead.
				View parent = ((View) view.getParent());
				if (parent != null && parent.isFocusable()) {
					L.debug(TAG, "Setting focus on EditText's parent " + parent);
					parent.requestFocus();
				}
			}
		}
	}

    /**
     * Only a non-empty hint whose trimmed text starts with "#" is treated as a wording key. "#a.b"
     * returns Wording.getString("#a.b") and may set a content description, while plain text, empty
     * or null is returned unchanged.
     */
    public static CharSequence getTextAndContentDescription(TsAutocompleteTextView view, String hint) {
        if (!Utils.isNullOrEmpty(hint) && hint.trim().startsWith("#")) {
            String hintText = Wording.getString(hint);
            String contentDescription = Wording.getContentString(hint);
            if(contentDescription != null) {
                view.setContentDescription(contentDescription);
            }
            return hintText;
        }
        return hint;
    }

    public static class SetHintAttribute implements OneWayPropertyViewAttribute<TsAutocompleteTextView, String> {
        @Override
        public void updateView(final TsAutocompleteTextView view, String hint) {
            // Wording lookup is skipped in the layout editor, where the raw hint is shown.
            if (!view.isInEditMode()) {
                view.setHint(TsAutocompleteTextView.getTextAndContentDescription(view, hint));
            } else {
            	view.setHint(hint);
            }
        }
    }

	public static class UnderlineColorAttribute implements OneWayPropertyViewAttribute<TsAutocompleteTextView, Integer> {
		@Override
		public void updateView(TsAutocompleteTextView view, Integer color) {
			// Without a background there is no underline to tint, so the request is logged and
			// dropped.
			if (view.isInEditMode() || view.getBackground() == null) {
				L.error(TAG, "UL: Could not set underline color, no background!");
				return;
			}
			// The bound value is a colour resource, resolved through DeprecationUtil and applied
			// with SRC_ATOP over the background drawable.
			view.getBackground().setColorFilter(DeprecationUtil.getColor(color), PorterDuff.Mode.SRC_ATOP);
		}
	}
	public static class NextPressedAttribute implements EventViewAttribute<TsAutocompleteTextView, ViewAddOnForView> {
		@Override
		public void bind(ViewAddOnForView viewAddOn, final Command nextPressedCmd, TsAutocompleteTextView view) {
			// invoke the command when ENTER was pressed
			view.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Only the key-down half is handled, so one Enter press invokes the command
					// once instead of twice.
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_ENTER) {
							nextPressedCmd.invoke(true);
						}
					}
					// Returning false lets the key still reach the view's default handling.
					return false;
				}
			});
		}

		@Override
		public Class<?> getEventType() {
			// Boolean matches the true passed to the command on Enter.
			return Boolean.class;
		}
	}
	public static class HintColorAttribute implements OneWayPropertyViewAttribute<TsAutocompleteTextView, Integer> {
		@Override
		public void updateView(TsAutocompleteTextView view, Integer color) {
			// Unlike underlineColor, the value is used directly as a colour, and 0 leaves the hint
			// colour unchanged.
			if(color != 0) {
				view.setHintTextColor(color);
			}
		}
	}
	public static class FontAttribute implements OneWayPropertyViewAttribute<TsAutocompleteTextView, TSTypeFaces> {
		@Override
		public void updateView(TsAutocompleteTextView view, TSTypeFaces font) {
			if (font != null) {
				// The enum's number goes through setFont, so a negative number is ignored.
				view.setFont(font.getNumber());
			}
		}

	}

	public static class AutoSuggestionsArrayAttribute implements OneWayPropertyViewAttribute<TsAutocompleteTextView, List<String>> {
		@Override
		public void updateView(TsAutocompleteTextView view, List<String> autosuggestions) {
			// A null or empty list keeps the current adapter; otherwise a new adapter is built
			// with the activity context on each update.
			if(!Utils.isNullOrEmpty(autosuggestions)) {
				view.suggestionsAdapter = new AutocompleteAdapter(AppManager.getActivityContext(), R.layout.dropdown_hint_item, autosuggestions);
				view.setAdapter(view.suggestionsAdapter);
				view.suggestionsAdapter.notifyDataSetChanged();
			}
		}
	}

	public static class InputTypeAttribute implements OneWayPropertyViewAttribute<TsAutocompleteTextView, Integer> {
		@Override
		public void updateView(TsAutocompleteTextView view, Integer inputType) {
			if (inputType != null) {
				view.setInputType(inputType);
			}
		}
	}

	public static class MaxLengthAttribute implements OneWayPropertyViewAttribute<TsAutocompleteTextView, Integer> {
		@Override
		public void updateView(TsAutocompleteTextView view, Integer maxLength) {
            if (maxLength != null) {
                // Any existing LengthFilter is replaced and other filters are kept. For example,
                // [AllCaps, LengthFilter(10)] with maxLength 5 becomes [AllCaps, LengthFilter(5)].
                if (view.getFilters() != null && view.getFilters().length > 0) {
                    List<InputFilter> filters = new ArrayList<>();
                    for (InputFilter filter : view.getFilters()) {
                        if (!(filter instanceof InputFilter.LengthFilter)) {
                            filters.add(filter);
                        }
                    }
                    filters.add(new InputFilter.LengthFilter(maxLength));
                    view.setFilters(filters.toArray(new InputFilter[filters.size()]));
                } else {
                    view.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                }
            }
		}
	}

	public static class TsAutocompleteTextViewViewBinding implements ViewBinding<TsAutocompleteTextView> {

		@Override
		public void mapBindingAttributes(BindingAttributeMappings<TsAutocompleteTextView> mapping) {
			// Each name is the layout attribute bound to the class next to it; onNextPressed is an
			// event, and the rest are one-way properties.
			mapping.mapOneWayProperty(UnderlineColorAttribute.class, "underlineColor");
			mapping.mapOneWayProperty(SetFocusAttribute.class, "setFocus");
			mapping.mapOneWayProperty(SetHintAttribute.class, "hint");
			mapping.mapEvent(NextPressedAttribute.class, "onNextPressed");
			mapping.mapOneWayProperty(HintColorAttribute.class, "hintColor");
			mapping.mapOneWayProperty(MaxLengthAttribute.class, "maxLength");
			mapping.mapOneWayProperty(InputTypeAttribute.class, "inputType");
			mapping.mapOneWayProperty(FontAttribute.class, "font");
			mapping.mapOneWayProperty(AutoSuggestionsArrayAttribute.class, "autoSuggestionsArray");

		}
	}
}
