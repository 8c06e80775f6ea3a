/*
 * CheckBox that takes its typeface from the regularFont attribute or a bound TSTypeFaces value,
 * and translates "#"-prefixed texts through Wording. A font id below zero means no font and keeps
 * the default typeface. Only the constructors that receive an AttributeSet read attributes.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import at.talrerix.ts.R;
import at.talrerix.ts.utils.TSTypeFaces;
import at.talrerix.ts.wording.Wording;

import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

/**
 * CheckBox with the app fonts (regularFont attribute) and wording ids as text, as TsTextView.
 */
public class TsCheckBox extends AppCompatCheckBox {

	public TsCheckBox(Context context) {
		super(context);
	}

	public TsCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public TsCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	public final void init(AttributeSet attrs) {
		// In the layout editor preview no attributes are read, which keeps the default typeface
		// there.
		if (isInEditMode()) {
			return;
		}
		// Attributes are read through the theme with no default style. A missing regularFont
		// yields -1, which setFont ignores. The TypedArray is recycled right after use.
		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.TsTextAttributes, 0, 0);
		setFont(a.getInt(R.styleable.TsTextAttributes_regularFont, -1));
		a.recycle();
	}

	public void setFont(int fontId) {
		if (fontId >= 0) {
			setTypeface(TSTypeFaces.getTypeFace(getContext(), fontId));
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Only String instances are translated, so styled or other CharSequence texts pass through
		// unchanged, as does every text in edit mode.
		if (text instanceof String && ((String) text).startsWith("#") && !isInEditMode()) {
			text = Wording.getString((String) text);
		}
		super.setText(text, type);
	}

	public static class TsCheckBoxBinding implements ViewBinding<TsCheckBox> {
		@Override
		public void mapBindingAttributes(BindingAttributeMappings<TsCheckBox> mappings) {
			mappings.mapOneWayProperty(FontAttribute.class, "tsFont");
		}
	}

	public static class FontAttribute implements OneWayPropertyViewAttribute<TsCheckBox, TSTypeFaces> {
		@Override
		public void updateView(TsCheckBox view, TSTypeFaces font) {
			// A null font is ignored. Otherwise the enum's number goes through setFont, the same
			// path the XML attribute takes.
			if (font != null) {
				view.setFont(font.getNumber());
			}
		}
	}
}
