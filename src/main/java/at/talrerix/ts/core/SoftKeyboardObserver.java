/*
 * Acts as a global-layout listener. register attaches it to the root view's tree and keeps the
 * window to measure, and unregister detaches it. On each layout pass it compares the decor view's
 * height with the bottom of the visible frame, and it sends an event only when the state flips.
 */
package at.talrerix.ts.core;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;

/**
 * Watches the visible height of a window's content and sends SOFT_KEYBOARD_SHOWN / _HIDDEN on
 * the NavigationBus when the keyboard covers more than a quarter of it, or stops doing so.
 */
public final class SoftKeyboardObserver implements ViewTreeObserver.OnGlobalLayoutListener {

    public View mRootView;
    public Window mWindow;
    /**
     * Last reported state. It starts false, so the first layout with the keyboard hidden sends
     * nothing.
     */
    public boolean mKeyboardShown;

    public void register(View rootView, Window window) {
        mRootView = rootView;
        mWindow = window;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void unregister() {
        if (mRootView != null) {
            mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            mRootView = null;
            mWindow = null;
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mWindow.getDecorView().getWindowVisibleDisplayFrame(visible);
        int height = mWindow.getDecorView().getHeight();
        // Example: height 2000 and visible bottom 1200 give 800 > 500, so shown; bottom 1900 gives
        // 100, so hidden. A height of 0 before layout counts as hidden.
        boolean shown = height > 0 && height - visible.bottom > height / 4;
        if (shown != mKeyboardShown) {
            mKeyboardShown = shown;
            NavigationBus.getInstance().sendEvent(new NavigationEvent(shown ? NavigationEvent.NavigationEventType.SOFT_KEYBOARD_SHOWN
                    : NavigationEvent.NavigationEventType.SOFT_KEYBOARD_HIDDEN));
        }
    }
}
