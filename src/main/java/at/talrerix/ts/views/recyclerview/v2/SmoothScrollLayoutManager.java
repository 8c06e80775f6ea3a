/*
 * A LinearLayoutManager whose smooth scrolls move at a fixed speed scaled by screen density. Each
 * smoothScrollToPosition call builds a new LinearSmoothScroller that asks this manager for the
 * scroll direction, and starts it only for a real adapter position.
 */
package at.talrerix.ts.views.recyclerview.v2;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * smooth scrolling for recycler views.
 */
public class SmoothScrollLayoutManager extends LinearLayoutManager
{
    public Context mContext;

    public SmoothScrollLayoutManager(Context context)
    {
        super(context);
        mContext = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
            final int position)
    {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(mContext)
        {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition)
            {
                // The scroller asks for this direction while the target is not yet laid out, so it
                // can keep scrolling toward it; the manager's own vector also respects orientation
                // and reverse layout.
                return SmoothScrollLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics)
            {
                // The result is milliseconds per pixel, so a larger value means a slower scroll:
                // at 500 dpi one pixel takes 1 ms, and a 1000 px jump takes about one second.
                return 500f / displayMetrics.densityDpi;
            }
        };

        // NO_POSITION marks an unknown target, so no scroll is started for it.
        if (position != RecyclerView.NO_POSITION)
        {
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }
}
