/*
 * Gson model of a tokenized card in the gateway's answer: the token id that stands for the card
 * and the masked account number that can be shown instead of the full one.
 */
package de.evlabex.paymentsdk.api.models.json.helpers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardToken implements Serializable {

    @SerializedName("token-id")
    public String tokenId;
    @SerializedName("masked-account-number")
    public String maskedAccountNumber;

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getMaskedAccountNumber() {
        return maskedAccountNumber;
    }

    public void setMaskedAccountNumber(String maskedAccountNumber) {
        this.maskedAccountNumber = maskedAccountNumber;
    }
}
