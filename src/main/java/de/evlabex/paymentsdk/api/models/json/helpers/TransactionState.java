/*
 * Gson maps the answer's hyphenated state strings to these constants; an unknown string yields
 * null, which RestClientImpl never takes for IN_PROGRESS.
 */
package de.evlabex.paymentsdk.api.models.json.helpers;

import com.google.gson.annotations.SerializedName;

public enum TransactionState {
    @SerializedName("success")
    SUCCESS("success"),
    @SerializedName("failed")
    FAILED("failed"),
    @SerializedName("in-progress")
    IN_PROGRESS("in-progress");

    public String value;

    TransactionState(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
