/*
 * A RelativeLayout that animates its own height whenever a measure pass yields a height different
 * from its current one. onMeasure detects the change and calls animateChange, whose ValueAnimator
 * writes each frame's height into the layout params and requests layout. The mAnimating and
 * mRequestedByAnimation flags keep those frame-driven passes from starting another animation. When
 * the animator ends, the layout params saved at its start are restored.
 */
package at.talrerix.ts.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import at.talrerix.ts.utils.L;

@SuppressLint("WrongConstant")
public class UltimateLayout extends RelativeLayout implements Animator.AnimatorListener {

    public static final String TAG = UltimateLayout.class.getSimpleName();

    /**
     * Layout params width and height saved when an animation starts, for example WRAP_CONTENT, and
     * put back when it ends.
     */
    public int origLayoutWidth;
    public int origLayoutHeight;

    /**
     * mAnimating is true from animateChange until the animator ends; mRequestedByAnimation marks a
     * pass caused by a frame and is cleared at the end of every onMeasure.
     */
    public boolean mAnimating = false;
    public boolean mRequestedByAnimation = false;

    public UltimateLayout(Context context) {
        super(context);
    }

    public UltimateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UltimateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Keep the layout visible once an animation ends
        super.setVisibility(View.VISIBLE);

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        L.warn(TAG, String.format("Layout changed: [%d,%d - %d,%d] [%d x %d]", l, t, r, b, b - t, r - l));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();
        L.warn(TAG, String.format("Layout measured (%x/%x) [%d x %d] ==> [%d x %d]", widthMeasureSpec, heightMeasureSpec, getWidth(), getHeight(), measuredWidth, measuredHeight));

        // Starts an animation only outside an animation, outside frame-driven passes, after a
        // first layout (height 0 skips it) and when the height changes, for example from 300 to
        // 500 px.
        if (!mAnimating && !mRequestedByAnimation && (getHeight() != 0) && (measuredHeight != getHeight())) {
            animateChange(measuredHeight);
            L.warn(TAG, "STARTING ANIMATION ");
        }

        // The pass triggered by the last frame runs after mAnimating is cleared, so it keeps the
        // current size instead of jumping to the restored params' measurement.
        if (!mAnimating && mRequestedByAnimation) {
            setMeasuredDimension(getWidth(), getHeight());
        }
        mRequestedByAnimation = false;
    }

    public final void animateChange(int newHeight) {

        mAnimating = true;
        origLayoutHeight = getLayoutParams().height;
        origLayoutWidth = getLayoutParams().width;


        // Animates from the current laid-out height to the new measured height over 500 ms,
        // slowing toward the end.
        ValueAnimator anim = ValueAnimator.ofInt(getHeight(), newHeight);

        // Duration 500ms
        anim.setDuration(500);

        anim.setInterpolator(new DecelerateInterpolator());

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // Get the Height value as animated during animation
                // frame
                int val = (int) animation.getAnimatedValue();

                // Change the layout's Height dynamically per Height
                // value
                getLayoutParams().height = val;
                L.warn(TAG, "TRIGGERING LAYOUT " + val);
                requestLayout();
                // requestLayout only schedules a pass, so setting the flag afterwards still marks
                // the resulting onMeasure as frame-driven.
                mRequestedByAnimation = true;
            }
        });

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }
            @Override
            public void onAnimationEnd(Animator animation) {

                L.warn(TAG, "ANIMATION FINISHED");
                mAnimating = false;
                // Restoring the params does not request layout by itself; the pending pass from
                // the last frame picks them up.
                getLayoutParams().height = origLayoutHeight;
                getLayoutParams().width = origLayoutWidth;

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Start Animation
        anim.start();
    }

}
