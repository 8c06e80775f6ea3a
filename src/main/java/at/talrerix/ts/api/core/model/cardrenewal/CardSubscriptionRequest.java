/*
 * Holds the two string values sent to the api; the setters store their argument unchanged, with no
 * check of the value.
 */
package at.talrerix.ts.api.core.model.cardrenewal;

/**
 * Body of the card subscription call; both values are sent as strings, e.g. "false" and "NONE".
 */
public class CardSubscriptionRequest {

    public String active;
    public String notification;

    public void setActive(final String active) {
        this.active = active;
    }

    public void setNotification(final String notification) {
        this.notification = notification;
    }
}
