/*
 * Animates a RelativeLayout's visibility changes instead of applying them at once. setVisibility
 * stores the target in mDesiredVisibility and records the current size; when showing, it first
 * makes the view visible at zero alpha. The view then fades and slides along the axis chosen by
 * type over 500 ms. The stored target is applied only in onAnimationEnd, so a hiding view stays
 * laid out and visible until its animation finishes. The axis can be set from a RoboBinding
 * "animType" one-way attribute.
 */
package at.talrerix.ts.views;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;

@SuppressLint("WrongConstant")
public class AnimatedLayout extends RelativeLayout implements Animator.AnimatorListener {

    public enum AnimatedLayoutType {
        VERTICAL, HORIZONTAL
    }

    /**
     * -1 equals none of the View visibility constants, so the first setVisibility call always
     * passes the change check and animates.
     */
    public int mDesiredVisibility = -1;
    public int currHeight;
    public int currWidth;
    public AnimatedLayoutType type = AnimatedLayoutType.VERTICAL;

    public AnimatedLayout(Context context) {
        super(context);
    }

    public AnimatedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVisibility(int visibility) {
        // Repeating the current target is ignored, so an animation already running toward it is
        // not restarted.
        if (mDesiredVisibility != visibility) {
            // Size is captured before any visibility change so the slide distance matches the
            // on-screen size; a view not yet laid out reports 0 and only fades.
            currHeight = getHeight();
            currWidth = getWidth();

            // Showing needs the view visible for the animation to be seen, and alpha 0 makes it
            // fade in from transparent.
            if (visibility == View.VISIBLE) {
                super.setVisibility(visibility);
                setAlpha(0);
            }

            mDesiredVisibility = visibility;
            // Hiding keeps the view visible here; onAnimationEnd applies the hidden state after
            // the fade.
            triggerDisappearAnimation(visibility != View.VISIBLE);
        }
    }

    public final void triggerDisappearAnimation(boolean willHide) {

        switch (type) {

            case VERTICAL: {
                animateVertical(willHide);
                break;
            }

            case HORIZONTAL: {
                animateHorizontal(willHide);
                break;
            }

            default: {
                animateVertical(willHide);
                break;
            }
        }
    }

    public final void animateVertical(boolean willHide) {

        // Hiding a 300 px tall view moves it to translationY 300 while alpha drops to 0; showing
        // returns both to their resting values 0 and 1.
        this.animate()
                .alpha(willHide ? 0 : 1)
                .translationY(willHide ? currHeight : 0)
                .setDuration(500)
                .setListener(this).start();
    }

    public final void animateHorizontal(boolean willHide) {

        this.animate()
                .alpha(willHide ? 0 : 1)
                .translationX(willHide ? -currWidth : 0)
                .setDuration(500)
                .setListener(this).start();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Calls the superclass directly so the stored target is applied without starting another
        // animation through the override.
        super.setVisibility(mDesiredVisibility);
    }

    @Override
    public void onAnimationCancel(Animator animation) { }

    @Override
    public void onAnimationRepeat(Animator animation) { }

    @Override
    public void onAnimationStart(Animator animation) { }

    public static class AnimationTypeAttribute implements OneWayPropertyViewAttribute<AnimatedLayout, AnimatedLayoutType> {

        @Override
        public void updateView(AnimatedLayout view, AnimatedLayoutType value) {
            // Only affects visibility changes made after the binding updates the value.
            view.type = value;
        }
    }

    public static class AnimatedLayoutBinding implements ViewBinding<AnimatedLayout> {
        @Override
        public void mapBindingAttributes(BindingAttributeMappings<AnimatedLayout> mapping) {
            mapping.mapOneWayProperty(AnimationTypeAttribute.class, "animType");
        }
    }
}
