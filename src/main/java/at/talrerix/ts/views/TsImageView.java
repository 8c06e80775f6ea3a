/*
 * An image view whose accessibility description comes from Wording, plus RoboBinding handlers that
 * set the color filter, background color, animation, description and tag from bound values.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;

import at.talrerix.ts.wording.Wording;

import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;

public class TsImageView extends CachedImageView {

	public TsImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// The description attribute is read as a raw string from the app namespace and resolved
		// through Wording. The one-argument constructor has no attributes and skips this.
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
	 * This overload takes String only. Null input, or a key without a Wording entry, leaves the
	 * current description unchanged.
	 */
	public void setContentDescription(String value) {
		if (value != null) {
			String wording = Wording.getContentString(value);
			if (wording != null) {
				super.setContentDescription(wording);
			}
		}
	}


	public static class AddAnimationAttribute implements OneWayPropertyViewAttribute<TsImageView, Animation> {
		@Override
		public void updateView(TsImageView view, Animation value) {
			if (value != null) {
				view.startAnimation(value);
			}
		}
	}

	public static class BackgroundColorAttribute implements OneWayPropertyViewAttribute<TsImageView, Integer> {
		@Override
		public void updateView(TsImageView view, Integer color) {
			view.setBackgroundColor(color);
		}
	}

	public static class ClearAnimationAttribute implements OneWayPropertyViewAttribute<TsImageView, Boolean> {
		@Override
		public void updateView(TsImageView view, Boolean value) {
			// Only true stops the running animation; false leaves it as it is.
			if (value) {
				view.clearAnimation();
			}
		}
	}

	public static class ColoredImageViewBinding implements ViewBinding<TsImageView> {

		@Override
		public void mapBindingAttributes(BindingAttributeMappings<TsImageView> mapAtts) {
			mapAtts.mapOneWayProperty(ColoringAttribute.class, "imageColor");
			mapAtts.mapOneWayProperty(BackgroundColorAttribute.class, "backgroundColor");
			mapAtts.mapOneWayProperty(AddAnimationAttribute.class, "animation");
			mapAtts.mapOneWayProperty(ClearAnimationAttribute.class, "clearAnimation");
			mapAtts.mapOneWayProperty(ContentDescriptionAttribute.class, "contentDescription");
			mapAtts.mapOneWayProperty(TagAttribute.class, "tag");
		}

	}

	public static class ColoringAttribute implements OneWayPropertyViewAttribute<TsImageView, Integer> {

		@Override
		public void updateView(TsImageView view, Integer value) {
			// ImageView.setColorFilter(int) tints with SRC_ATOP, recoloring the image while
			// keeping its transparent areas.
			view.setColorFilter(value);
		}
	}

	public static class ContentDescriptionAttribute implements OneWayPropertyViewAttribute<TsImageView, CharSequence> {
		@Override
		public void updateView(TsImageView view, CharSequence value) {
			// The static type CharSequence selects the inherited
			// setContentDescription(CharSequence), not the String overload above, so this call
			// skips that overload's null and Wording checks.
			view.setContentDescription(value);
		}
	}

	public static class TagAttribute implements OneWayPropertyViewAttribute<TsImageView, Object> {

		@Override
		public void updateView(TsImageView view, Object value) {
			view.setTag(value);
		}
	}
}
