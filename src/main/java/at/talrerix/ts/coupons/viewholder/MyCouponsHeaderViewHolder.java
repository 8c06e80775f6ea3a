/*
 * Header row for the coupons list. It wires the back button and the add-coupon button to click
 * listeners supplied by a MyCouponsHeaderData item, and removes them when the holder is recycled.
 */
package at.talrerix.ts.coupons.viewholder;

import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.coupons.data.MyCouponsHeaderData;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;

public class MyCouponsHeaderViewHolder extends MainViewHolder<MyCouponsHeaderData> {

	public final View mBackButton;
	public final View mAddCouponButton;

	public MyCouponsHeaderViewHolder(View itemView) {
		super(itemView);

		mBackButton = itemView.findViewById(R.id.my_coupons_back_button);
		mAddCouponButton = itemView.findViewById(R.id.my_coupons_add_coupon_button);
	}

	@Override
	public void setData(MyCouponsHeaderData data) {
		mBackButton.setOnClickListener(data.getOnBackClickListener());
		mAddCouponButton.setOnClickListener(data.getOnAddCouponButttonClickListener());
	}

	@Override
	public void onRecycled() {
		// Clearing both listeners drops the previous item's callbacks, so a reused holder does not
		// fire them before setData is called again.
		mBackButton.setOnClickListener(null);
		mAddCouponButton.setOnClickListener(null);
	}

	@Override
	public boolean isDismissable() {
		return false;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}
}
