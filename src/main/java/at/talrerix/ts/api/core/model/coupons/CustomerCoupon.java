package at.talrerix.ts.api.core.model.coupons;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.DateTimeAdapter;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

/**
 * Coupon as returned for a customer, adding lock state, a kdbId, several text fields, conditions,
 * a minimum cart value and three dates to the BaseCoupon fields. Gson fills the inherited fields
 * along with these ones, because it walks the superclass fields when binding. The text fields go
 * through InternationalStringAdapter and the dates through DateTimeAdapter into Joda DateTime; the
 * getters return the parsed values unchanged.
 */
public final class CustomerCoupon extends BaseCoupon {

    /**
     * Primitive, so it defaults to false when the JSON omits "locked".
     */
    @SerializedName("locked")
    public boolean mIsLocked;

    /**
     * Primitive int, so it reads 0 when the key is absent.
     */
    @SerializedName("kdbId")
    public int mKdbId;

    @SerializedName("title")
    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString mTitle;

    /**
     * Is multi-language text
     */
    @SerializedName("valueText")
    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString mCurrentValueAsText;

    /**
     * Is multi-language text
     */
    @SerializedName("valueDescription")
    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString mValueDescription;

    /**
     * Is multi-language text
     */
    @SerializedName("redemptionChannelsText")
    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString mRedemptionChannelsText;

    /**
     * Is multi-language text
     */
    @SerializedName("redemptionConditionsText")
    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString mRedemptionConditionsText;

    /**
     * Primitive flag; false when the key is missing.
     */
    @SerializedName("hasSpecialConditions")
    public boolean mHasSpecialConditions;

    /**
     * Boxed, so null means no minimum was sent, and getMinShoppingCartValue then returns null.
     */
    @SerializedName("minShoppingCartValue")
    public Double mMinShoppingCartValue;

    /**
     * Converted by DateTimeAdapter; the field stays null when the key is absent.
     */
    @SerializedName("validTo")
    @JsonAdapter(DateTimeAdapter.class)
    public DateTime mValidTo;

    @SerializedName("validFrom")
    @JsonAdapter(DateTimeAdapter.class)
    public DateTime mValidFrom;

    @SerializedName("issueDate")
    @JsonAdapter(DateTimeAdapter.class)
    public DateTime mIssueDate;

    /**
     * No-argument constructor, which Gson uses to create instances before it sets the fields.
     */
    public CustomerCoupon() {
    }

    public boolean hasSpecialConditions() {
        return mHasSpecialConditions;
    }

    public DateTime getIssueDate() {
        return mIssueDate;
    }

    public int getKdbId() {
        return mKdbId;
    }

    public boolean isLocked() {
        return mIsLocked;
    }

    public InternationalString getTitle() {
        return mTitle;
    }

    public DateTime getValidFrom() {
        return mValidFrom;
    }

    public DateTime getValidTo() {
        return mValidTo;
    }

    public Double getMinShoppingCartValue() {
        return mMinShoppingCartValue;
    }

    public InternationalString getRedemptionChannelsText() {
        return mRedemptionChannelsText;
    }

    public InternationalString getRedemptionConditionsText() {
        return mRedemptionConditionsText;
    }

    public InternationalString getCurrentValueAsText() {
        return mCurrentValueAsText;
    }

    public InternationalString getValueDescription() {
        return mValueDescription;
    }

}
