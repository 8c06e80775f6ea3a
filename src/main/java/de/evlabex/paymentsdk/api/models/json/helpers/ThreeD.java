/*
 * Gson model of the 3-D Secure data in the answer: the issuer's ACS URL and the PaReq to post to
 * it.
 */
package de.evlabex.paymentsdk.api.models.json.helpers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThreeD implements Serializable {

    @SerializedName("acs-url")
    public String acsUrl;
    @SerializedName("pareq")
    public String pareq;

    public String getAcsUrl() {
        return acsUrl;
    }

    public String getPareq() {
        return pareq;
    }
}
