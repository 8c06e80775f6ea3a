/*
 * A ListView that exposes a bound "scrollTo" property for moving its content vertically.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;

public class TsListView extends ListView {

	public TsListView(Context context) {
		super(context);
	}

	public TsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	public static class ScrollToAttribute implements OneWayPropertyViewAttribute<TsListView, Integer> {

		@Override
		public void updateView(TsListView view, Integer position) {
			// View.scrollTo takes pixel offsets, so the bound value is a vertical scroll position
			// in pixels, not an item index. The horizontal offset is reset to 0 each time.
			view.scrollTo(0, position);
		}

	}
	
	public static class TsListViewBinding implements ViewBinding<TsListView> {

		@Override
		public void mapBindingAttributes(BindingAttributeMappings<TsListView> mapAtts) {
			mapAtts.mapOneWayProperty(ScrollToAttribute.class, "scrollTo");
		}

	}

}
