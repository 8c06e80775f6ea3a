/*
 * Body for adding a coupon, serialized as couponCode and lastChangeDate, with the date passed
 * through DateTimeAdapter. Unlike BaseCouponRequest, it names the coupon by its code rather than
 * by couponId.
 */
package at.talrerix.ts.api.core.model.shoppingcart.coupon;

import at.talrerix.ts.api.core.internal.json.DateTimeAdapter;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class AddCouponRequest {

    @SerializedName("couponCode")
    public String mCode;

    @SerializedName("lastChangeDate")
    @JsonAdapter(DateTimeAdapter.class)
    public DateTime mLastChangeDate;

    public AddCouponRequest(String code, DateTime lastChangeDate) {
        mCode = code;
        mLastChangeDate = lastChangeDate;
    }

}
