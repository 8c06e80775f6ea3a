/*
 * Returns the id string placed in hidden views for each kind of ticket object, or null when the
 * object is null. Each overload reads a different field: the order item's id, the device ticket's
 * order id and the infocard's id.
 */
package at.talrerix.ts.utils;

import at.talrerix.ts.api.core.model.DeviceTicket;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.infocards.TicketInfocardFromDatabase;

/**
 * Content of the invisible views that let UI tests find a ticket: the order item id, on every
 * screen that shows the ticket.
 */
public final class TestHelper {

    public static String getInvisibleViewContent(OrderItem orderItem) {
        return orderItem != null ? orderItem.getId() : null;
    }

    public static String getInvisibleViewContent(DeviceTicket deviceTicket) {
        return deviceTicket != null ? deviceTicket.getOrderId() : null;
    }

    public static String getInvisibleViewContent(TicketInfocardFromDatabase infocard) {
        return infocard != null ? infocard.getId() : null;
    }
}
