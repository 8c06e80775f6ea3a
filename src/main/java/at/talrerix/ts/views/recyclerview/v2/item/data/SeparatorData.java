/*
 * Immutable data item for a separator line, holding a height in dp and a background resource id;
 * the height is converted to pixels on each request with the caller's context.
 */
package at.talrerix.ts.views.recyclerview.v2.item.data;

import android.content.Context;

import at.ivb.tickets.R;
import at.talrerix.ts.utils.ViewHelper;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

public class SeparatorData extends RecyclerViewData {

    public final int mHeightInDp;
    public final int mBackgroundResId;

    /**
     * Defaults to a height of 1 dp with a fixed color resource as the background.
     */
    public SeparatorData() {
        this(1, R.color.oebb_brightgrey_2);
    }

    public SeparatorData(final int backgroundResId) {
        this(1, backgroundResId);
    }

    public SeparatorData(final int height, final int backgroundResId) {
        mHeightInDp = height;
        mBackgroundResId = backgroundResId;
    }

    public int getHeightInPx(final Context context) {
        return ViewHelper.getPixelFromDp(context, mHeightInDp);
    }

    public int getBackgroundResId() {
        return mBackgroundResId;
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.SEPARATOR;
    }
}
