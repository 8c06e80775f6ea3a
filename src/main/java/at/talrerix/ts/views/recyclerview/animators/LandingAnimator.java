/*
 * Scales and fades items. A removed item grows to 1.5 times its size while fading out. An added
 * item starts transparent at 1.5 times its size and shrinks to normal as it fades in, so it
 * appears to land in place.
 */
package at.talrerix.ts.views.recyclerview.animators;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class LandingAnimator extends BaseItemAnimator {

    @Override
    public void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        animation.alpha(0);
        animation.scaleX(1.5f);
        animation.scaleY(1.5f);
        animation.setDuration(getRemoveDuration());
        animation.setListener(new DefaultRemoveVpaListener(holder));
        animation.start();
        mRemoveAnimations.add(holder);
    }

    @Override
    public void preAnimateAdd(RecyclerView.ViewHolder holder) {
        super.preAnimateAdd(holder);
        ViewCompat.setAlpha(holder.itemView, 0);
        // This 1.5 start scale and the 0 alpha above are what animateAddImpl animates back to 1.0
        // and 1.
        ViewCompat.setScaleX(holder.itemView, 1.5f);
        ViewCompat.setScaleY(holder.itemView, 1.5f);
    }

    @Override
    public void animateAddImpl(final RecyclerView.ViewHolder holder) {
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        animation.alpha(1);
        animation.scaleX(1.0f);
        animation.scaleY(1.0f);
        animation.setDuration(getAddDuration());
        animation.setListener(new DefaultAddVpaListener(holder));
        animation.start();
        mAddAnimations.add(holder);
    }

}
