/*
 * Static helpers that convert dp and sp to whole pixels, measure a view's drawable, and build the
 * header-hiding scroll listener from a header that is already laid out. The dp variants read the
 * display metrics of the given context, or of the app context from AppManager when none is passed.
 */
package at.talrerix.ts.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.viewmodel.connections.HidingScrollListener;

/**
 * Pixel conversions and small view helpers.
 */
public final class ViewHelper {

    public static int getColor(int colorRes) {
        return DeprecationUtil.getColor(colorRes);
    }

    public static int getPixelFromDp(Context context, int dp) {
        // applyDimension multiplies by the display density and Math.round rounds to the nearest
        // pixel, e.g. 15 dp at density 1.5 gives 22.5 and so 23.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int getPixelFromDp(int dp) {
        // Uses the app-wide context from AppManager, so it can be called where no view or activity
        // context is at hand.
        return getPixelFromDp(AppManager.getInstance().getContext(), dp);
    }

    public static int getPixelFromSp(Context context, int sp) {
        // Sp units also apply the user's font scale, so the result can differ from the dp value of
        // the same number.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Width of the view's image, or of a text view's left drawable; 0 when there is none.
     */
    public static int getViewDrawableWidth(View view) {
        Drawable drawable = null;
        if (view instanceof ImageView) {
            drawable = ((ImageView) view).getDrawable();
        } else if (view instanceof TextView) {
            // getCompoundDrawables returns left, top, right and bottom in that order, so index 0
            // is the left one; other view types give 0.
            drawable = ((TextView) view).getCompoundDrawables()[0];
        }
        return drawable != null ? drawable.getIntrinsicWidth() : 0;
    }

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * A scroll listener that slides the header up while the list scrolls down, at most so far that
     * its child with the given id stays visible at the top.
     */
    public static HidingScrollListener initHideHeaderListener(LinearLayout header, int stickyViewId) {
        View sticky = header.findViewById(stickyViewId);
        // Without a sticky child the whole header height can be hidden. Height and positions only
        // hold once the header is laid out, since getHeight returns 0 before that.
        int hideHeight = header.getHeight();
        if (sticky != null) {
            int[] headerLocation = new int[2];
            int[] stickyLocation = new int[2];
            header.getLocationInWindow(headerLocation);
            sticky.getLocationInWindow(stickyLocation);
            // Vertical distance from the header's top to the sticky child's top, e.g. header at y
            // 200 and child at y 320 give 120, so hiding 120 pixels leaves the child at the top.
            hideHeight = stickyLocation[1] - headerLocation[1];
        }
        return new HidingScrollListener(header, hideHeight);
    }
}
