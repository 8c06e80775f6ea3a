/*
 * Builds LayoutTransition objects for animated layout changes, with a 200 ms base duration.
 */
package de.evlabex.paymentsdk.helpers.ui;

import android.animation.LayoutTransition;

public class AnimationHelper {

    public static LayoutTransition getLayoutTransition() {
        LayoutTransition transition = new LayoutTransition();
        // CHANGING is off by default in LayoutTransition; turning it on also animates children
        // that move because another child changed size.
        transition.enableTransitionType(LayoutTransition.CHANGING);
        transition.setDuration(200);
        return transition;
    }

    /** Children appear only after the others have moved. */
    public static LayoutTransition getLayoutTransitionWithSlowerAppearing() {
        LayoutTransition transition = getLayoutTransition();
        // The 200 ms delay equals the base duration, so new children appear once the others have
        // finished moving.
        transition.setStartDelay(LayoutTransition.APPEARING, 200);
        transition.setDuration(LayoutTransition.APPEARING, 400);
        return transition;
    }
}
