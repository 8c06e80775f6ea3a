/*
 * Slides items sideways while fading them. A removed item moves right by half the root view's
 * width and fades out. An added item starts at that offset, transparent, and moves back to its
 * laid-out position while fading in. preAnimateAdd sets the start state that animateAddImpl
 * animates from.
 */
package at.talrerix.ts.views.recyclerview.animators;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class FadeInRightAnimator extends BaseItemAnimator {

    @Override
    public void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        // The offset is half the root view's width, so a root 1080 px wide gives a shift of 540 px
        // to the right.
        animation.translationX(holder.itemView.getRootView().getWidth() * 0.5f);
        animation.alpha(0);
        animation.setDuration(getRemoveDuration());
        animation.setListener(new DefaultRemoveVpaListener(holder));
        animation.start();
        mRemoveAnimations.add(holder);
    }

    @Override
    public void preAnimateAdd(RecyclerView.ViewHolder holder) {
        super.preAnimateAdd(holder);
        View itemView = holder.itemView;
        ViewCompat.setTranslationX(itemView, itemView.getRootView().getWidth() * 0.5f);
        ViewCompat.setAlpha(holder.itemView, 0);
    }

    @Override
    public void animateAddImpl(final RecyclerView.ViewHolder holder) {
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        animation.translationX(0);
        animation.alpha(1);
        // Adds use a fixed 400 ms with deceleration rather than getAddDuration().
        animation.setDuration(400);
        animation.setListener(new DefaultAddVpaListener(holder));
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
        mAddAnimations.add(holder);
    }

}
