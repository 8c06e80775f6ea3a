/*
 * Data item for blank vertical space whose height is kept in dp, reported as the SPACE view type.
 */
package at.talrerix.ts.views.recyclerview.v2.item.data;

import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

public class SpaceData extends RecyclerViewData {

    public int mHeightDp;

    public SpaceData(final int heightDp) {
        mHeightDp = heightDp;
    }

    public int getHeightInDp() {
        return mHeightDp;
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.SPACE;
    }

}
