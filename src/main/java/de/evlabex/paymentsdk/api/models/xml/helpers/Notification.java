/*
 * Maps a notification element with two attributes: an optional transaction state and a URL that
 * keeps the default of required. The constructor stores both values as given. Only the URL has a
 * getter and a setter.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Model class for simple-xml <notification></notification> tag
 */

@Root(name = "notification")
public class Notification {

    @Attribute(name = "transaction-state", required = false)
    public String transactionState;

    @Attribute(name = "url")
    public String url;

    public Notification(String transactionState, String url) {
        this.transactionState = transactionState;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
