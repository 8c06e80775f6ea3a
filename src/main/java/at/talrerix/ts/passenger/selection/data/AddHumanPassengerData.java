/*
 * List item for a button that adds a human passenger; it carries the button label, a flag for
 * drawing a separator and a click callback, and reports the ADD_HUMAN_PASSENGER_BUTTON view type.
 */
package at.talrerix.ts.passenger.selection.data;

import android.view.View;

import at.talrerix.ts.views.recyclerview.v2.ItemViewType;
import at.talrerix.ts.views.recyclerview.v2.item.data.ClickableData;
import at.talrerix.ts.views.recyclerview.v2.item.data.OnClickListener;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;

public class AddHumanPassengerData extends RecyclerViewData implements ClickableData {

    public final String mButtonLabel;
    public final boolean mShowSeparator;
    public final OnClickListener<AddHumanPassengerData> mOnClickListener;

    public AddHumanPassengerData(String buttonLabel, boolean showSeparator, OnClickListener<AddHumanPassengerData> onClickListener) {
        mButtonLabel = buttonLabel;
        mShowSeparator = showSeparator;
        mOnClickListener = onClickListener;
    }

    public String getButtonLabel() {
        return mButtonLabel;
    }

    public boolean isShowSeparator() {
        return mShowSeparator;
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.ADD_HUMAN_PASSENGER_BUTTON;
    }

    /**
     * Forwards to the stored listener with the data cast to this type; data of any other
     * RecyclerViewData subtype throws ClassCastException.
     */
    @Override
    public void onClick(View view, RecyclerViewData data) {
        mOnClickListener.onClick(view, (AddHumanPassengerData) data);

    }

    @Override
    public boolean isClickable() {
        return true;
    }
}
