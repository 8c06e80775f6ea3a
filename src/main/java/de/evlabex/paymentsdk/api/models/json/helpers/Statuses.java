/*
 * Gson wrapper for the status array.
 */
package de.evlabex.paymentsdk.api.models.json.helpers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Statuses implements Serializable {

    /**
     * Starts empty, so an absent key leaves a zero-length array.
     */
    @SerializedName("status")
    public Status[] status = new Status[0];

    public Status[] getStatus() {
        return status;
    }

    public void setStatus(Status[] status) {
        this.status = status;
    }
}
