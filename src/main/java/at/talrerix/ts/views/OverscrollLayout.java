/*
 * Passing 0 for both specs means UNSPECIFIED with size 0, so the RelativeLayout measures to its
 * content's natural size whatever the parent offers, letting content extend beyond the visible
 * area.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Measures itself with unspecified size specs, ignoring the constraints of its parent
 */
public class OverscrollLayout extends RelativeLayout {
    public OverscrollLayout(final Context context) {
        super(context);
    }

    public OverscrollLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public OverscrollLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(0, 0);
    }
}
