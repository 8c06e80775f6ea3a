/*
 * Gson model of the requested amount and its currency; the amount stays a string, so reading it
 * never involves floating-point rounding.
 */
package de.evlabex.paymentsdk.api.models.json.helpers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RequestedAmount implements Serializable {

    @SerializedName("value")
    public String value;
    @SerializedName("currency")
    public String currency;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
