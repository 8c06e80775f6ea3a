/*
 * Binds the group-passenger button row by setting the data's label as the button text; the row is
 * never dismissable and keeps no state, so its recycle and lifecycle hooks are empty.
 */
package at.talrerix.ts.passenger.selection.viewholder;

import android.view.View;
import android.widget.TextView;

import at.ivb.tickets.R;
import at.talrerix.ts.passenger.selection.data.GroupPassengerData;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;

public class GroupPassengerViewHolder extends MainViewHolder<GroupPassengerData> {

    public final TextView mTitleView;

    public GroupPassengerViewHolder(View itemView) {
        super(itemView);
        mTitleView = itemView.findViewById(R.id.passenger_selection_group_button);
    }

    @Override
    public boolean isDismissable() {
        return false;
    }

    @Override
    public void setData(GroupPassengerData data) {
        // Only the label is bound here; this holder attaches no click listener to the button.
        mTitleView.setText(data.getButtonLabel());
    }

    @Override
    public void onRecycled() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }
}
