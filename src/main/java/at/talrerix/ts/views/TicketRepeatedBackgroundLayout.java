/*
 * Sets a tiled background on a RelativeLayout through a RoboBinding one-way property named "bg".
 * The binding class maps that name to the attribute class. When the bound resource id changes, the
 * attribute waits for the next global layout pass so that the view's measured size is known, and
 * only then builds the background drawable.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.utils.DrawableHelper;

import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;

/**
 * This class provides an easy way to add a repeated background to a Relative Layout.
 */
public class TicketRepeatedBackgroundLayout extends RelativeLayout
{
	public TicketRepeatedBackgroundLayout(Context context) {
		super(context);
	}

	public TicketRepeatedBackgroundLayout(Context context, AttributeSet attr) {
		super(context, attr);
	}

	/**
	 * This property sets a repeated background to a view
	 */
	public static class TicketRepeatedBackgroundLayoutBgAttribute implements OneWayPropertyViewAttribute<TicketRepeatedBackgroundLayout,Integer>
	{
		@Override
		public void updateView(final TicketRepeatedBackgroundLayout view, final Integer resourceId)
		{
			ViewTreeObserver vto = view.getViewTreeObserver();
			// If the observer is no longer alive, no listener is added, and the update is dropped
			// without any error.
			if (vto.isAlive()) {
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Important: Only want to execute once.
						view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						// The measured width and height are only valid after layout, which is why
						// the drawable is built inside the layout callback rather than directly in
						// updateView.
						view.setBackground(DrawableHelper.getTiledBackground(resourceId, view.getMeasuredWidth(), view.getMeasuredHeight(),
								AppManager.getActivityContext().getResources()));
					}
				});
			}
		}
	}

	public static class TicketRepeatedBackgroundLayoutBinding implements ViewBinding<TicketRepeatedBackgroundLayout> {
		@Override
		public void mapBindingAttributes(BindingAttributeMappings<TicketRepeatedBackgroundLayout> mapping) {
			// Layouts bind an Integer drawable resource id to "bg"; each new value registers a
			// fresh one-shot layout listener.
			mapping.mapOneWayProperty(TicketRepeatedBackgroundLayoutBgAttribute.class, "bg");
		}
	}

}
