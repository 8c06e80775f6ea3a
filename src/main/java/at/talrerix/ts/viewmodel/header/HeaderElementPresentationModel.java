/*
 * Base model for header elements. It shares one HeaderElementView between init, swipeIn and
 * swipeOut and positions it by its x coordinate against the display width from SystemUtils. init
 * must run first: until a view is set, swipeIn only activates the model and swipeOut does nothing.
 */
package at.talrerix.ts.viewmodel.header;

import android.view.View;
import android.view.ViewGroup;

import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.views.header.HeaderElementView;

/**
 * Base of the header element models: holds the element's view and slides it in to its place or
 * out past the right edge of the screen.
 */
public class HeaderElementPresentationModel extends BaseCompositionModel {

    /**
     * Public and possibly null; each method checks it before use.
     */
    public HeaderElementView view;

    /** Elements start out of sight past the right edge; a header composition swipes them in. */
    public void init(HeaderElementView view) {
        this.view = view;
        if (view != null) {
            // An x equal to the display width puts the left edge on the right screen edge, so none
            // of the element shows.
            view.setX(SystemUtils.getDisplayMetrix().widthPixels);
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Activates the element and moves it to x after the delay (ms). A marginRight above 0 stretches the element up
     * to that distance from the right screen edge.
     */
    public void swipeIn(int x, int delay, int marginRight) {
        // Activation is skipped when the model is already active, so repeated swipe-ins do not
        // activate twice; it runs even when no view is set.
        if (!isActive()) {
            activate(false);
        }
        if (view == null) {
            return;
        }
        if (marginRight > 0 && view.getLayoutParams() != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The width fills the space from x to the margin, e.g. a 1080 px display, x 100 and
            // marginRight 20 give 960 px. Without layout params the width stays as it is.
            params.width = SystemUtils.getDisplayMetrix().widthPixels - x - marginRight;
            view.setLayoutParams(params);
        }
        // a swipe-out still running would hide the element when the new move cancels it
        view.animate().cancel();
        view.moveToOffset(x, true, delay, false);
    }

    /**
     * Moves the element out past the right screen edge after the delay (ms) and hides it there.
     */
    public void swipeOut(int delay) {
        if (view != null) {
            // The target is the same off-screen x that init uses.
            view.moveToOffset(SystemUtils.getDisplayMetrix().widthPixels, true, delay, true);
        }
    }
}
