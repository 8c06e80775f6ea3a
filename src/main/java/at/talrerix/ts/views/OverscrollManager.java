/*
 * Turns overscroll deltas reported by the list's layout manager into a vertical drag of a
 * "current" view, then animates that view back to rest or off by its own height when the drag
 * ends. Scroll-state callbacks drive the cycle: starting a drag captures the height and the view
 * to move, and going idle or settling calls settleOverscroll. An optional bound view follows one
 * height above the current view. The accumulated offset currY is shared by dragging and settling
 * and is read back from the view when an animation ends.
 */
package at.talrerix.ts.views;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.views.recyclerview.TsLayoutManager;
import at.talrerix.ts.views.recyclerview.TsRecyclerView;

/**
* Overscroll utility for custom behaviour
*/
public class OverscrollManager extends RecyclerView.OnScrollListener
		implements TsRecyclerView.OnOverscrollListener, Animator.AnimatorListener {
	public static final String TAG = OverscrollManager.class.getSimpleName();
	public final RecyclerView mRecyclerView;
	public final boolean mCanOverscrollTop;
	public final boolean mCanOverscrollBottom;
	/**
	 * Set once the positive boundary is passed during a drag, so onWillBeSnappedOnRelease fires at
	 * most once per drag; cleared when a new drag starts.
	 */
	public boolean releaseNotified = false;
	/**
	 * Scroll state from the previous callback; the idle case settles only when this was DRAGGING.
	 */
	public int mState = 0;
	/**
	 * Accumulated vertical offset in pixels; each onOverscroll value is subtracted from it.
	 */
	public float currY = 0;
	public View mCurrentView;
	public ViewGroup mParent;
	/**
	 * True while the current view is parked away from 0; flipped by settleOverscroll (only when a
	 * listener is set) and by showUnderwater.
	 */
	public boolean mIsUnderwater = false;
	/**
	 * Set by every onOverscroll call and consumed when scrolling enters SETTLING.
	 */
	public boolean mOverscrolled = false;
	/**
	 * List height captured at drag start; 20% of it is the snap threshold, and it stays 0 until
	 * the first drag.
	 */
	public int mHeight;
	public View mBoundView;

	/**
	 * Registers this instance with the layout manager and as scroll listener, so the layout
	 * manager must be a TsLayoutManager or the cast throws ClassCastException; the parent may
	 * still be null here and is read again on the first drag.
	 */
	public OverscrollManager(RecyclerView recyclerView, boolean canOverscrollTop,
			boolean canOverscrollBottom) {
		mRecyclerView = recyclerView;
		mCanOverscrollBottom = canOverscrollBottom;
		mCanOverscrollTop = canOverscrollTop;
		// receive overscroll calls from the layout manager
		((TsLayoutManager) mRecyclerView.getLayoutManager()).addOverscrollListener(this);
		mRecyclerView.addOnScrollListener(this);
		// get initial parent
		mParent = (ViewGroup) mRecyclerView.getParent();
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
		switch (newState) {
		case RecyclerView.SCROLL_STATE_IDLE:
			if (mState == RecyclerView.SCROLL_STATE_DRAGGING && mCurrentView != null) {
				settleOverscroll();
			}
			break;
		case RecyclerView.SCROLL_STATE_DRAGGING:
			mHeight = recyclerView.getHeight();
			//Save initial parent
			if (mParent == null) {
				mParent = (ViewGroup) mRecyclerView.getParent();
			}
			//Store initial view as currentview
			if (mCurrentView == null) {
				// When bottom overscroll is allowed, the parent container is moved instead of the
				// list itself.
				mCurrentView = canOverscrollBottom() ? (View) mRecyclerView.getParent() : mRecyclerView;
			}
			//Reset release state
			releaseNotified = false;
			break;
		case RecyclerView.SCROLL_STATE_SETTLING:
			if (mOverscrolled) {
				mOverscrolled = false;
				settleOverscroll();
			}
			break;
		default:
			break;
		}
		mState = newState;
	}

	/**
	 * Only positive offsets count: with mHeight 1000 the boundary is 200, so 201 returns true and
	 * 200 or any negative value returns false.
	 */
	public final boolean reachedBoundary(int curr) {
		int boundary = (int) (mHeight * .2f);
		return curr > boundary;
	}

	/**
	 * Picks the destination from currY against 20% of mHeight: above it the view moves down by its
	 * own height, below its negative it moves up by that height, otherwise back to 0. With mHeight
	 * 1000 and currY 250, dest is the view height and alpha goes to 0; with currY 150, dest is 0
	 * and alpha returns to 1.
	 */
	public final void settleOverscroll() {
		int dest = 0;
		int currBoundary = (int) (mHeight * .2f);
		float abs = currY;
		if (abs > currBoundary) {
			dest = mCurrentView.getHeight();
		} else if (abs < -currBoundary) {
			dest = -mCurrentView.getHeight();
		}
		if (mCurrentView == null) {
			mCurrentView = mRecyclerView;
		}
		mCurrentView.animate()
				.y(dest)
				.alpha(dest == 0 ? 1 : 0)
				.setDuration(350L)
				.setInterpolator(dest == 0 ? new DecelerateInterpolator() : new DecelerateInterpolator())
				.setListener(this)
				.start();
		// The bound view moves opposite: hidden one height above when the current view returns,
		// shown at 0 when it leaves.
		if(mBoundView != null) {
			mBoundView.animate()
					.y(dest == 0 ? -mHeight : 0)
					.alpha(dest == 0 ? 0 : 1)
					.setDuration(350L)
					.setInterpolator(dest == 0 ? new DecelerateInterpolator() : new DecelerateInterpolator())
					.setListener(this)
					.start();
		}

		// Notifies only when the state actually flips: returning to 0 while underwater, or leaving
		// 0 while not.
		if (mUnderwaterListener != null
				&& ((dest == 0 && mIsUnderwater) || (dest != 0 && !mIsUnderwater))) {
			mUnderwaterListener.onUnderwater();
			mIsUnderwater = dest != 0 ? true : false;
		}
	}

	@Override
	public boolean canOverscrollTop() {
		return mCanOverscrollTop;
	}

	@Override
	public boolean canOverscrollBottom() {
		return mCanOverscrollBottom;
	}

	@Override
	public void onOverscroll(int value) {
		mOverscrolled = true;
		if (value > 0 && !canOverscrollBottom()) {
			return;
		}
		if (value < 0 && !canOverscrollTop()) {
			return;
		}
		currY -= value;
		mCurrentView.setY(currY);
		mCurrentView.clearAnimation();
		mCurrentView.setAlpha(1 - Math.abs(currY / 1000));
		if (!releaseNotified && reachedBoundary((int) currY)) {
			//Notify that the view will be snapped on release
			if (mUnderwaterListener != null) {
				mUnderwaterListener.onWillBeSnappedOnRelease();
			}
			releaseNotified = true;
		}
		if(mBoundView != null) {
			// Keeps the bound view exactly one list height above the current view while dragging.
			mBoundView.setY(currY - mHeight);
			mBoundView.setAlpha(1);
		}
	}

	@Override
	public void onAnimationStart(Animator animation) {
		//Use hardware layers while animating
		mRecyclerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		if(mBoundView != null) {
			mBoundView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Resyncs the offset so the next drag continues from where the animation left the view.
		currY = mCurrentView.getY();
		mRecyclerView.setLayerType(View.LAYER_TYPE_NONE, null);
		if(mBoundView != null) {
			mBoundView.setLayerType(View.LAYER_TYPE_NONE, null);
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	/**
	 * Acts only when the view changes. An entry view is pivoted at its top centre, hidden and
	 * placed one height above. If it is itself a TsRecyclerView with a manager, our current view
	 * is bound back into that manager with asEntryView false, which stops the mutual binding from
	 * recursing.
	 */
	public void bindView(View view, boolean asEntryView) {
		if(mBoundView != view) {
			mBoundView = view;
			if(asEntryView){
				//Configure view to entry type
				view.setPivotY(0);
				mBoundView.setPivotX(SystemUtils.getDisplayMetrix().widthPixels/2);
				mBoundView.setAlpha(0);
				mBoundView.setY(-mHeight);

				//Configure view for exit animation
				if(mBoundView instanceof TsRecyclerView) {
					OverscrollManager boundOverscrollManager = ((TsRecyclerView) view).getOverscrollManager();
					if (boundOverscrollManager != null) {
						boundOverscrollManager.bindView(mCurrentView,false);
					}
				}
			}
		}
	}

	/**
	 * Simulate going under the water and back from subscribers side.
	 * similar to onOverscroll event
	 */
	public void showUnderwater(Boolean isUnderwater) {
		// Moves the current view down by the full display height and fades it, bringing the bound
		// view to 0; the reverse restores both. Unlike settleOverscroll, the bound view's
		// animation has no listener and the underwater listener is not called.
		if(mIsUnderwater != isUnderwater && mCurrentView != null) {
			L.warn(TAG,"Going underwater: " + isUnderwater);
			mCurrentView.animate()
					.y(isUnderwater ? SystemUtils.getDisplayMetrix().heightPixels : 0)
					.alpha(isUnderwater ? 0 : 1)
					.setDuration(350L)
					.setInterpolator(new DecelerateInterpolator())
					.setListener(this)
					.start();
			if(mBoundView != null) {
				mBoundView.animate()
						.y(isUnderwater ? 0 : -SystemUtils.getDisplayMetrix().heightPixels)
						.alpha(isUnderwater ? 1: 0)
						.setDuration(350L)
						.setInterpolator(new DecelerateInterpolator())
						.start();
			}

			mIsUnderwater = isUnderwater;
		} else {
			L.warn(TAG,"Underwater already " + isUnderwater);
		}
	}

	/**
	 * Holds a single listener; adding another replaces it.
	 */
	public TsRecyclerView.OnUnderwaterListener mUnderwaterListener;
	public void addUnderwaterListener(TsRecyclerView.OnUnderwaterListener mUnderwaterListener) {
		this.mUnderwaterListener = mUnderwaterListener;
	}
}
