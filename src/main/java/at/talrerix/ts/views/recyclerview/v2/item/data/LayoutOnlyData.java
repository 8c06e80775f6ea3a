/*
 * Data item that carries only a layout resource id and reports the LAYOUT_ONLY view type.
 */
package at.talrerix.ts.views.recyclerview.v2.item.data;

import androidx.annotation.LayoutRes;

import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

public class LayoutOnlyData extends RecyclerViewData {

    /**
     * Stays 0 until a caller assigns it; no constructor sets it.
     */
    @LayoutRes
    public int mLayoutId;

    @LayoutRes
    public int getLayoutId() {
        return mLayoutId;
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.LAYOUT_ONLY;
    }
}
