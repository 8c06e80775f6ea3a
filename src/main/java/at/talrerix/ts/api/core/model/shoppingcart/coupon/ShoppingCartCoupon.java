package at.talrerix.ts.api.core.model.shoppingcart.coupon;

import at.talrerix.ts.api.core.internal.json.DateTimeAdapter;
import at.talrerix.ts.api.core.model.coupons.BaseCoupon;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

/**
 * Coupon as held in a cart, adding cart state and usage to BaseCoupon.
 */
public final class ShoppingCartCoupon extends BaseCoupon {

    /**
     * Id of the coupon within the shopping cart
     */
    @SerializedName("couponId")
    public String mId;

    /**
     * True if the coupon is part of the customer account
     */
    @SerializedName("fromCustomerAccount")
    public boolean mFromCustomerAccount;

    /**
     * Determines, if the coupon is already selected
     */
    @SerializedName("selected")
    public boolean mSelected;

    /**
     * Primitive booleans here read as false when the key is absent.
     */
    @SerializedName("used")
    public boolean mUsed;

    /**
     * Set if the coupon was redeemable at the last check
     */
    @SerializedName("redeemable")
    public boolean mRedeemable;

    @SerializedName("lastCheckedDate")
    @JsonAdapter(DateTimeAdapter.class)
    public DateTime mLastCheckedDate;

    /**
     * Null when the JSON has no "error" object.
     */
    @SerializedName("error")
    public CouponError mCouponError;

    /**
     * Defaults to 0 when absent, so the remaining value then equals the current value.
     */
    @SerializedName("usedValue")
    public float mUsedValue;

    public String getId() {
        return mId;
    }

    public float getUsedValue() {
        return mUsedValue;
    }

    /**
     * @return amount of the coupons value that isn't used yet.
     * If no value is set, it returns 0
     */
    public float getRemainingValue() {
        // Example: a current value of 20 and a used value of 7.5 gives 12.5. Nothing clamps the
        // result, so it goes negative if mUsedValue is greater than the current value.
        return hasCurrentValue() ? getCurrentValue() - mUsedValue : 0.0f;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean isUsed() {
        return mUsed;
    }

    public boolean isRedeemable() {
        return mRedeemable;
    }

    public CouponError getCouponError() {
        return mCouponError;
    }

}
