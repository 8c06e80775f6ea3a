/*
 * Gson model whose single field reads the JSON key value, so the account id sits under {"value":
 * ...}.
 */
package de.evlabex.paymentsdk.api.models.json.helpers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MerchantAccountId implements Serializable {

    @SerializedName("value")
    public String merchantAccountId;

    public String getMerchantAccountId() {
        return merchantAccountId;
    }

    public void setMerchantAccountId(String merchantAccountId) {
        this.merchantAccountId = merchantAccountId;
    }
}
