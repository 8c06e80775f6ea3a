package at.talrerix.ts.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

/**
 * A {@link View.OnTouchListener} that lets a single view be swiped to the left to dismiss it.
 * Taps on the view are reported as clicks through {@link DismissCallbacks}.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {

	// Cached Android ViewConfiguration and system-wide constant values
	public final int mSlop;
	public final int mMinFlingVelocity;
	public final int mMaxFlingVelocity;
	public final long mAnimationTime;
	public final int mInitialViewHeight;
	public final boolean mClickable;

	// Fixed properties
	public final View mView;
	public final DismissCallbacks mCallbacks;
	/**
	 * Starts at 1 and is re-read from the view on each touch until it is at least 2, so width
	 * divisions never divide by zero before layout.
	 */
	public int mViewWidth = 1; // 1 and not 0 to prevent dividing by zero

	// Transient properties
	public float mDownX;
	public float mDownY;
	public boolean mSwiping;
	public int mSwipingSlop;
	public VelocityTracker mVelocityTracker;
	public float mTranslationX;
	public boolean clickStart = false;
	public boolean forceClick = false;

	public final Object mToken;

	/**
	 * The callback interface used by {@link SwipeDismissTouchListener} to inform its client
	 * about touches, clicks and the dismissal of the view.
	 */
	public interface DismissCallbacks {
		/**
		 * Called to determine whether the view can be dismissed.
		 */
		boolean canDismiss();

		boolean canClick();

		void onActionUp();

		void onActionDown();

		/**
		 * Called when the view has been dismissed.
		 *
		 * @param view            The view to dismiss
		 * @param dismissToken    The token held by this listener.
		 */
		void onDismiss(View view, Object dismissToken);
		void onClick();

		void startedToDismiss(View view, Object dismissToken);

	}


	/**
	 * Constructs a new swipe-to-dismiss touch listener for the given view.
	 *
	 * @param view     The view to make dismissable.
	 * @param callbacks The callback to trigger when the user has indicated that she would like to
	 *                 dismiss the view.
	 */
	public SwipeDismissTouchListener(View view, DismissCallbacks callbacks, boolean clickable) {
		ViewConfiguration vc = ViewConfiguration.get(view.getContext());
		// Integer.MIN_VALUE marks a view without layout params; performDismiss then restores the
		// height measured before collapsing.
		mInitialViewHeight = view.getLayoutParams() == null ? Integer.MIN_VALUE: view.getLayoutParams().height;
		mSlop = vc.getScaledTouchSlop();
		// The platform minimum fling velocity is multiplied by 16, so only a fast flick dismisses
		// without dragging past half the width.
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity()*16;
		mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		mAnimationTime = view.getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime);
		mView = view;
		mToken =  null;
		mCallbacks = callbacks;
		mClickable = clickable;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// offset because the view is translated during swipe
		motionEvent.offsetLocation(mTranslationX, 0);

		if (mViewWidth < 2) {
			mViewWidth = mView.getWidth();
		}

		switch (motionEvent.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				if(mCallbacks.canClick()) {
					mCallbacks.onActionDown();
					if (mClickable || mCallbacks.canClick()) {
						clickStart = true;
					}
				}
				mDownX = motionEvent.getRawX();
				mDownY = motionEvent.getRawY();
				// Returning false here refuses the gesture, so no velocity tracker exists and
				// later UP, MOVE and CANCEL events return early.
				if (!mCallbacks.canDismiss() && !mClickable) {
					return false;
				}
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(motionEvent);
				return true;
			} // case action_down

			case MotionEvent.ACTION_UP: {
				mCallbacks.onActionUp();

				if (mVelocityTracker == null) {
					break;
				}

				float deltaX = motionEvent.getRawX() - mDownX;
				float deltaY = motionEvent.getRawY() - mDownY;

				//click and not just ignored movement
				if (mCallbacks.canClick() && (
						forceClick || (
						clickStart && Math.abs(deltaY) < 20 && Math.abs(deltaX) < 20))
						) {
					mCallbacks.onClick();

				} else {

					clickStart = false;

					clickStart = false;
					// Only leftward drags can dismiss; rightward or non-dismissable releases
					// always animate back.
					if (deltaX < 0 && mCallbacks.canDismiss()) {
						mVelocityTracker.addMovement(motionEvent);
						mVelocityTracker.computeCurrentVelocity(1000);
						float velocityX = mVelocityTracker.getXVelocity();
						float absVelocityX = Math.abs(velocityX);
						float absVelocityY = Math.abs(mVelocityTracker.getYVelocity());
						boolean dismiss = false;
						// Dragging past half the width dismisses regardless of speed, e.g. more
						// than 200 px on a 400 px view.
						if (Math.abs(deltaX) > mViewWidth / 2 && mSwiping) {
							dismiss = true;
						}
						else if (mMinFlingVelocity <= absVelocityX
								&& absVelocityX <= mMaxFlingVelocity
								&& absVelocityY < absVelocityX
								&& absVelocityY < absVelocityX
								&& mSwiping
								&& (velocityX < 0) == (deltaX < 0)) {
							dismiss = true;
						}
						if (dismiss) {
							// dismiss
							removeLeft();
						} else if (mSwiping) {
							// cancel
							animateBackToStart();
						}

					} else {
						animateBackToStart();
					}
					if (mVelocityTracker != null) {
						mVelocityTracker.recycle();
					}
					mVelocityTracker = null;
					mTranslationX = 0;
					mDownX = 0;
					mDownY = 0;
					mSwiping = false;

				}
				break;
			} // case action_up

			case MotionEvent.ACTION_CANCEL: {
				clickStart = false;
				if (mVelocityTracker == null) {
					break;
				}

				animateBackToStart();

				mVelocityTracker.recycle();
				mVelocityTracker = null;
				mTranslationX = 0;
				mDownX = 0;
				mDownY = 0;
				mSwiping = false;
				break;
			} // case cancel event

			case MotionEvent.ACTION_MOVE: {
				forceClick = false;
				if (mVelocityTracker == null) {
					break;
				}
				mVelocityTracker.addMovement(motionEvent);
				float deltaX = motionEvent.getRawX() - mDownX;
				float deltaY = motionEvent.getRawY() - mDownY;
				// A swipe starts once horizontal travel exceeds touch slop and vertical travel is
				// under half of it.
				if (Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
					mSwiping = true;
					mSwipingSlop = (deltaX > 0 ? mSlop : -mSlop);
					// Stops a scrolling parent from taking over the gesture once a horizontal
					// swipe is recognised.
					mView.getParent().requestDisallowInterceptTouchEvent(true);

					// Cancel the view's own touch handling
					MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
					// The view gets a CANCEL so it drops any pressed or click state it began
					// tracking on DOWN.
					cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
										  (motionEvent.getActionIndex()
										   << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
					mView.onTouchEvent(cancelEvent);
					cancelEvent.recycle();
				}

				if (mSwiping && mCallbacks.canDismiss()) {
					mCallbacks.onActionUp();
					clickStart = false;
					if (deltaX < 0) {
						mTranslationX = deltaX;
						// The slop is subtracted so the view does not jump by the slop distance
						// when swiping starts.
						mView.setTranslationX(deltaX - mSwipingSlop);
						// Alpha falls linearly and reaches 0 at half the width, e.g. 0.5 after 100
						// px on a 400 px view.
						mView.setAlpha(Math.max(0f, Math.min(1f,
								1f - 2f * Math.abs(deltaX) / mViewWidth)));
						return true;
					}
				} else if (!mSwiping) {
					// Vertical movement over 11 px without a swipe ends the pressed state through
					// onActionUp.
					if (Math.abs(deltaY) > 11) {
						mCallbacks.onActionUp();
					}
					forceClick = true;
				}

				break;
			} // case action_move

		}
		return false;
	}

	public final void animateBackToStart() {
		mView.animate()
				.translationX(0)
				.alpha(1)
				.setDuration(mAnimationTime)
				.setInterpolator(new OvershootInterpolator())
				.setListener(null);
	}

	/**
	 * Slides the view one width to the left, then collapses its height through performDismiss.
	 */
	public final void removeLeft() {
		mView.animate()
				.translationX(-mViewWidth)
				.alpha(1)
				.setDuration(mAnimationTime)
				.setInterpolator(new OvershootInterpolator())
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						mCallbacks.startedToDismiss(mView, mToken);
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						performDismiss();
					}
				});
	}

	/**
	 * Collapses the dismissed view to a height of 1, then fires the dismiss callback and
	 * restores the view's alpha, translation and height.
	 */
	public final void performDismiss() {
		// This triggers layout on each animation frame.

		final ViewGroup.LayoutParams lp = mView.getLayoutParams();
		final int originalHeight = mView.getHeight();

		// Collapses to 1 rather than 0, so the view keeps a height during the animation.
		ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(mAnimationTime);

		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The callback runs before the view is reset, so it sees the collapsed view; the
				// reset readies a recycled view for reuse.
				mCallbacks.onDismiss(mView, mToken);
				mView.setAlpha(1f);
				mView.setTranslationX(0);
				lp.height = mInitialViewHeight == Integer.MIN_VALUE ? originalHeight :  mInitialViewHeight;
				mView.setLayoutParams(lp);
			}
		});

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				lp.height = (Integer) valueAnimator.getAnimatedValue();
				mView.setLayoutParams(lp);
			}
		});

		animator.start();
	}
}
