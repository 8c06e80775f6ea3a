/*
 * Gson-bound base coupon whose prefixed fields are filled from the JSON keys named in their
 * annotations. hasType compares the couponScheme string against the TYPE constants, and the value
 * accessors let callers tell an absent value from zero.
 */
package at.talrerix.ts.api.core.model.coupons;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class BaseCoupon {

    /**
     * Matched against mType, which Gson fills from "couponScheme", via hasType.
     */
    public static final String TYPE_SERVICE = "SERVICE";

    public static final String TYPE_MONETARY = "MONETARY";

    @SerializedName("couponCode")
    public String mCode;

    @SerializedName("message")
    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString mMessage;

    @SerializedName("currency")
    public String mCurrency;

    /**
     * Boxed so an absent value stays null and can be told apart from 0; hasCurrentValue and
     * getCurrentValue rely on this.
     */
    @SerializedName("value")
    public Float mCurrentValue;

    /**
     * Primitive, so a missing "initialValue" key leaves it at 0.
     */
    @SerializedName("initialValue")
    public float mInitialValue;

    @SerializedName("couponScheme")
    public String mType;

    @SerializedName("redemptionDetails")
    public RedemptionDetails mRedemptionDetails;

    public BaseCoupon() {
    }

    public String getCode() {
        return mCode;
    }

    public boolean hasType(String type) {

        // Calls equals on the argument, so a null mType gives false, while a null argument throws
        // NullPointerException.
        return type.equals(mType);
    }

    public boolean hasCurrentValue() {
        return mCurrentValue != null;
    }

    public float getCurrentValue() {
        // Falls back to 0 when no value was sent: with no "value" key hasCurrentValue is false and
        // this returns 0.0f; with "value": 12.5 it returns 12.5f.
        return mCurrentValue == null ? 0 : mCurrentValue;
    }

    public RedemptionDetails getRedemptionDetails() {
        return mRedemptionDetails;
    }

    public InternationalString getMessage() {
        return mMessage;
    }

    /**
     * Holds a redemption text and a URL, both read through InternationalStringAdapter.
     */
    public class RedemptionDetails {
        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString text;
        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString url;

        public InternationalString getText() {
            return text;
        }

        public InternationalString getUrl() {
            return url;
        }
    }
}
