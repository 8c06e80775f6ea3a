/*
 * RecyclerView reports each item change through an animate call, which only queues the holder in a
 * pending list. runPendingAnimations then starts removals at once through the subclass. Moves and
 * additions go to waiting lists and start from a runnable, delayed by the remove duration when
 * there were removals. A holder goes from pending to waiting to a running list, and its finish is
 * dispatched when it leaves that path. endAnimation can take it out at any stage, and the end of
 * the whole batch is reported only once all eight lists are empty.
 */
package at.talrerix.ts.views.recyclerview.animators;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Item animator whose subclasses give the add and remove animations; items that move slide to
 * their new place, changes are not animated. Removals run first, moves and additions after them.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {

	/**
	 * The pending lists fill between passes and runPendingAnimations empties them. The three
	 * Animations lists hold holders whose animation has started, and a finish is dispatched only
	 * for a holder found there.
	 */
	public final ArrayList<RecyclerView.ViewHolder> mPendingRemovals = new ArrayList<>();
	public final ArrayList<RecyclerView.ViewHolder> mPendingAdditions = new ArrayList<>();
	public final ArrayList<RecyclerView.ViewHolder> mPendingMoves = new ArrayList<>();
	public final ArrayList<RecyclerView.ViewHolder> mAddAnimations = new ArrayList<>();
	public final ArrayList<RecyclerView.ViewHolder> mRemoveAnimations = new ArrayList<>();
	public final ArrayList<RecyclerView.ViewHolder> mMoveAnimations = new ArrayList<>();
	/**
	 * Holds moves and additions already taken from the pending lists whose runnable has not run
	 * yet. Taking a holder out here, as endAnimation does, keeps the runnable from starting it.
	 */
	private final ArrayList<RecyclerView.ViewHolder> mWaitingMoves = new ArrayList<>();
	private final ArrayList<RecyclerView.ViewHolder> mWaitingAdditions = new ArrayList<>();

	/**
	 * Must add the holder to mRemoveAnimations before starting, since DefaultRemoveVpaListener
	 * dispatches the finish only for holders it can remove from that list; the same holds for
	 * additions and mAddAnimations.
	 */
	public abstract void animateRemoveImpl(RecyclerView.ViewHolder holder);

	public abstract void animateAddImpl(RecyclerView.ViewHolder holder);

	/**
	 * Runs before the add is queued; subclasses can override it to put the view in the state the
	 * add animation starts from.
	 */
	public void preAnimateAdd(RecyclerView.ViewHolder holder) {
		clear(holder.itemView);
	}

	@Override
	public boolean animateRemove(RecyclerView.ViewHolder holder) {
		// Ending first finishes any earlier animation or queue entry of the same holder, so it is
		// never queued twice.
		endAnimation(holder);
		mPendingRemovals.add(holder);
		return true;
	}

	@Override
	public boolean animateAdd(RecyclerView.ViewHolder holder) {
		endAnimation(holder);
		preAnimateAdd(holder);
		mPendingAdditions.add(holder);
		return true;
	}

	@Override
	public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
		View view = holder.itemView;
		// The translation is read before endAnimation, so the start is where the view is drawn
		// now. Example: a layout move from y 100 to 40 while translationY is 10 gives fromY 110
		// and a new translationY of 70.
		fromX += (int) view.getTranslationX();
		fromY += (int) view.getTranslationY();
		endAnimation(holder);
		// Nothing to animate: the finish is dispatched at once, and false tells RecyclerView no
		// animation was queued.
		if (fromX == toX && fromY == toY) {
			dispatchMoveFinished(holder);
			return false;
		}
		// Draws the view at its old place; animateMoveImpl then slides the translation back to 0.
		view.setTranslationX(fromX - toX);
		view.setTranslationY(fromY - toY);
		mPendingMoves.add(holder);
		return true;
	}

	@Override
	public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
			int fromX, int fromY, int toX, int toY) {
		// The same holder means only its position changed. Two holders are finished at once, the
		// old one flagged true, and nothing is animated.
		if (oldHolder == newHolder) {
			return animateMove(oldHolder, fromX, fromY, toX, toY);
		}
		dispatchChangeFinished(oldHolder, true);
		if (newHolder != null) {
			dispatchChangeFinished(newHolder, false);
		}
		return false;
	}

	@Override
	public void runPendingAnimations() {
		// Taken before the list is cleared; it decides whether moves and additions must wait for
		// removals.
		boolean removals = !mPendingRemovals.isEmpty();
		for (RecyclerView.ViewHolder holder : mPendingRemovals) {
			animateRemoveImpl(holder);
		}
		mPendingRemovals.clear();
		// Copies keep this batch apart, since later animate calls refill the pending lists.
		final List<RecyclerView.ViewHolder> moves = new ArrayList<>(mPendingMoves);
		final List<RecyclerView.ViewHolder> additions = new ArrayList<>(mPendingAdditions);
		mPendingMoves.clear();
		mPendingAdditions.clear();
		mWaitingMoves.addAll(moves);
		mWaitingAdditions.addAll(additions);
		if (moves.isEmpty() && additions.isEmpty()) {
			return;
		}
		Runnable runner = new Runnable() {
			@Override
			public void run() {
				for (RecyclerView.ViewHolder holder : moves) {
					// remove is false when endAnimation took the holder out meanwhile, so an ended
					// item is never started.
					if (mWaitingMoves.remove(holder)) {
						animateMoveImpl(holder);
					}
				}
				for (RecyclerView.ViewHolder holder : additions) {
					if (mWaitingAdditions.remove(holder)) {
						animateAddImpl(holder);
					}
				}
			}
		};
		if (removals) {
			// Any queued view can host the post; index 0 exists because both lists are not empty.
			View view = (!moves.isEmpty() ? moves.get(0) : additions.get(0)).itemView;
			ViewCompat.postOnAnimationDelayed(view, runner, getRemoveDuration());
		} else {
			runner.run();
		}
	}

	public void animateMoveImpl(final RecyclerView.ViewHolder holder) {
		ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
		// Added before start, so the end callback finds the holder.
		mMoveAnimations.add(holder);
		animation.translationX(0).translationY(0).setDuration(getMoveDuration())
				.setListener(new VpaListenerAdapter() {
					@Override
					public void onAnimationStart(View view) {
						dispatchMoveStarting(holder);
					}

					@Override
					public void onAnimationEnd(View view) {
						clear(view);
						// Dispatches only while the holder is still listed, so each move finishes
						// once.
						if (mMoveAnimations.remove(holder)) {
							dispatchMoveFinished(holder);
							dispatchFinishedWhenDone();
						}
					}
				}).start();
	}

	@Override
	public void endAnimation(RecyclerView.ViewHolder holder) {
		View view = holder.itemView;
		// Cancels any running property animation. Only holders still pending or waiting have their
		// view reset and finish dispatched here.
		ViewCompat.animate(view).cancel();
		if (mPendingRemovals.remove(holder)) {
			clear(view);
			dispatchRemoveFinished(holder);
		}
		// A holder in either the pending or the waiting list has not started adding;
		// short-circuiting ends it once.
		if (mPendingAdditions.remove(holder) || mWaitingAdditions.remove(holder)) {
			clear(view);
			dispatchAddFinished(holder);
		}
		if (mPendingMoves.remove(holder) || mWaitingMoves.remove(holder)) {
			clear(view);
			dispatchMoveFinished(holder);
		}
		dispatchFinishedWhenDone();
	}

	@Override
	public void endAnimations() {
		// A snapshot is iterated because endAnimation removes from these same lists.
		List<RecyclerView.ViewHolder> all = new ArrayList<>();
		all.addAll(mPendingRemovals);
		all.addAll(mPendingAdditions);
		all.addAll(mPendingMoves);
		all.addAll(mWaitingAdditions);
		all.addAll(mWaitingMoves);
		all.addAll(mRemoveAnimations);
		all.addAll(mAddAnimations);
		all.addAll(mMoveAnimations);
		for (RecyclerView.ViewHolder holder : all) {
			endAnimation(holder);
		}
		// Dispatched even when no holder was ended.
		dispatchAnimationsFinished();
	}

	@Override
	public boolean isRunning() {
		return !mPendingRemovals.isEmpty() || !mPendingAdditions.isEmpty() || !mPendingMoves.isEmpty()
				|| !mRemoveAnimations.isEmpty() || !mAddAnimations.isEmpty() || !mMoveAnimations.isEmpty()
				|| !mWaitingMoves.isEmpty() || !mWaitingAdditions.isEmpty();
	}

	public void dispatchFinishedWhenDone() {
		// Called after each single finish; the batch end is reported only when every list is
		// empty.
		if (!isRunning()) {
			dispatchAnimationsFinished();
		}
	}

	/**
	 * Resets every property the animations may change, so views are reused untransformed.
	 */
	public static void clear(View view) {
		view.setAlpha(1);
		view.setScaleX(1);
		view.setScaleY(1);
		view.setTranslationX(0);
		view.setTranslationY(0);
		view.setRotation(0);
	}

	public static class VpaListenerAdapter implements ViewPropertyAnimatorListener {
		@Override
		public void onAnimationStart(View view) {
		}

		@Override
		public void onAnimationEnd(View view) {
		}

		@Override
		public void onAnimationCancel(View view) {
		}
	}

	/**
	 * Intended for subclasses' add animations: start is reported when the animation starts, and
	 * the finish only if the holder is still in mAddAnimations.
	 */
	public class DefaultAddVpaListener extends VpaListenerAdapter {
		public final RecyclerView.ViewHolder mViewHolder;

		public DefaultAddVpaListener(RecyclerView.ViewHolder holder) {
			mViewHolder = holder;
		}

		@Override
		public void onAnimationStart(View view) {
			dispatchAddStarting(mViewHolder);
		}

		@Override
		public void onAnimationEnd(View view) {
			clear(view);
			if (mAddAnimations.remove(mViewHolder)) {
				dispatchAddFinished(mViewHolder);
				dispatchFinishedWhenDone();
			}
		}
	}

	public class DefaultRemoveVpaListener extends VpaListenerAdapter {
		public final RecyclerView.ViewHolder mViewHolder;

		public DefaultRemoveVpaListener(RecyclerView.ViewHolder holder) {
			mViewHolder = holder;
		}

		@Override
		public void onAnimationStart(View view) {
			dispatchRemoveStarting(mViewHolder);
		}

		@Override
		public void onAnimationEnd(View view) {
			clear(view);
			if (mRemoveAnimations.remove(mViewHolder)) {
				dispatchRemoveFinished(mViewHolder);
				dispatchFinishedWhenDone();
			}
		}
	}
}
