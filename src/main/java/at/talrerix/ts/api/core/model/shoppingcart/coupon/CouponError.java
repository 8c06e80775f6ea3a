/*
 * Describes a coupon failure as Gson maps it from the code, title and message keys, with named
 * constants for the known error codes. Only the message has a getter, so the code and title are
 * read from the public fields.
 */
package at.talrerix.ts.api.core.model.shoppingcart.coupon;

import com.google.gson.annotations.SerializedName;

public final class CouponError {

    @SerializedName("code")
    public int mErrorCode;

    @SerializedName("title")
    public String mTitle;

    @SerializedName("message")
    public String mMessage;

    /**
     * The constants run consecutively from 10042 to 10055. mErrorCode stays 0 when the JSON has no
     * code, which matches none of them.
     */
    public static final int ERROR_FEATURE_TOGGLE_DISABLED = 10042;
    public static final int ERROR_COUPON_ALREADY_IN_SHOPPING_CART = 10043;
    public static final int ERROR_COUPON_FACADE_TIMEOUT = 10044;
    public static final int ERROR_EVLABEX_TIMEOUT = 10045;
    public static final int ERROR_EVLABEX_TECHNICAL_FAULT = 10046;
    public static final int ERROR_UNKNOWN_COUPON_CODE = 10047;
    public static final int ERROR_FACADE_INTERNAL_ERROR = 10048;
    public static final int ERROR_UNSUPPORTED_COUPON_CODE = 10049;
    public static final int ERROR_LOCKED_COUPON_CODE = 10050;
    public static final int ERROR_EXPIRED_COUPON_CODE = 10051;
    public static final int ERROR_NOT_YET_VALID_COUPON_CODE = 10052;
    public static final int ERROR_INVALID_STATE_COUPON_CODE = 10053;
    public static final int ERROR_INVALID_COUPON_VALUE_CODE = 10054;
    public static final int ERROR_UNKNOWN_CAUSE = 10055;

    public String getMessage() {
        return mMessage;
    }

}
