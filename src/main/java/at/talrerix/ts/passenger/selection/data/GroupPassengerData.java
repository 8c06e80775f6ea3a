/*
 * List item for a labelled button that reports the GROUP_PASSENGER_BUTTON view type and forwards
 * clicks to its listener.
 */
package at.talrerix.ts.passenger.selection.data;

import android.view.View;

import at.talrerix.ts.views.recyclerview.v2.ItemViewType;
import at.talrerix.ts.views.recyclerview.v2.item.data.ClickableData;
import at.talrerix.ts.views.recyclerview.v2.item.data.OnClickListener;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;

public class GroupPassengerData extends RecyclerViewData implements ClickableData {

    public final String mButtonLabel;
    public final OnClickListener<GroupPassengerData> mOnClickListener;

    public GroupPassengerData(String buttonLabel, OnClickListener<GroupPassengerData> onClickListener) {
        mButtonLabel = buttonLabel;
        mOnClickListener = onClickListener;
    }

    public String getButtonLabel() {
        return mButtonLabel;
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.GROUP_PASSENGER_BUTTON;
    }

    /**
     * The data argument is cast to this type, so any other RecyclerViewData subtype throws
     * ClassCastException.
     */
    @Override
    public void onClick(View view, RecyclerViewData data) {
        mOnClickListener.onClick(view, (GroupPassengerData) data);

    }

    @Override
    public boolean isClickable() {
        return true;
    }
}
