/*
 * Wraps one customer coupon as a recycler view item of type COUPON and passes clicks to an
 * optional listener.
 */
package at.talrerix.ts.coupons.data;

import android.view.View;

import at.talrerix.ts.api.core.model.coupons.CustomerCoupon;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;
import at.talrerix.ts.views.recyclerview.v2.item.data.ClickableData;
import at.talrerix.ts.views.recyclerview.v2.item.data.OnClickListener;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;

public class CouponData extends RecyclerViewData implements ClickableData<CouponData> {

    public final CustomerCoupon mCoupon;
    public final OnClickListener<CouponData> mClickListener;

    /**
     * The listener may be null; the item is then shown as not clickable.
     */
    public CouponData(CustomerCoupon coupon, OnClickListener<CouponData> clickListener) {
        mCoupon = coupon;
        mClickListener = clickListener;
    }

    public CustomerCoupon getCoupon() {
        return mCoupon;
    }

    @Override
    public boolean isClickable() {
        return mClickListener != null;
    }

    @Override
    public void onClick(View v, CouponData clickableData) {
        // Without a listener a click does nothing; otherwise the listener gets the data object it
        // was passed, not necessarily this instance.
        if (mClickListener != null) {
            mClickListener.onClick(v, clickableData);
        }
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.COUPON;
    }
}
