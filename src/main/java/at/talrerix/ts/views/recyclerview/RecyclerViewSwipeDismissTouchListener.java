/*
 * Tracks one touch sequence at a time in fields. ACTION_DOWN picks the row under the finger,
 * ACTION_MOVE decides once whether the gesture becomes a horizontal swipe and then moves and fades
 * the row, and ACTION_UP or ACTION_CANCEL ends it by dismissing, sliding back or clicking, always
 * followed by reset. The scroll listener from makeScrollListener must be added to the same
 * RecyclerView, or list drags never pause swiping.
 */
package at.talrerix.ts.views.recyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe-to-dismiss for the rows of a RecyclerView: a row dragged sideways over half its width, or
 * flung, slides out and is reported to the callbacks; otherwise it slides back. With leftOnly set
 * only swipes to the left count. Swiping is paused while the list itself is dragged. A tap on a row is its click.
 */
public class RecyclerViewSwipeDismissTouchListener implements View.OnTouchListener {

	public interface DismissCallbacks {
		boolean canDismiss(int position);

		/** True keeps the row: it slides back instead of being dismissed. */
		boolean blockDismissWithAnim(int position);

		/**
		 * Receives the dismissed adapter position in an array of one, after the slide-out
		 * animation.
		 */
		void onDismiss(int[] reverseSortedPositions);
	}

	public interface OnSwipeToDismissCommunicator {
		void isDoingSwipeLeft(boolean swiping);

		void onScrollStateChanged(int newState);
	}

	public final RecyclerView mRecyclerView;
	public final DismissCallbacks mCallbacks;
	public final OnSwipeToDismissCommunicator mCommunicator;
	public final boolean mLeftOnly;
	public final int mSlop;
	public final int mMinFlingVelocity;
	public final int mMaxFlingVelocity;
	public final long mAnimationTime;

	public float mDownX;
	public float mDownY;
	public boolean mSwiping;
	public int mSwipingSlop;
	public VelocityTracker mVelocityTracker;
	public int mDownPosition = RecyclerView.NO_POSITION;
	public View mDownView;
	public boolean mPaused;

	public RecyclerViewSwipeDismissTouchListener(RecyclerView recyclerView, DismissCallbacks callbacks,
			OnSwipeToDismissCommunicator communicator, boolean leftOnly) {
		ViewConfiguration vc = ViewConfiguration.get(recyclerView.getContext());
		mSlop = vc.getScaledTouchSlop();
		// Sixteen times the platform minimum, so only fast flicks count; slower drags must cover
		// half the width instead.
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
		mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		mAnimationTime = recyclerView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
		mRecyclerView = recyclerView;
		mCallbacks = callbacks;
		mCommunicator = communicator;
		mLeftOnly = leftOnly;
	}

	public void setEnabled(boolean enabled) {
		// While paused, new touches are not tracked and moves are ignored.
		mPaused = !enabled;
	}

	public RecyclerView.OnScrollListener makeScrollListener() {
		return new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				setEnabled(newState != RecyclerView.SCROLL_STATE_DRAGGING);
				mCommunicator.onScrollStateChanged(newState);
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				// Nothing is tracked for this gesture, so the later UP finds no velocity tracker
				// and does nothing.
				if (mPaused) {
					return false;
				}
				mDownView = findChildAt((int) event.getX(), (int) event.getY());
				if (mDownView != null) {
					mDownX = event.getRawX();
					mDownY = event.getRawY();
					mDownPosition = mRecyclerView.getChildAdapterPosition(mDownView);
					if (mDownPosition != RecyclerView.NO_POSITION) {
						mVelocityTracker = VelocityTracker.obtain();
						mVelocityTracker.addMovement(event);
					} else {
						mDownView = null;
					}
				}
				// Always false, so the RecyclerView still gets the down event and can scroll if no
				// swipe starts.
				return false;
			}
			case MotionEvent.ACTION_CANCEL: {
				if (mVelocityTracker == null) {
					break;
				}
				if (mDownView != null && mSwiping) {
					slideBack(mDownView);
				}
				reset();
				break;
			}
			case MotionEvent.ACTION_UP: {
				if (mVelocityTracker == null) {
					break;
				}
				float deltaX = event.getRawX() - mDownX;
				mVelocityTracker.addMovement(event);
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocityX = mVelocityTracker.getXVelocity();
				float absVelocityX = Math.abs(velocityX);
				float absVelocityY = Math.abs(mVelocityTracker.getYVelocity());
				boolean dismiss = false;
				boolean dismissRight = false;
				// Distance rule: more than half the list width in either direction, e.g. over 540
				// px on a 1080 px list.
				if (Math.abs(deltaX) > mRecyclerView.getWidth() / 2 && mSwiping) {
					dismiss = true;
					dismissRight = deltaX > 0;
				} else if (mMinFlingVelocity <= absVelocityX && absVelocityX <= mMaxFlingVelocity
						&& absVelocityY < absVelocityX && mSwiping) {
					// A fling counts only in the direction the row was dragged.
					dismiss = (velocityX < 0) == (deltaX < 0);
					dismissRight = velocityX > 0;
				}
				// Checked after both rules, so neither a rightward drag nor a rightward fling
				// dismisses in left-only mode.
				if (mLeftOnly && dismissRight) {
					dismiss = false;
				}
				// Copied to finals because reset below clears the fields before the animation
				// ends.
				final View downView = mDownView;
				final int downPosition = mDownPosition;
				// A blocked dismiss falls to the next branch and slides back, since every dismiss
				// already requires mSwiping.
				if (dismiss && downView != null && !mCallbacks.blockDismissWithAnim(downPosition)) {
					downView.animate().translationX(dismissRight ? mRecyclerView.getWidth() : -mRecyclerView.getWidth())
							.alpha(0).setDuration(mAnimationTime).setListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									// Translation and alpha are restored after onDismiss, so the
									// view does not show up again shifted or invisible when it is
									// reused.
									downView.animate().setListener(null);
									mCallbacks.onDismiss(new int[]{downPosition});
									downView.setTranslationX(0);
									downView.setAlpha(1);
								}
							});
				} else if (downView != null && mSwiping) {
					slideBack(downView);
				} else if (downView != null && !mPaused) {
					// a tap (no swipe, the list not dragged): the row's click, as the holders leave their touches to this listener
					((TsViewHolder) mRecyclerView.getChildViewHolder(downView)).onClick(downView);
				}
				reset();
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (mVelocityTracker == null || mPaused) {
					break;
				}
				mVelocityTracker.addMovement(event);
				float deltaX = event.getRawX() - mDownX;
				float deltaY = event.getRawY() - mDownY;
				// A swipe starts once the horizontal travel exceeds the slop and is more than
				// twice the vertical travel. Example with slop 16: dx -40 with dy 15 starts a
				// swipe, but dy 25 does not, since 25 is not below 20.
				if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2
						&& (!mLeftOnly || deltaX < 0) && mCallbacks.canDismiss(mDownPosition)) {
					mSwiping = true;
					// Subtracted from the translation so the row starts moving from where the
					// finger crossed the slop instead of jumping.
					mSwipingSlop = deltaX > 0 ? mSlop : -mSlop;
					mRecyclerView.requestDisallowInterceptTouchEvent(true);
					mCommunicator.isDoingSwipeLeft(true);
					// A synthetic cancel makes the RecyclerView drop its own handling of this
					// gesture now that the row owns it.
					MotionEvent cancelEvent = MotionEvent.obtain(event);
					cancelEvent.setAction(MotionEvent.ACTION_CANCEL
							| (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
					mRecyclerView.onTouchEvent(cancelEvent);
					cancelEvent.recycle();
				}
				if (mSwiping) {
					if (mLeftOnly && deltaX > 0) {
						// In left-only mode, movement to the right is clamped to zero distance.
						deltaX = 0;
					}
					mDownView.setTranslationX(deltaX - mSwipingSlop);
					// Alpha falls linearly and reaches 0 at half the width; 270 px on a 1080 px
					// list gives 1 - 540/1080 = 0.5.
					mDownView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / mRecyclerView.getWidth())));
					// Returning true consumes the move, so the list does not scroll while a row is
					// being swiped.
					return true;
				}
				break;
			}
			default:
				break;
		}
		return false;
	}

	public final View findChildAt(int x, int y) {
		Rect rect = new Rect();
		for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
			View child = mRecyclerView.getChildAt(i);
			child.getHitRect(rect);
			if (rect.contains(x, y)) {
				return child;
			}
		}
		return null;
	}

	public final void slideBack(View view) {
		view.animate().translationX(0).alpha(1).setDuration(mAnimationTime).setListener(null);
	}

	public final void reset() {
		// The end is reported only when a swipe had started, pairing with the start call in
		// ACTION_MOVE.
		if (mSwiping) {
			mCommunicator.isDoingSwipeLeft(false);
		}
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
		}
		mVelocityTracker = null;
		mDownX = 0;
		mDownY = 0;
		mDownView = null;
		mDownPosition = RecyclerView.NO_POSITION;
		mSwiping = false;
	}
}
