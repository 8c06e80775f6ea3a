/*
 * Request body that sends a single coupon code under the JSON key "couponCode".
 */
package at.talrerix.ts.api.core.model.coupons;

import com.google.gson.annotations.SerializedName;

public class CustomerCouponCodeRequest {

    @SerializedName("couponCode")
    public String mCouponCode;

    public CustomerCouponCodeRequest(String couponCode) {
        mCouponCode = couponCode;
    }

}
