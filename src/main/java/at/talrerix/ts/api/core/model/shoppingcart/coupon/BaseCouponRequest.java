/*
 * Shared base for coupon requests that name a cart coupon by couponId, the JSON key
 * ShoppingCartCoupon also uses for its id, and send lastChangeDate through DateTimeAdapter;
 * subclasses add their own fields.
 */
package at.talrerix.ts.api.core.model.shoppingcart.coupon;

import at.talrerix.ts.api.core.internal.json.DateTimeAdapter;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public abstract class BaseCouponRequest {

    @SerializedName("couponId")
    public String mId;

    @SerializedName("lastChangeDate")
    @JsonAdapter(DateTimeAdapter.class)
    public DateTime mLastChangeDate;

    public BaseCouponRequest(String id, DateTime lastChangeDate) {
        mId = id;
        mLastChangeDate = lastChangeDate;
    }

}
