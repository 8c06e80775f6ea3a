/*
 * Row model for an "other passenger" entry, a TransportObject, in the passenger-selection list; it
 * reports the OTHER_PASSENGER view type, always allows swipe-dismiss and hands each dismiss to the
 * listener given at construction.
 */
package at.talrerix.ts.passenger.selection.data;

import at.talrerix.ts.passenger.model.TransportObject;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;
import at.talrerix.ts.views.recyclerview.v2.item.data.DismissableData;
import at.talrerix.ts.views.recyclerview.v2.item.data.OnDismissListener;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;

public class OtherPassengerData extends RecyclerViewData implements DismissableData<OtherPassengerData> {

    public TransportObject mPassenger;
    public OnDismissListener<OtherPassengerData> mDismissListener;
    /**
     * The constructor never sets this, so it stays false unless the public field is assigned after
     * creation.
     */
    public boolean mShowTopSeparator = false;

    public OtherPassengerData(TransportObject passenger, OnDismissListener<OtherPassengerData> dismissListener) {
        mPassenger = passenger;
        mDismissListener = dismissListener;
    }

    public TransportObject getPassenger() {
        return mPassenger;
    }

    public boolean isShowTopSeparator() {
        return mShowTopSeparator;
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.OTHER_PASSENGER;
    }

    @Override
    public boolean onDismiss(OtherPassengerData data) {
        // The listener must be non-null, because isDismissable always reports true and this call
        // uses it without a check.
        return mDismissListener.onDismiss(data);
    }

    @Override
    public boolean isDismissable() {
        return true;
    }
}
