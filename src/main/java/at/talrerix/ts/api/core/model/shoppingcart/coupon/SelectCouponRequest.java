/*
 * Body that marks a cart coupon, named by couponId, as selected or unselected, adding the selected
 * flag to the id and lastChangeDate set by BaseCouponRequest.
 */
package at.talrerix.ts.api.core.model.shoppingcart.coupon;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class SelectCouponRequest extends BaseCouponRequest {

    @SerializedName("selected")
    public boolean mSelected;

    public SelectCouponRequest(String id, DateTime lastChangeDate, boolean selected) {
        super(id, lastChangeDate);
        mSelected = selected;
    }

}
