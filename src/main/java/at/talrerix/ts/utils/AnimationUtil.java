/*
 * Static helpers that animate views with property animators: fading visibility, fading combined
 * with a 50-pixel vertical slide, cross-fading two views, and animating layout height. Each static
 * helper builds its animators, starts them at once and returns. The final visibility, VISIBLE or
 * GONE, is set later in animator listeners, and callers learn of completion only through a
 * ButtonBlockListener where one is passed. The height helpers write LayoutParams.height on every
 * frame, so the view keeps a fixed height afterwards. ResizeViewAnimation does the same through
 * the older view Animation framework.
 */
package at.talrerix.ts.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class AnimationUtil {

    /**
     * Fades between fully transparent and opaque; see the four-argument overload.
     */
    public final static void animateVisibilityWithFade(final View view, final boolean visible, final long duration) {
        animateVisibilityWithFade(view, visible, duration, 0.0f);
    }

    /**
     * from is the alpha at the hidden end. Showing runs from→1 and hiding runs 1→from. For
     * example, from 0.3 with visible false animates alpha 1.0 to 0.3 and then sets GONE.
     */
    public final static void animateVisibilityWithFade(final View view, final boolean visible, final long duration, final float from) {
        ObjectAnimator stateTransitionAnimator;
        if (visible) {
            // The view must be VISIBLE before the fade in starts, or the alpha change could not be
            // seen.
            view.setVisibility(View.VISIBLE);
            stateTransitionAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, from, 1.0f);
        } else {
            stateTransitionAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f, from);
        }

        stateTransitionAnimator.setDuration(duration);
        // When the animation ends, a hidden view is set GONE so it no longer takes layout space.
        // Its alpha stays at from.
        stateTransitionAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (visible) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        });
        stateTransitionAnimator.start();

    }

    /**
     * Fades the view and slides it 50 px at the same time: down into place when showing and up out
     * of place when hiding. The container, if given, follows the view's visibility. The listener,
     * if given, is told when the fade ends or is cancelled.
     */
    public final static void animateAlphaAndSlide(final View view, final boolean visible, final long duration, final View container, final ButtonBlockListener buttonBlockListener) {

        ObjectAnimator stateTransitionAnimator;
        ObjectAnimator yTransitionAnimator;

        if (visible) {
            view.setVisibility(View.VISIBLE);
            if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
            stateTransitionAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f);

            // The TRANSLATION_Y values are taken from getTranslationY(), the view's current
            // translation. For example, a view with translation 0 animates its translation from -50 to 0.
            yTransitionAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getTranslationY() - 50, view.getTranslationY());
        } else {
            stateTransitionAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f, 0.0f);
            // Hiding moves the view from its current translation to 50 less, for example 0 to -50.
            // The translation stays at that value afterwards, so a following show call computes
            // its range from -50.
            yTransitionAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getTranslationY(), view.getTranslationY() - 50);
        }

        stateTransitionAnimator.setDuration(duration);
        yTransitionAnimator.setDuration(duration);

        // Only the alpha animator gets listeners. Both animators have the same duration and start
        // together, so its end also marks the end of the slide.
        stateTransitionAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (visible) {
                    view.setVisibility(View.VISIBLE);
                    if (container != null) {
                        container.setVisibility(View.VISIBLE);
                    }
                    if (buttonBlockListener != null) {
                        buttonBlockListener.onWorkFinish();
                    }
                } else {
                    view.setVisibility(View.GONE);
                    if (container != null) {
                        container.setVisibility(View.GONE);
                    }
                    if (buttonBlockListener != null) {
                        buttonBlockListener.onWorkFinish();
                    }
                }
            }

            // Cancel applies the same final visibility and callback as a normal end, so the view
            // is not left half faded.
            @Override
            public void onAnimationCancel(Animator animation) {
                if (visible) {
                    view.setVisibility(View.VISIBLE);
                    if (container != null) {
                        container.setVisibility(View.VISIBLE);
                    }
                    if (buttonBlockListener != null) {
                        buttonBlockListener.onWorkFinish();
                    }
                } else {
                    view.setVisibility(View.GONE);
                    if (container != null) {
                        container.setVisibility(View.GONE);
                    }
                    if (buttonBlockListener != null) {
                        buttonBlockListener.onWorkFinish();
                    }
                }
            }
        });

        AnimatorSet set = new AnimatorSet();
        // The interpolator set on the AnimatorSet is applied to both child animators.
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.play(stateTransitionAnimator).with(yTransitionAnimator);
        set.start();

    }

    /**
     * Cross-fades two views: fadeOut goes 1→0 in half the duration, then fadeIn goes 0→1 in the
     * other half. For example, duration 600 gives two fades of 300 ms. animListener is called
     * without a null check, so it must be non-null.
     */
    public final static void changeViewWithFade(final View fadeOut, final View fadeIn, final long duration, final ButtonBlockListener animListener) {
        fadeIn.setVisibility(View.VISIBLE);
        // fadeIn is made visible at alpha 0 right away, so it takes layout space but stays unseen
        // until the second fade starts.
        fadeIn.setAlpha(0.0f);
        fadeOut.setVisibility(View.VISIBLE);

        final ObjectAnimator alphaAnimation_1 = ObjectAnimator.ofFloat(fadeOut, View.ALPHA, 1.0f, 0.0f);
        alphaAnimation_1.setDuration(duration / 2);

        final ObjectAnimator alphaAnimation_2 = ObjectAnimator.ofFloat(fadeIn, View.ALPHA, 0.0f, 1.0f);
        alphaAnimation_2.setDuration(duration / 2);

        alphaAnimation_2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animListener.onWorkFinish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animListener.onWorkFinish();
            }
        });

        // chain animation: fade in starts after fade out ends
        alphaAnimation_1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                alphaAnimation_2.start();
                // fadeOut is set GONE only after its alpha has reached 0.
                fadeOut.setVisibility(View.GONE);
            }
        });

        alphaAnimation_1.start();
    }

    /**
     * Animates the height from the current laid-out height to targetHeight, for example 100 to 300
     * over duration ms. The same LayoutParams object is changed on every frame, and
     * setLayoutParams triggers a new layout pass.
     */
    public static void smoothResizeView(final View view, final int targetHeight, final int duration) {
        ValueAnimator heightAnimator = ValueAnimator.ofInt(view.getHeight(), targetHeight);
        heightAnimator.setDuration(duration);
        final ViewGroup.LayoutParams params = view.getLayoutParams();

        // update height value gradually to target value
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();
                params.height = val;
                view.setLayoutParams(params);
            }
        });
        heightAnimator.start();
    }

    public final static void smoothShowViewWithResizeHeightAndLayoutUpdate(final View view, int duration) {
        view.setVisibility(View.VISIBLE);
        // Measuring with UNSPECIFIED gives the height the view wants with no limit from its
        // parent. That height is the animation target.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Because the animation starts at 0, the view collapses to zero height on the first frame
        // after being made visible and then grows.
        ValueAnimator anim = ValueAnimator.ofInt(0, view.getMeasuredHeight());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = val;
                view.setLayoutParams(layoutParams);
            }
        });
        anim.setDuration(duration);
        anim.start();
    }

    public final static void smoothHideViewWithResizeHeightAndLayoutUpdate(final View view, int duration) {
        // Starts from getMeasuredHeight, the result of the last measure pass, shrinks to 0 and
        // then hides the view. LayoutParams.height stays 0 afterwards, so the view needs the show
        // helper or a reset height to appear again.
        ValueAnimator anim = ValueAnimator.ofInt(view.getMeasuredHeight(), 0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = val;
                view.setLayoutParams(layoutParams);
            }
        });
        anim.setDuration(duration);
        // Both end and cancel set GONE, so the view is hidden however the animation stops.
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        anim.start();
    }

    /**
     * View Animation that moves the layout height linearly with interpolatedTime. setParams must
     * be called before the animation runs; otherwise both fields are 0 and every frame sets the
     * height to 0.
     */
    public static class ResizeViewAnimation extends Animation {
        public int startHeight;
        public int deltaHeight; // distance between start and end height
        public final View view;

        public ResizeViewAnimation(final View view) {
            super();
            this.view = view;
        }

        @Override
        public void applyTransformation(final float interpolatedTime, final Transformation transformation) {
            // For example, start 100 and end 40 give a delta of -60, so at interpolatedTime 0.5
            // the height is 70. The int cast truncates toward zero.
            view.getLayoutParams().height = (int) (startHeight + deltaHeight * interpolatedTime);
            view.requestLayout();
        }

        public void setParams(final int startHeight, final int endHeight) {
            this.startHeight = startHeight;
            deltaHeight = endHeight - startHeight;
        }

        /**
         * Returning true tells the framework that this animation changes the view's bounds.
         */
        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    /**
     * Completion callback for the slide and cross-fade helpers, called from the alpha animator's
     * end or cancel listener.
     */
    public interface ButtonBlockListener {
        public void onWorkFinish();
    }
}
