/*
 * Extends the v2 RecyclerView, so it keeps that class's default layout manager and item-click
 * support, but its own touch handling is switched off.
 */
package at.talrerix.ts.views.recyclerview.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class InterceptRecyclerView extends RecyclerView {

    public InterceptRecyclerView(Context context) {
        super(context);
    }

    public InterceptRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Reports every touch as unhandled and never runs the superclass's drag scrolling.
        return false;
    }
}
