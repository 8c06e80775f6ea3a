/*
 * Options are collected through chained setters starting at scroll(). TsLayoutManager reads the
 * fields and calls getTargetPosition and notifyCompleted. getTargetPosition finds a target only
 * after bindRecyclerView has been called.
 */
package at.talrerix.ts.views.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

import rx.functions.Action0;

/**
 * Describes a smooth scroll of a TsRecyclerView: a target (an element of the data set, the top or
 * the bottom), an extra offset in pixels (positive scrolls further down), a snap preference as in
 * LinearSmoothScroller (-1 start, 0 any, 1 end), a start delay, and a callback when it ends.
 */
public class ScrollParams {

	public Object mElement;
	public boolean mToTop;
	public boolean mToBottom;
	public int mOffset;
	/**
	 * Null means the scroller's default snap is used.
	 */
	public Integer mSnap;
	public int mStartDelay;
	public Action0 mOnScrollCompleted;
	public TsRecyclerView mRecyclerView;

	public static ScrollParams scroll() {
		return new ScrollParams();
	}

	public ScrollParams toElement(Object element) {
		mElement = element;
		return this;
	}

	public ScrollParams toTop() {
		mToTop = true;
		return this;
	}

	public ScrollParams toBottom() {
		mToBottom = true;
		return this;
	}

	public ScrollParams withOffset(int offset) {
		mOffset = offset;
		return this;
	}

	public ScrollParams snapTo(int snap) {
		mSnap = snap;
		return this;
	}

	public ScrollParams startDelay(int delay) {
		mStartDelay = delay;
		return this;
	}

	public ScrollParams onScrollCompleted(Action0 action) {
		mOnScrollCompleted = action;
		return this;
	}

	public void bindRecyclerView(TsRecyclerView recyclerView) {
		mRecyclerView = recyclerView;
	}

	/**
	 * Adapter position of the target, with the header row counted; NO_POSITION when there is no
	 * target or the element is not in the data set.
	 */
	public int getTargetPosition() {
		TsRecyclerAdapter adapter = mRecyclerView == null ? null : mRecyclerView.getRecyclerAdapter();
		// An empty adapter yields no target, even for top or bottom.
		if (adapter == null || adapter.getItemCount() == 0) {
			return RecyclerView.NO_POSITION;
		}
		// toTop wins over toBottom, and both win over an element.
		if (mToTop) {
			return 0;
		}
		if (mToBottom) {
			return adapter.getItemCount() - 1;
		}
		if (mElement != null && adapter.mDataSet != null) {
			// indexOf uses equals, so an equal element in the data set is found.
			int index = adapter.mDataSet.indexOf(mElement);
			if (index > -1) {
				// Shifted by one for the header row, e.g. data index 2 is adapter position 3.
				return adapter.mUsesHeader ? index + 1 : index;
			}
		}
		return RecyclerView.NO_POSITION;
	}

	public void notifyCompleted() {
		// With no action set, completion does nothing.
		if (mOnScrollCompleted != null) {
			mOnScrollCompleted.call();
		}
	}
}
