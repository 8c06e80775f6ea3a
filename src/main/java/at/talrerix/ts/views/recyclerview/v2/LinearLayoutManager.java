/*
 * A LinearLayoutManager whose vertical scrolling can be switched off at runtime through a flag
 * that canScrollVertically checks.
 */
package at.talrerix.ts.views.recyclerview.v2;

import android.content.Context;
import android.util.AttributeSet;

public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {
	
	/**
	 * The flag defaults to true, so scrolling behaves as usual until it is disabled.
	 */
	public boolean mIsVerticalScrollEnabled = true;

	public LinearLayoutManager(Context context) {
		super(context);
	}

	public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}
	
	public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	public void setVerticalScrollEnabled(boolean enabled) {
		mIsVerticalScrollEnabled = enabled;
	}
	
	@Override
	public boolean canScrollVertically() {
		// The flag can only narrow the superclass result, so a horizontal layout stays
		// non-scrollable vertically whatever the flag says.
		return mIsVerticalScrollEnabled && super.canScrollVertically();
	}

}
