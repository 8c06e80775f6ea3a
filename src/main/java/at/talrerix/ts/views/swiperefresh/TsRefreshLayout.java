/*
 * The finger's y is kept on touch down; on release, an upward travel beyond LOAD_DISTANCE_DP in
 * pixels starts a load if canLoad allows it. mLoading then stays true until resetLoading, so no
 * second load starts meanwhile. Refresh is left to the base class, which setMode enables or
 * disables.
 */
package at.talrerix.ts.views.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout that also loads at the end: pulling down at the top refreshes (onRefresh),
 * pulling up at the bottom of the list by LOAD_DISTANCE_DP loads more (onLoad). The mode says
 * which of the two are allowed. Without loadNoFull, loading needs a list that fills the view.
 */
public class TsRefreshLayout extends SwipeRefreshLayout {

	public static final int LOAD_DISTANCE_DP = 48;

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH, DISABLED;

		public boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		public boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
	}

	public interface OnLoadListener {
		void onLoad();
	}

	public Mode mMode = Mode.BOTH;
	public OnLoadListener mOnLoadListener;
	public boolean mLoading;
	public boolean mLoadNoFull = true;
	public boolean mScrollingEnabled = true;
	public float mDownY;

	public TsRefreshLayout(Context context) {
		super(context);
	}

	public TsRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Mode getMode() {
		return mMode;
	}

	public void setMode(Mode mode) {
		mMode = mode;
		// Disabling the base class turns off only the refresh pull; load detection in
		// dispatchTouchEvent does not check isEnabled.
		setEnabled(mode.permitsPullFromStart());
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	public void setLoadNoFull(boolean loadNoFull) {
		mLoadNoFull = loadNoFull;
	}

	public void setScrollingEnabled(boolean enabled) {
		mScrollingEnabled = enabled;
	}

	public void resetRefreshing() {
		setRefreshing(false);
	}

	public void resetLoading() {
		mLoading = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With scrolling off the layout never takes over a gesture, so no refresh pull starts.
		return mScrollingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mScrollingEnabled
				&& mDownY - ev.getY() > LOAD_DISTANCE_DP * getResources().getDisplayMetrics().density && canLoad()) {
			mLoading = true;
			mOnLoadListener.onLoad();
		}
		// The event always goes on, so the content and the refresh gesture still receive it.
		return super.dispatchTouchEvent(ev);
	}

	public final boolean canLoad() {
		View target = getTarget();
		return mMode.permitsPullFromEnd() && !mLoading && mOnLoadListener != null && target != null
				&& !target.canScrollVertically(1) && (mLoadNoFull || target.canScrollVertically(-1));
	}

	/**
	 * The content view: the first child that is not the refresh indicator.
	 */
	public final View getTarget() {
		for (int i = 0; i < getChildCount(); i++) {
			// Every ImageView child is skipped, so content that is itself an ImageView is never
			// returned.
			if (!(getChildAt(i) instanceof ImageView)) {
				return getChildAt(i);
			}
		}
		return null;
	}
}
