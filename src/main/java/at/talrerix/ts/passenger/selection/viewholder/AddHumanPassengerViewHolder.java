/*
 * Binds the add-human-passenger button row: setData copies the data's label into the title and
 * either shows or collapses the separator, and the row is never swipe-dismissable.
 */
package at.talrerix.ts.passenger.selection.viewholder;

import android.view.View;
import android.widget.TextView;

import at.ivb.tickets.R;
import at.talrerix.ts.passenger.selection.data.AddHumanPassengerData;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;

public class AddHumanPassengerViewHolder extends MainViewHolder<AddHumanPassengerData> {

    public final TextView mTitleView;
    public final View mSeparatorView;

    public AddHumanPassengerViewHolder(View itemView) {
        super(itemView);
        mTitleView = itemView.findViewById(R.id.passenger_selection_add_button_title);
        mSeparatorView = itemView.findViewById(R.id.passenger_selection_add_button_separator);
    }

    @Override
    public boolean isDismissable() {
        return false;
    }

    @Override
    public void setData(AddHumanPassengerData data) {
        mTitleView.setText(data.getButtonLabel());
        // GONE rather than INVISIBLE, so a hidden separator takes up no space in the row.
        mSeparatorView.setVisibility(data.isShowSeparator() ? View.VISIBLE : View.GONE);
    }

    /**
     * Nothing needs releasing, because setData keeps no reference to the data.
     */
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
