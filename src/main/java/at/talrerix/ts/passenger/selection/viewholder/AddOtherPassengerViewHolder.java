/*
 * Binds the row that holds the add-bike and add-dog buttons. Both buttons share one click listener
 * that passes the tapped view to the bound data, so the data tells the two buttons apart by the
 * view. setData stores the data and shows each button only when the data allows that kind, and
 * onRecycled clears it again.
 */
package at.talrerix.ts.passenger.selection.viewholder;

import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.passenger.selection.data.AddOtherPassengerData;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;

public class AddOtherPassengerViewHolder extends MainViewHolder<AddOtherPassengerData> {

    public final View mAddBikeView;
    public final View mAddDogView;

    public AddOtherPassengerViewHolder(View root) {
        super(root);
        mAddBikeView = root.findViewById(R.id.button_add_bike);
        mAddDogView = root.findViewById(R.id.button_add_dog);
        mAddBikeView.setOnClickListener(mOnClickListener);
        mAddDogView.setOnClickListener(mOnClickListener);
    }

    @Override
    public boolean isDismissable() {
        return false;
    }

    @Override
    public void setData(AddOtherPassengerData data) {
        mData = data;
        // INVISIBLE keeps the hidden button's space, so the other button does not shift.
        mAddBikeView.setVisibility(mData.canAddBike() ? View.VISIBLE : View.INVISIBLE);
        mAddDogView.setVisibility(mData.canAddDog() ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    public void onRecycled() {
        // Once mData is cleared, clicks on a recycled row do nothing until setData binds new data.
        mData = null;
    }

    public final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mData != null) {
                mData.onClick(view, mData);
            }
        }
    };

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }
}
