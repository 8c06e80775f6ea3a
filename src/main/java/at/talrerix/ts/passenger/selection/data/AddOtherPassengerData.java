/*
 * List item for a row offering to add a dog or a bike, holding a flag for each option that is
 * allowed and a click callback. It reports the ADD_OTHER_PASSENGERS view type and declares itself
 * not clickable, although onClick still forwards to the listener.
 */
package at.talrerix.ts.passenger.selection.data;

import android.view.View;

import at.talrerix.ts.views.recyclerview.v2.ItemViewType;
import at.talrerix.ts.views.recyclerview.v2.item.data.ClickableData;
import at.talrerix.ts.views.recyclerview.v2.item.data.OnClickListener;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;

public class AddOtherPassengerData extends RecyclerViewData implements ClickableData<AddOtherPassengerData> {

    /**
     * Unlike the listener, the two option flags are not final and can be changed after
     * construction.
     */
    public boolean mCanAddDog;

    public boolean mCanAddBike;

    public final OnClickListener<AddOtherPassengerData> mClickListener;

    public AddOtherPassengerData(boolean canAddDog, boolean canAddBike, OnClickListener<AddOtherPassengerData> clickListener) {
        mCanAddDog = canAddDog;
        mCanAddBike = canAddBike;
        mClickListener = clickListener;
    }

    public boolean canAddDog() {
        return mCanAddDog;
    }

    public boolean canAddBike() {
        return mCanAddBike;
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.ADD_OTHER_PASSENGERS;
    }

    /**
     * Ignores the data argument and always passes this item itself to the listener.
     */
    @Override
    public void onClick(View view, AddOtherPassengerData data) {
        mClickListener.onClick(view, this);
    }
}
