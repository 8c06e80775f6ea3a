/*
 * Both touch paths return false while paging is disabled, so the pager neither intercepts gestures
 * from its children nor reacts to swipes itself; enabled, it behaves as a plain ViewPager.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping between pages can be switched off; setCurrentItem still works.
 */
public class TsViewPager extends ViewPager {

	public boolean mPagingEnabled = true;

	public TsViewPager(Context context) {
		super(context);
	}

	public TsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		mPagingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Short-circuit: super is not called at all while disabled.
		return mPagingEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mPagingEnabled && super.onTouchEvent(event);
	}
}
