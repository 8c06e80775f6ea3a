/*
 * A list of recycler view data items that also remembers one focused item and a scrolling-disabled
 * flag, with helpers that append separator and space items and return them. The focused item is
 * stored by reference and looked up with indexOf only when asked, so it need not be in the list
 * when it is set.
 */
package at.talrerix.ts.views.recyclerview.v2.item.data;

import java.util.ArrayList;

public class RecyclerViewContent extends ArrayList<RecyclerViewData> {

    public RecyclerViewData mFocusedDataItem;
    public boolean mScrollingDisabled;

    public RecyclerViewContent() {

        mFocusedDataItem = null;
        mScrollingDisabled = false;
    }

    public RecyclerViewContent(final int initialCapacity) {
        super(initialCapacity);

        mFocusedDataItem = null;
        mScrollingDisabled = false;
    }

    /**
     * Uses a default separator height of 1 dp.
     */
    public SeparatorData addSeparator(final int backgroundResourceId) {
        return addSeparator(1, backgroundResourceId);
    }

    public SeparatorData addSeparator(final int separatorHeightDp, final int backgroundResourceId) {

        // create new data object
        final SeparatorData separatorData = new SeparatorData(separatorHeightDp, backgroundResourceId);

        // add it to the list
        if (this.add(separatorData)) {
            return separatorData;
        } else {
            return null;
        }
    }

    public SpaceData addEmptySpace(final int spaceHeightDp) {

        // create new data object
        final SpaceData spaceData = new SpaceData(spaceHeightDp);

        // add it to the list
        if (this.add(spaceData)) {
            return spaceData;
        } else {
            return null;
        }
    }

    public boolean hasFocusedDataItem() {
        return (mFocusedDataItem != null);
    }

    /**
     * indexOf compares with equals, so the result is -1 both when no item is focused and when the
     * focused item is no longer in the list; for example, focusing the third item gives 2.
     */
    public int getPositionOfFocusedDataItem() {

        if (hasFocusedDataItem()) {
            // return item position of focused data item
            return this.indexOf(mFocusedDataItem);
        }
        else {
            // return null object position -1
            return -1;
        }

    }

    public void setFocusedDataItem(final RecyclerViewData focusedDataItem) {
        this.mFocusedDataItem = focusedDataItem;
    }

    public boolean isScrollingDisabled() {
        return mScrollingDisabled;
    }

    /**
     * The flag only goes from false to true; nothing on this class sets it back.
     */
    public void disableScrolling() {
        this.mScrollingDisabled = true;
    }
}
