/*
 * Widens the extra layout space so RecyclerView keeps views built beyond the screen. Overscroll is
 * the part of a scroll the superclass could not use. Smooth scrolls are resolved from ScrollParams
 * after their start delay. Overscroll listeners fire only while the registered TsRecyclerView
 * reports a user drag, so without register they never fire.
 */
package at.talrerix.ts.views.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * LinearLayoutManager that lays out views up to a given distance outside the viewport, reports
 * scroll distance it could not consume while the user drags (overscroll, positive at the bottom)
 * and runs ScrollParams scrolls.
 */
public class TsLayoutManager extends LinearLayoutManager {

	public int mCacheTop;
	public int mCacheBottom;
	public int mPrerenderItems;
	public TsRecyclerView mRecyclerView;
	public final List<TsRecyclerView.OnOverscrollListener> mOverscrollListeners = new ArrayList<>();

	public TsLayoutManager(int orientation) {
		super(null, orientation, false);
	}

	public void setOffscreenCache(int top, int bottom) {
		mCacheTop = top;
		mCacheBottom = bottom;
	}

	public void setPrerenderItems(int items) {
		mPrerenderItems = items;
	}

	public void register(TsRecyclerView recyclerView) {
		mRecyclerView = recyclerView;
	}

	public void unregister(TsRecyclerView recyclerView) {
		if (mRecyclerView == recyclerView) {
			mRecyclerView = null;
		}
	}

	public void addOverscrollListener(TsRecyclerView.OnOverscrollListener listener) {
		mOverscrollListeners.add(listener);
	}

	@Override
	public void calculateExtraLayoutSpace(RecyclerView.State state, int[] extraLayoutSpace) {
		super.calculateExtraLayoutSpace(state, extraLayoutSpace);
		// One prerendered item is laid out one viewport height ahead.
		extraLayoutSpace[0] = Math.max(extraLayoutSpace[0], mCacheTop);
		// Example: cache bottom 200 px, 2 prerender items and height 800 px give at least 200 + 2
		// × 800 = 1800 px below.
		extraLayoutSpace[1] = Math.max(extraLayoutSpace[1], mCacheBottom + mPrerenderItems * getHeight());
	}

	@Override
	public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
		int scrolled = super.scrollVerticallyBy(dy, recycler, state);
		// The part of dy not consumed; e.g. dy 30 with only 12 consumed at the end of the list
		// reports 18.
		int overscroll = dy - scrolled;
		if (overscroll != 0 && mRecyclerView != null
				&& mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
			for (TsRecyclerView.OnOverscrollListener listener : mOverscrollListeners) {
				listener.onOverscroll(overscroll);
			}
		}
		return scrolled;
	}

	public void smoothScroll(final TsRecyclerView recyclerView, final ScrollParams params) {
		recyclerView.postDelayed(new Runnable() {
			@Override
			public void run() {
				startScroll(recyclerView, params);
			}
		}, params.mStartDelay);
	}

	public final void startScroll(TsRecyclerView recyclerView, final ScrollParams params) {
		int position = params.getTargetPosition();
		if (position == RecyclerView.NO_POSITION) {
			// With no target only the offset is scrolled, and completion is reported at once,
			// before that scroll ends.
			if (params.mOffset != 0) {
				recyclerView.smoothScrollBy(0, params.mOffset);
			}
			params.notifyCompleted();
			return;
		}
		LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
			@Override
			public int getVerticalSnapPreference() {
				return params.mSnap != null ? params.mSnap : super.getVerticalSnapPreference();
			}

			@Override
			public int calculateDyToMakeVisible(View view, int snapPreference) {
				// Subtracting moves the target view up by the offset, so a positive offset scrolls
				// further down.
				return super.calculateDyToMakeVisible(view, snapPreference) - params.mOffset;
			}

			@Override
			public void onStop() {
				super.onStop();
				// onStop also runs when the scroller is stopped early, so completion is reported
				// then too.
				params.notifyCompleted();
			}
		};
		scroller.setTargetPosition(position);
		startSmoothScroll(scroller);
	}
}
