/*
 * States that Gson assigns by constant name to order items and tickets.
 */
package at.talrerix.ts.api.core.model.postcheckout;

public enum OrderState {
    ACTIVE,
    REMOVED,
    CANCELLED,
    BOOKED,
    UNDONE
}
