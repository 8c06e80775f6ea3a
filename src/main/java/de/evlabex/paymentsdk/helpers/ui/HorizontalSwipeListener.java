package de.evlabex.paymentsdk.helpers.ui;

/**
 * Receives horizontal swipes and taps with their coordinates from a touch-handling view.
 */
public interface HorizontalSwipeListener {

    void onHorizontalSwipe();

    /** Returns true when the click was handled. */
    boolean handleClickEvent(int xPosition, int yPosition);
}
