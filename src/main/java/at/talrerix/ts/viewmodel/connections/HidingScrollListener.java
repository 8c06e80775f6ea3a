/*
 * Scroll listener for a RecyclerView that moves a header by changing its translationY on each
 * scroll event by the scroll delta, rather than changing the layout.
 */
package at.talrerix.ts.viewmodel.connections;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Slides a header up while the list scrolls down, by at most hideHeight pixels (so a part below
 * stays visible), and back down as the list scrolls up; at the top of the list it is fully shown.
 */
public class HidingScrollListener extends RecyclerView.OnScrollListener {

    public final View mHeader;
    public final int mHideHeight;

    public HidingScrollListener(View header, int hideHeight) {
        mHeader = header;
        mHideHeight = hideHeight;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // canScrollVertically(-1) is false once the list cannot scroll up any more, i.e. it is at
        // its top, so the header snaps fully back whatever offset it had built up.
        if (!recyclerView.canScrollVertically(-1)) {
            mHeader.setTranslationY(0);
            return;
        }
        // Subtracts dy and clamps the result into [-hideHeight, 0]. With hideHeight 60 and
        // translation -30, dy 50 gives -80, which is clamped to -60; dy -20 then brings it from
        // -60 to -40.
        mHeader.setTranslationY(Math.max(-mHideHeight, Math.min(0, mHeader.getTranslationY() - dy)));
    }

    /**
     * Brings the header fully back in.
     */
    public void setVisible() {
        // Animates back over 200 ms instead of jumping there as onScrolled does.
        mHeader.animate().translationY(0).setDuration(200).start();
    }
}
