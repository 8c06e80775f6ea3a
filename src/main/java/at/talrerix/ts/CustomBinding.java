/*
 * Registers extra one-way binding attributes for every View with RoboBinding and supplies the view
 * attribute classes that apply them. mapBindingAttributes ties each attribute name used in layouts
 * to a class, and when the bound presentation-model property changes, RoboBinding calls that
 * class's updateView with the new value. The two multi-type attributes pick their updater in
 * create from the property's declared type: a Drawable, or anything else as a resource id. The
 * four margin attributes share one base class that checks the layout params and requests a new
 * layout; only the field they write differs.
 */
package at.talrerix.ts;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import org.robobinding.viewattribute.property.OneWayMultiTypePropertyViewAttribute;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

/**
 * Binding attributes every view gets, in addition to RoboBinding's own View attributes.
 */
public class CustomBinding {

	/**
	 * The name strings are the attribute names that layouts bind to, so renaming one here breaks
	 * every layout that uses the old name.
	 */
	public static class CustomViewBinding implements ViewBinding<View> {
		@Override
		public void mapBindingAttributes(BindingAttributeMappings<View> mappings) {
			mappings.mapOneWayProperty(EnabledAttribute.class, "enabled");
			mappings.mapOneWayProperty(SelectedAttribute.class, "selected");
			mappings.mapOneWayProperty(FocusableAttribute.class, "focusable");
			mappings.mapOneWayProperty(BackgroundColorAttribute.class, "backgroundColor");
			mappings.mapOneWayMultiTypeProperty(BackgroundAttribute.class, "background");
			mappings.mapOneWayMultiTypeProperty(ImageSourceAttribute.class, "imageSource");
			mappings.mapOneWayProperty(AnimationAttribute.class, "animation");
			mappings.mapOneWayProperty(TagAttribute.class, "tag");
			mappings.mapOneWayProperty(LayoutMarginLeftAttribute.class, "layoutMarginLeft");
			mappings.mapOneWayProperty(LayoutMarginTopAttribute.class, "layoutMarginTop");
			mappings.mapOneWayProperty(LayoutMarginRightAttribute.class, "layoutMarginRight");
			mappings.mapOneWayProperty(LayoutMarginBottomAttribute.class, "layoutMarginBottom");
		}
	}

	public static class EnabledAttribute implements OneWayPropertyViewAttribute<View, Boolean> {
		@Override
		public void updateView(View view, Boolean value) {
			// Boolean.TRUE.equals turns a null property into false, so a missing value disables
			// the view instead of failing on unboxing.
			view.setEnabled(Boolean.TRUE.equals(value));
		}
	}

	public static class SelectedAttribute implements OneWayPropertyViewAttribute<View, Boolean> {
		@Override
		public void updateView(View view, Boolean value) {
			view.setSelected(Boolean.TRUE.equals(value));
		}
	}

	public static class FocusableAttribute implements OneWayPropertyViewAttribute<View, Boolean> {
		@Override
		public void updateView(View view, Boolean value) {
			// Both flags get the same value, so the view can take focus by keyboard and by touch
			// alike, or by neither.
			boolean focusable = Boolean.TRUE.equals(value);
			view.setFocusable(focusable);
			view.setFocusableInTouchMode(focusable);
		}
	}

	public static class BackgroundColorAttribute implements OneWayPropertyViewAttribute<View, Integer> {
		@Override
		public void updateView(View view, Integer color) {
			// A null colour becomes 0, which as an ARGB int is fully transparent.
			view.setBackgroundColor(color == null ? 0 : color);
		}
	}

	/**
	 * A Drawable, or a drawable resource id (0 removes the background).
	 */
	public static class BackgroundAttribute implements OneWayMultiTypePropertyViewAttribute<View> {
		@Override
		public OneWayPropertyViewAttribute<View, ?> create(View view, Class<?> propertyType) {
			// The choice is made once per binding from the property's declared type: Drawable and
			// its subclasses get the drawable updater, and every other type is handled as a
			// resource id.
			if (Drawable.class.isAssignableFrom(propertyType)) {
				return new OneWayPropertyViewAttribute<View, Drawable>() {
					@Override
					public void updateView(View v, Drawable drawable) {
						v.setBackground(drawable);
					}
				};
			}
			return new OneWayPropertyViewAttribute<View, Integer>() {
				@Override
				public void updateView(View v, Integer resId) {
					// A null id is handled like 0.
					v.setBackgroundResource(resId == null ? 0 : resId);
				}
			};
		}
	}

	/**
	 * Image of an ImageView: a Drawable, or a drawable resource id (0 removes the image); other
	 * views are left alone.
	 */
	public static class ImageSourceAttribute implements OneWayMultiTypePropertyViewAttribute<View> {
		@Override
		public OneWayPropertyViewAttribute<View, ?> create(View view, Class<?> propertyType) {
			// This makes the same type choice as BackgroundAttribute.create.
			if (Drawable.class.isAssignableFrom(propertyType)) {
				return new OneWayPropertyViewAttribute<View, Drawable>() {
					@Override
					public void updateView(View v, Drawable drawable) {
						if (v instanceof ImageView) {
							((ImageView) v).setImageDrawable(drawable);
						}
					}
				};
			}
			return new OneWayPropertyViewAttribute<View, Integer>() {
				@Override
				public void updateView(View v, Integer resId) {
					if (v instanceof ImageView) {
						((ImageView) v).setImageResource(resId == null ? 0 : resId);
					}
				}
			};
		}
	}

	/**
	 * Starts the given animation on the view; null stops a running one.
	 */
	public static class AnimationAttribute implements OneWayPropertyViewAttribute<View, Animation> {
		@Override
		public void updateView(View view, Animation animation) {
			if (animation == null) {
				view.clearAnimation();
			} else {
				view.startAnimation(animation);
			}
		}
	}

	public static class TagAttribute implements OneWayPropertyViewAttribute<View, Object> {
		@Override
		public void updateView(View view, Object tag) {
			view.setTag(tag);
		}
	}

	public static abstract class LayoutMarginAttribute implements OneWayPropertyViewAttribute<View, Integer> {
		@Override
		public void updateView(View view, Integer margin) {
			// Views whose layout params carry no margins are left alone, and a null value keeps
			// the current margin. The params object is changed in place, so requestLayout is what
			// makes the new margin take effect; for example, layoutMarginTop bound to 16 sets
			// topMargin to 16 pixels and lays the view out again.
			if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams && margin != null) {
				setMargin((ViewGroup.MarginLayoutParams) view.getLayoutParams(), margin);
				view.requestLayout();
			}
		}

		/**
		 * Writes the one margin field that a subclass stands for, in pixels, as MarginLayoutParams
		 * keeps it.
		 */
		public abstract void setMargin(ViewGroup.MarginLayoutParams params, int margin);
	}

	public static class LayoutMarginLeftAttribute extends LayoutMarginAttribute {
		@Override
		public void setMargin(ViewGroup.MarginLayoutParams params, int margin) {
			params.leftMargin = margin;
		}
	}

	public static class LayoutMarginTopAttribute extends LayoutMarginAttribute {
		@Override
		public void setMargin(ViewGroup.MarginLayoutParams params, int margin) {
			params.topMargin = margin;
		}
	}

	public static class LayoutMarginRightAttribute extends LayoutMarginAttribute {
		@Override
		public void setMargin(ViewGroup.MarginLayoutParams params, int margin) {
			params.rightMargin = margin;
		}
	}

	public static class LayoutMarginBottomAttribute extends LayoutMarginAttribute {
		@Override
		public void setMargin(ViewGroup.MarginLayoutParams params, int margin) {
			params.bottomMargin = margin;
		}
	}
}
