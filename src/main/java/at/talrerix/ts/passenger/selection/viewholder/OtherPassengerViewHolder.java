/*
 * Binds a transport-object passenger to a list row that shows its rank, title and subtitle format
 * 0, with a delete button that dismisses the bound data. Unlike the human passenger holder, it
 * registers nothing on the data, so recycling only clears the reference.
 */
package at.talrerix.ts.passenger.selection.viewholder;

import android.view.View;
import android.widget.TextView;

import at.ivb.tickets.R;
import at.talrerix.ts.passenger.model.TransportObject;
import at.talrerix.ts.passenger.selection.data.OtherPassengerData;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;

public class OtherPassengerViewHolder extends MainViewHolder<OtherPassengerData> {
    // common views
    public final TextView mTitleView;
    public final TextView mSubTitleView;
    public final TextView mRankView;
    public final View mTopSeparator;

    public OtherPassengerViewHolder(View itemView) {
	super(itemView);

	// header
	itemView.findViewById(R.id.other_passenger_header);
	mTopSeparator = itemView.findViewById(R.id.other_passenger_top_separator);
	mRankView  = (TextView) itemView.findViewById(R.id.other_passenger_header_index);
	mTitleView = (TextView) itemView.findViewById(R.id.other_passenger_header_name);
	mSubTitleView = (TextView) itemView.findViewById(R.id.other_passenger_header_subtitle);

	// After recycling, mData is null and clicks are ignored.
	itemView.findViewById(R.id.other_passenger_delete_btn).setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if(mData != null){
		    mData.onDismiss(mData);
		}
	    }
	});
    }

    @Override
    public void setData(OtherPassengerData data) {
	// Views are refreshed only for non-null data; a null binding leaves the previous texts in
	// place.
	mData = data;

	if(mData != null){
	    mTopSeparator.setVisibility(mData.isShowTopSeparator() ? View.VISIBLE : View.GONE);
	    TransportObject transportObject = mData.getPassenger();
	    mRankView.setText(transportObject.getRank()+".");
	    mTitleView.setText(transportObject.getFormattedTitle());
	    mSubTitleView.setText(transportObject.getFormattedSubtitle(0));
	}
    }

    @Override
    public void onRecycled() {
	// From here on, the delete button does nothing until setData binds new data.
	mData = null;
    }

    @Override
    public boolean isDismissable() {
	return true;
    }

    @Override
    public void onStart() {}

    @Override
    public void onStop() {}
}
