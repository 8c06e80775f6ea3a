/*
 * Makes a ViewPager as tall as its tallest page and lets its adapter, page listener and current
 * page be set by binding. onMeasure measures every attached page with unbounded height and, unless
 * the parent fixed the height, forces an exact height of the tallest page plus vertical padding.
 * The page-listener attribute keeps the bound listener in mBoundPageListener, so a new value
 * replaces the old one instead of being added next to it.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

/**
 * ViewPager that, unless its height is fixed, is as tall as its tallest page; its adapter, page
 * listener and current page can be bound.
 */
public class DeviceTicketViewPager extends ViewPager {

	/**
	 * Holds only the listener set by binding; listeners added to the pager in other ways are never
	 * removed here.
	 */
	public OnPageChangeListener mBoundPageListener;

	public DeviceTicketViewPager(Context context) {
		super(context);
	}

	public DeviceTicketViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Applies to AT_MOST and UNSPECIFIED heights, while EXACTLY is passed through. Only
		// attached children are measured, so the height can change as pages are created. Example:
		// pages 200 and 350 tall with 8 top and 8 bottom padding give exactly 366. With no
		// children the height is just the padding.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = Math.max(height, child.getMeasuredHeight());
			}
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public static class TsViewPagerBinding implements ViewBinding<DeviceTicketViewPager> {
		@Override
		public void mapBindingAttributes(BindingAttributeMappings<DeviceTicketViewPager> mappings) {
			mappings.mapOneWayProperty(AdapterAttribute.class, "adapter");
			mappings.mapOneWayProperty(PageListenerAttribute.class, "pageListener");
			mappings.mapOneWayProperty(CurrentItemAttribute.class, "currentItem");
		}
	}

	public static class AdapterAttribute implements OneWayPropertyViewAttribute<DeviceTicketViewPager, PagerAdapter> {
		@Override
		public void updateView(DeviceTicketViewPager view, PagerAdapter adapter) {
			view.setAdapter(adapter);
		}
	}

	public static class PageListenerAttribute implements OneWayPropertyViewAttribute<DeviceTicketViewPager, OnPageChangeListener> {
		@Override
		public void updateView(DeviceTicketViewPager view, OnPageChangeListener listener) {
			// The previous listener is removed first; otherwise each rebinding would add one more.
			// A null value clears the listener.
			if (view.mBoundPageListener != null) {
				view.removeOnPageChangeListener(view.mBoundPageListener);
			}
			view.mBoundPageListener = listener;
			if (listener != null) {
				view.addOnPageChangeListener(listener);
			}
		}
	}

	public static class CurrentItemAttribute implements OneWayPropertyViewAttribute<DeviceTicketViewPager, Integer> {
		@Override
		public void updateView(DeviceTicketViewPager view, Integer item) {
			// A null item leaves the current page unchanged.
			if (item != null) {
				view.setCurrentItem(item);
			}
		}
	}
}
