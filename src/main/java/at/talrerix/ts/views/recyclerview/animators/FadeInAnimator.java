/*
 * Fades RecyclerView items in and out by animating only their alpha. preAnimateAdd makes a new
 * item invisible, animateAddImpl fades it to full opacity, and animateRemoveImpl fades a removed
 * item to transparent. Each started animation's holder is recorded in the base class's add or
 * remove list.
 */
package at.talrerix.ts.views.recyclerview.animators;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class FadeInAnimator extends BaseItemAnimator {

    @Override
    public void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        animation.alpha(0);
        animation.setDuration(getRemoveDuration());
        animation.setListener(new DefaultRemoveVpaListener(holder));
        animation.start();
        mRemoveAnimations.add(holder);
    }

    @Override
    public void preAnimateAdd(RecyclerView.ViewHolder holder) {
        super.preAnimateAdd(holder);
        // This must run before animateAddImpl, which animates alpha from this 0 up to 1.
        ViewCompat.setAlpha(holder.itemView, 0);
    }

    @Override
    public void animateAddImpl(final RecyclerView.ViewHolder holder) {
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        animation.alpha(1);
        animation.setDuration(getAddDuration());
        animation.setListener(new DefaultAddVpaListener(holder));
        animation.start();
        mAddAnimations.add(holder);
    }

}
