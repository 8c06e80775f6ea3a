/*
 * A DrawerLayout whose onMeasure replaces the base measuring. The layout must be measured with
 * exact width and height. The child without gravity is sized to fill it minus its own margins.
 * Each drawer child is sized from its own layout width and height through the standard child spec.
 * Each constructor registers the view as its own drawer listener, and setDrawerShadow is
 * overridden to ignore shadows.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import at.talrerix.ts.eventtracking.EventTracking;
import at.talrerix.ts.eventtracking.EventType;
import at.talrerix.ts.utils.SystemUtils;

/**
 * DrawerLayout with its own measuring of content and drawer views. In addition an OnDrawerOpened listener
 * hides the keyboard if it is shown.
 *
 */
public class FullDrawerLayout extends DrawerLayout implements DrawerLayout.DrawerListener {

    /**
     * Every constructor registers the view as its listener, so onDrawerOpened runs however the
     * view is created.
     */
    public FullDrawerLayout(Context context) {
        super(context);
        setDrawerListener(this);
    }

    public FullDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDrawerListener(this);
    }

    public FullDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDrawerListener(this);
    }

    /**
     * Zero gravity marks the content child. It is also the empty value for the drawer-edge bit set
     * in onMeasure.
     */
    private static final int NO_GRAVITY = 0;

    /**
     * Names a gravity for error messages. LEFT is checked before RIGHT, and a gravity containing
     * neither full bit pattern is printed as hex.
     */
    public static String gravityToString(int gravity) {
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            return "LEFT";
        }
        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            return "RIGHT";
        }
        return Integer.toHexString(gravity);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Exact specs are required because the layout takes its own size straight from them.
        if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
            throw new IllegalArgumentException(
                    "DrawerLayout must be measured with MeasureSpec.EXACTLY.");
        }

        setMeasuredDimension(widthSize, heightSize);

        int foundDrawers = NO_GRAVITY;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);

            // GONE children are neither measured nor checked for a valid gravity.
            if (child.getVisibility() == GONE) {
                continue;
            }

            final LayoutParams lp =
                    (LayoutParams) child.getLayoutParams();

            // The content child gets an exact size equal to the layout minus its margins. For
            // example, a 1080 px width with 16 px left and right margins gives exactly 1048 px.
            if (isMyContentView(child)) {
                final int contentWidthSpec = MeasureSpec.makeMeasureSpec(
                        widthSize - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY);
                final int contentHeightSpec = MeasureSpec.makeMeasureSpec(
                        heightSize - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY);
                child.measure(contentWidthSpec, contentHeightSpec);
            } else if (isMyDrawerView(child)) {
                final int childGravity = getDrawerViewGravity(child) & Gravity.HORIZONTAL_GRAVITY_MASK;
                if ((foundDrawers & childGravity) != NO_GRAVITY) {
                    throw new IllegalStateException("Child drawer has absolute gravity " +
                            gravityToString(childGravity) + " but this " +
                            "already has a drawer view along that edge");
                }

                // Drawers use the standard child spec, so their match_parent, wrap_content or
                // fixed layout size decides their size within the parent spec less the margins.
                final int drawerWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                        lp.leftMargin + lp.rightMargin,
                        lp.width);
                final int drawerHeightSpec = getChildMeasureSpec(heightMeasureSpec,
                        lp.topMargin + lp.bottomMargin,
                        lp.height);
                child.measure(drawerWidthSpec, drawerHeightSpec);
            } else {
                // Reached for a child whose gravity is non-zero but has no horizontal part, for
                // example a vertical-only gravity.
                throw new IllegalStateException("Child " + child + " at index " + i +
                        " does not have a valid layout_gravity - must be Gravity.LEFT, "
                        + "Gravity.RIGHT or Gravity.NO_GRAVITY");
            }
        }
    }

    /**
     * Content is the child whose layout_gravity is exactly zero. Any other gravity, even a
     * vertical-only one, excludes it.
     */
    public final boolean isMyContentView(View child) {
        return ((LayoutParams) child.getLayoutParams()).gravity == NO_GRAVITY;
    }

    /**
     * A child is a drawer when its gravity, resolved to absolute left or right with the fixed
     * layout-direction argument, has a horizontal part.
     */
    public final boolean isMyDrawerView(View drawerView) {
        final int gravity = ((LayoutParams) drawerView.getLayoutParams()).gravity;
        final int absGravity = Gravity.getAbsoluteGravity(gravity, 3);
        return (absGravity & Gravity.HORIZONTAL_GRAVITY_MASK) != NO_GRAVITY;
    }

    /**
     * Returns the full absolute gravity. onMeasure masks it down to the horizontal part.
     */
    public final int getDrawerViewGravity(View drawerView) {
        final int gravity = ((LayoutParams) drawerView.getLayoutParams()).gravity;
        return Gravity.getAbsoluteGravity(gravity, 8388608);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        SystemUtils.hideSoftKeyboard(drawerView);
        drawerView.requestFocus();
        EventTracking.fireEvent(EventType.SHOW_SCREEN_00);
    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Overridden with an empty body, so no shadow drawable is set whatever the caller passes.
     */
    @Override
    public void setDrawerShadow(int resId, int gravity) {
        //do nothing
    }
}
