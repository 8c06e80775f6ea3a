/*
 * Every setText call, including those from XML and bindings, passes through the override that
 * replaces a wording id with its text. Compound drawables are cached in four fields at
 * construction, so left and right can be changed separately and then applied together by
 * resetDrawables while top and bottom stay as they were. Font, strike-through and the left and
 * right drawables are also bindable through RoboBinding.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import at.talrerix.ts.R;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.TSTypeFaces;
import at.talrerix.ts.wording.Wording;

import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

/**
 * TextView with the app fonts (regularFont attribute), wording ids as text (a text starting with "#"
 * is looked up in Wording; a styled one shows the wording as HTML), strike-through, and compound drawables set one by one and
 * applied with resetDrawables.
 */
public class TsTextView extends AppCompatTextView {

	public Drawable mDrawableLeft;
	public Drawable mDrawableTop;
	public Drawable mDrawableRight;
	public Drawable mDrawableBottom;

	public TsTextView(Context context) {
		super(context);
		init(null);
	}

	public TsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public TsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	public final void init(AttributeSet attrs) {
		// Snapshot of the drawables set from XML by the superclass constructor, in the order left,
		// top, right, bottom; without it resetDrawables would clear top and bottom.
		Drawable[] drawables = getCompoundDrawables();
		mDrawableLeft = drawables[0];
		mDrawableTop = drawables[1];
		mDrawableRight = drawables[2];
		mDrawableBottom = drawables[3];
		// The no-attrs constructor and the layout editor skip the font lookup.
		if (attrs == null || isInEditMode()) {
			return;
		}
		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.TsTextAttributes, 0, 0);
		// -1 when the attribute is absent, which setFont treats as no change.
		setFont(a.getInt(R.styleable.TsTextAttributes_regularFont, -1));
		a.recycle();
	}

	/**
	 * A negative font number leaves the typeface unchanged.
	 */
	public void setFont(int fontId) {
		if (fontId >= 0) {
			setTypeface(TSTypeFaces.getTypeFace(getContext(), fontId));
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// The check runs on the raw text before the superclass stores it. Spanned input gives a
		// Spanned result parsed from the wording by HtmlUtils, so its formatting shows; plain
		// input gives the plain wording string.
		if (text != null && text.toString().startsWith("#") && !isInEditMode()) {
			String wording = Wording.getString(text.toString());
			text = text instanceof Spanned ? HtmlUtils.fromHtml(wording) : wording;
		}
		super.setText(text, type);
	}

	public void setStrikeThru(boolean strikeThru) {
		// Only the strike-through bit changes; all other paint flags are kept.
		setPaintFlags(strikeThru ? getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG
				: getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
	}

	public void setDrawableLeft(Drawable drawable) {
		// Stored only; nothing changes on screen until resetDrawables.
		mDrawableLeft = drawable;
	}

	public void setDrawableRight(Drawable drawable) {
		mDrawableRight = drawable;
	}

	/**
	 * Applies the drawables given with setDrawableLeft and setDrawableRight.
	 */
	public void resetDrawables() {
		setCompoundDrawablesWithIntrinsicBounds(mDrawableLeft, mDrawableTop, mDrawableRight, mDrawableBottom);
	}

	public void setPaddingBottom(int paddingBottom) {
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), paddingBottom);
	}

	public static class TsTextViewBinding implements ViewBinding<TsTextView> {
		@Override
		public void mapBindingAttributes(BindingAttributeMappings<TsTextView> mappings) {
			mappings.mapOneWayProperty(StrikeThruAttribute.class, "strikeThru");
			mappings.mapOneWayProperty(FontAttribute.class, "tsFont");
			mappings.mapOneWayProperty(DrawableLeftAttribute.class, "drawableLeft");
			mappings.mapOneWayProperty(DrawableRightAttribute.class, "drawableRight");
		}
	}

	public static class StrikeThruAttribute implements OneWayPropertyViewAttribute<TsTextView, Boolean> {
		@Override
		public void updateView(TsTextView view, Boolean value) {
			// A null value clears the strike-through.
			view.setStrikeThru(Boolean.TRUE.equals(value));
		}
	}

	public static class FontAttribute implements OneWayPropertyViewAttribute<TsTextView, TSTypeFaces> {
		@Override
		public void updateView(TsTextView view, TSTypeFaces font) {
			if (font != null) {
				// Null leaves the current typeface unchanged.
				view.setFont(font.getNumber());
			}
		}
	}

	public static class DrawableLeftAttribute implements OneWayPropertyViewAttribute<TsTextView, Drawable> {
		@Override
		public void updateView(TsTextView view, Drawable drawable) {
			view.setDrawableLeft(drawable);
			view.resetDrawables();
		}
	}

	public static class DrawableRightAttribute implements OneWayPropertyViewAttribute<TsTextView, Drawable> {
		@Override
		public void updateView(TsTextView view, Drawable drawable) {
			view.setDrawableRight(drawable);
			view.resetDrawables();
		}
	}
}
