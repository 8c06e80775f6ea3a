/*
 * Holds at most one inflated layout as its content and swaps it whenever the bound layout id
 * changes.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

/**
 * Placeholder whose content is a layout chosen by binding: each new layout id replaces the
 * content, 0 empties it. The inflated views are not bound themselves.
 */
public class TsViewStub extends FrameLayout {

	/**
	 * 0 means empty; it starts at 0, so setting 0 first does nothing.
	 */
	public int mLayoutId;

	public TsViewStub(Context context) {
		super(context);
	}

	public TsViewStub(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLayout(int layoutId) {
		// Repeating the same id keeps the existing views and their state instead of inflating
		// again.
		if (layoutId == mLayoutId) {
			return;
		}
		mLayoutId = layoutId;
		removeAllViews();
		if (layoutId != 0) {
			// Inflating with this as parent and true adds the inflated root as a child with
			// FrameLayout layout params.
			LayoutInflater.from(getContext()).inflate(layoutId, this, true);
		}
	}

	public static class TsViewStubBinding implements ViewBinding<TsViewStub> {
		@Override
		public void mapBindingAttributes(BindingAttributeMappings<TsViewStub> mappings) {
			mappings.mapOneWayProperty(LayoutAttribute.class, "layout");
		}
	}

	public static class LayoutAttribute implements OneWayPropertyViewAttribute<TsViewStub, Integer> {
		@Override
		public void updateView(TsViewStub view, Integer layoutId) {
			// A null id is treated as 0 and empties the stub.
			view.setLayout(layoutId == null ? 0 : layoutId);
		}
	}
}
