/*
 * Row model for a remembered passenger in the selection list; it pairs the passenger with the
 * shared Passengers collection so that each click can be checked against whether that passenger
 * may still be added. Clicks reach the click listener only while the collection accepts the
 * passenger, and swipe-dismiss is offered only for deletable human passengers that have a dismiss
 * listener set.
 */
package at.talrerix.ts.passenger.selection.data;

import android.view.View;

import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.passenger.model.RememberableTransportObject;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;
import at.talrerix.ts.views.recyclerview.v2.item.data.ClickableData;
import at.talrerix.ts.views.recyclerview.v2.item.data.DismissableData;
import at.talrerix.ts.views.recyclerview.v2.item.data.OnClickListener;
import at.talrerix.ts.views.recyclerview.v2.item.data.OnDismissListener;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;

public class RememberedPassengerData extends RecyclerViewData implements ClickableData<RememberedPassengerData>, DismissableData<RememberedPassengerData> {

    public RememberableTransportObject mPassenger;
    /**
     * The collection the passenger would join; it is read on every click, so its state at that
     * moment decides whether the click goes through.
     */
    public final Passengers mPassengers;
    public OnClickListener<RememberedPassengerData> mOnClicked;
    public OnDismissListener<RememberedPassengerData> mDismissListener;
    public boolean mShowTopSeparator = false;


    public RememberedPassengerData(RememberableTransportObject passenger, Passengers passengers, boolean showSeparator, OnClickListener<RememberedPassengerData> onClicked, OnDismissListener<RememberedPassengerData> dismissListener) {
        mPassenger = passenger;
        mPassengers = passengers;
        mShowTopSeparator = showSeparator;
        mOnClicked = onClicked;
        mDismissListener = dismissListener;
    }

    public RememberableTransportObject getPassenger() {
        return mPassenger;
    }

    public boolean isShowTopSeparator() {
        return mShowTopSeparator;
    }

    public Passengers getPassengers() {
        return mPassengers;
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.REMEMBERED_PASSENGERS;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public void onClick(View view, RememberedPassengerData data) {
        // The click is dropped silently whenever canAdd rejects the passenger or no listener is
        // set; the listener receives this row's data object, not the data argument.
        if (mPassengers.canAdd(mPassenger) && mOnClicked != null) {
            mOnClicked.onClick(view, this);
        }
    }

    @Override
    public boolean isDismissable() {
        // Remembered objects that are not HumanPassenger instances are never dismissable; for
        // humans, the passenger's own deletable flag and a non-null listener must both hold.
        return mPassenger instanceof HumanPassenger && ((HumanPassenger) mPassenger).isPassengerDeletable() && mDismissListener != null;
    }

    @Override
    public boolean onDismiss(RememberedPassengerData data) {
        return mDismissListener.onDismiss(data);
    }

}
