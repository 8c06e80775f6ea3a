/*
 * Gson wrapper for the answer's notification array.
 */
package de.evlabex.paymentsdk.api.models.json.helpers;

import com.google.gson.annotations.SerializedName;

import de.evlabex.paymentsdk.models.Notification;

import java.io.Serializable;

public class Notifications implements Serializable {

    /**
     * RestClientImpl takes element 0 as the 3-D Secure return URL; the array starts empty when the
     * key is absent.
     */
    @SerializedName("notification")
    public Notification[] notification = new Notification[0];

    public Notification[] getNotification() {
        return notification;
    }
}
