/*
 * Response wrapper mapping the JSON array "coupons" to CustomerCoupon objects; the getter returns
 * that list, which is null if the key is absent.
 */
package at.talrerix.ts.api.core.model.coupons;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerCouponsResponse {

    @SerializedName("coupons")
    public List<CustomerCoupon> mCustomerCoupons;

    public CustomerCouponsResponse() {
    }

    public List<CustomerCoupon> getCustomerCoupons() {
        return mCustomerCoupons;
    }
}
