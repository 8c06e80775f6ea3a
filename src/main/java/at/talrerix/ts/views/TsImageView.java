package at.talrerix.ts.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;

import at.talrerix.ts.wording.Wording;

import org.robobinding.viewattribute.BindingAttributeMappings;
import org.robobinding.viewattribute.ViewBinding;
import org.robobinding.viewattribute.property.PropertyViewAttribute;

public class TsImageView extends CachedImageView {

	public TsImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Assumes attrs is not null; a null value here throws.
		final String idString = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "contentDescription");
		setContentDescription(idString);
	}

	public TsImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		final String idString = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "contentDescription");
		setContentDescription(idString);
	}

	public TsImageView(Context context) {
		super(context);
	}

	/**
	 * The layout value is used as a Wording key; null values and keys without a wording leave the
	 * description unchanged.
	 */
	public void setContentDescription(String value) {
		if (value != null) {
			String wording = Wording.getContentString(value);
			if (wording != null) {
				super.setContentDescription(wording);
			}
		}
	}


	public static class AddAnimationAttribute implements PropertyViewAttribute<TsImageView, Animation> {
		@Override
		public void updateView(TsImageView view, Animation value) {
			if (value != null) {
				view.startAnimation(value);
			}
		}
	}

	public static class BackgroundColorAttribute implements PropertyViewAttribute<TsImageView, Integer> {
		@Override
		public void updateView(TsImageView view, Integer color) {
			// A null color throws when it is unboxed.
			view.setBackgroundColor(color);
		}
	}

	public static class ClearAnimationAttribute implements PropertyViewAttribute<TsImageView, Boolean> {
		@Override
		public void updateView(TsImageView view, Boolean value) {
			// A null value throws when unboxed; false does nothing and leaves any animation
			// running.
			if (value) {
				view.clearAnimation();
			}
		}
	}

	public static class ColoredImageViewBinding implements ViewBinding<TsImageView> {

		@Override
		public void mapBindingAttributes(BindingAttributeMappings<TsImageView> mapAtts) {
			mapAtts.mapProperty(ColoringAttribute.class, "imageColor");
			mapAtts.mapProperty(BackgroundColorAttribute.class, "backgroundColor");
			mapAtts.mapProperty(AddAnimationAttribute.class, "animation");
			mapAtts.mapProperty(ClearAnimationAttribute.class, "clearAnimation");
			mapAtts.mapProperty(ContentDescriptionAttribute.class, "contentDescription");
			mapAtts.mapProperty(TagAttribute.class, "tag");
		}

	}

	public static class ColoringAttribute implements PropertyViewAttribute<TsImageView, Integer> {

		@Override
		public void updateView(TsImageView view, Integer value) {
			view.setColorFilter(value);
		}
	}

	public static class ContentDescriptionAttribute implements PropertyViewAttribute<TsImageView, CharSequence> {
		@Override
		public void updateView(TsImageView view, CharSequence value) {
			// The CharSequence overload is called here, so this value does not go through Wording.
			view.setContentDescription(value);
		}
	}

	public static class TagAttribute implements PropertyViewAttribute<TsImageView, Object> {

		@Override
		public void updateView(TsImageView view, Object value) {
			view.setTag(value);
		}
	}
}
