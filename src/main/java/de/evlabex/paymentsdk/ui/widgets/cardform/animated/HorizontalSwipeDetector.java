/*
 * Classifies a touch sequence as either a horizontal swipe or a click for a
 * HorizontalSwipeListener, using only the x distance between finger down and finger up. Both
 * distance limits are fixed at construction from the screen density.
 */
package de.evlabex.paymentsdk.ui.widgets.cardform.animated;

import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;

import de.evlabex.paymentsdk.helpers.ui.HorizontalSwipeListener;

public class HorizontalSwipeDetector implements View.OnTouchListener {

    public HorizontalSwipeListener listener;
    public float touchSlop;

    /**
     * Represent swipe distance measured from first finger down to event finger up
     */
    public float swipeDistanceThreshold;
    public float touchDownX;

    public HorizontalSwipeDetector(final HorizontalSwipeListener listener, float density) {
        // Both limits are in pixels. With density 2, the swipe threshold is 100.5 and the slop is
        // 20.5.
        this.swipeDistanceThreshold = 50.0F * density + 0.5f;
        this.touchSlop = 10.0F * density + 0.5f;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // remember where we started
                touchDownX = event.getX();
                // Returning true on down is what makes the view deliver the later up event to this
                // listener.
                return true;

            case MotionEvent.ACTION_UP:
                // retrieve where we stoped
                float upX = event.getX();
                float deltaX = upX - touchDownX;
                // Movement beyond the threshold in either direction is a swipe, and movement
                // within the slop is a click at the up position. Anything in between, such as 50px
                // at density 2, is ignored and returns false.
                if (deltaX < -swipeDistanceThreshold
                        || deltaX > swipeDistanceThreshold) {
                    listener.onHorizontalSwipe();
                } else if (deltaX < touchSlop && deltaX > -touchSlop) {
                    return listener.handleClickEvent((int)event.getX(), (int)event.getY());
                }
                return false;

            default:
                return false;
        }
    }


}
