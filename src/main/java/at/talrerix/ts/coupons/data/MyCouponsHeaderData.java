/*
 * Holds the header row of the coupons list together with the click listeners for its back and
 * add-coupon buttons; the caller sets these public fields, and they may stay null.
 */
package at.talrerix.ts.coupons.data;

import android.view.View;

import at.talrerix.ts.views.recyclerview.v2.ItemViewType;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;

public class MyCouponsHeaderData extends RecyclerViewData {

    public View.OnClickListener mOnBackButtonClickListener;
    public View.OnClickListener mOnAddCouponButttonClickListener;

    public View.OnClickListener getOnBackClickListener() { return mOnBackButtonClickListener; }
    public View.OnClickListener getOnAddCouponButttonClickListener() {return mOnAddCouponButttonClickListener; }

    @Override
    public ItemViewType getType() {
        return ItemViewType.MY_COUPONS_HEADER;
    }
}
