/*
 * Gson model of a card's expiry month, year and type, all kept as strings as read from the JSON.
 */
package de.evlabex.paymentsdk.api.models.json.helpers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Card implements Serializable {

    @SerializedName("expiration-month")
    public String expirationMonth;
    @SerializedName("expiration-year")
    public String expirationYear;
    @SerializedName("card-type")
    public String cardType;
}
