/*
 * Binds a CouponData item to a CustomerCouponView in a recycler row. setData passes the item's
 * coupon, or null, to the view. A click listener attached once in the constructor forwards taps to
 * the bound item's own onClick, passing the item itself.
 */
package at.talrerix.ts.coupons.viewholder;

import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.coupons.data.CouponData;
import at.talrerix.ts.coupons.widget.CustomerCouponView;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;

public class CustomerCouponViewHolder extends MainViewHolder<CouponData> {

	public final CustomerCouponView mCouponView;

	public CustomerCouponViewHolder(View itemView) {
		super(itemView);

		mCouponView = (CustomerCouponView) itemView.findViewById(R.id.customer_coupon);
		// The listener reads mData at click time, so it acts on whichever item is currently bound;
		// after onRecycled clears mData, taps do nothing.
		mCouponView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mData != null) {
					mData.onClick(v, mData);
				}
			}
		});
	}

	@Override
	public void setData(CouponData data) {
		mData = data;
		if (data == null) {
			mCouponView.update(null);
		} else {
			mCouponView.update(mData.getCoupon());
		}
	}

	@Override
	public void onRecycled() {
		mData = null;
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
