/*
 * Shows a spinning, tinted progress image and ties its rotation to the screen's lifecycle. The
 * constructor loads one rotation animation set to repeat forever, and setData starts it on each
 * bind after applying the data's color and top margin. onStop and onRecycled clear the animation
 * from the image, and onStart restarts the same animation, so the activity or fragment must
 * forward its start and stop events for the spinner to pause and resume. Swiping it away is always
 * refused.
 */
package at.talrerix.ts.views.recyclerview.v2.item.viewholder;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import at.ivb.tickets.R;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.views.recyclerview.v2.item.data.ProgressBarData;

public class ProgressBarViewHolder extends MainViewHolder<ProgressBarData> {

    public Animation rotationAnimation;
    public ImageView progressBar;

    public ProgressBarViewHolder(View root) {
        super(root);

        //bind views
        this.progressBar = (ImageView) root.findViewById(R.id.imageview_progressbar);

        //create animation for later usage onStart
        rotationAnimation = AnimationUtils.loadAnimation(AppManager.getActivityContext(), R.anim.rotation);
        // Repeating forever keeps the spinner turning until clearAnimation is called.
        rotationAnimation.setRepeatCount(Animation.INFINITE);

    }


    @Override
    public void setData(ProgressBarData data) {
        progressBar.setColorFilter(data.getColor());

        //start rotation animation
        progressBar.startAnimation(rotationAnimation);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
        params.topMargin = data.getMarginTop();
    }


    @Override
    public void onRecycled() {
        //important: remove & stop progresses
        progressBar.clearAnimation();
    }

    @Override
    public void onStop() {
        // Stopping does the same clean-up as recycling, ending the endless animation until onStart
        // restarts it.
        onRecycled();
    }

    @Override
    public void onStart() {
        //correctly restore animation if necessary
        if (progressBar != null && rotationAnimation != null) progressBar.startAnimation(rotationAnimation);
    }


    @Override
    public boolean isDismissable() {
        return false;
    }
}
