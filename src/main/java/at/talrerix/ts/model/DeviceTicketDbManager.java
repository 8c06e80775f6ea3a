/*
 * Stores device tickets in the DEVICE_TICKET table and reads them back as API DeviceTicket
 * objects. Saving runs in one transaction. It returns early when every ticket id is already
 * stored; otherwise it clears rows for the affected order ids and ticket ids, then writes each
 * ticket. Lookups build where clauses for DeviceTicketDatabaseTable, while counts and deletes go
 * through Database with bound parameters. The static synchronized methods, and existTicketForOrder
 * through its block, share the class lock; the delete helpers and list converters take no lock.
 */
package at.talrerix.ts.model;

import at.talrerix.ts.api.core.model.DeviceTicket;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.db.Database;
import at.talrerix.ts.db.QueryResultTable;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class DeviceTicketDbManager {

    public static final String TAG = DeviceTicketDbManager.class.getSimpleName();
    /**
     * Column names used in the where clauses and deletes below; they must match the DEVICE_TICKET
     * table.
     */
    public static final String COLUMN_ORDER_ID = "orderId";
    public static final String CULUMN_TICKET_ID = "ticketId";


    /**
     * Passing no order id means old rows are cleared by each ticket's own order id and order part
     * id.
     */
    public static synchronized void saveDeviceTickets(List<DeviceTicket> tickets) {
        DeviceTicketDbManager.saveDeviceTickets(tickets, null);
    }

    /**
     * Filter already known tickets and delete all device tickets for an order/orderItem if a new ticket is added
     */
    public static synchronized void saveDeviceTickets(List<DeviceTicket> newTickets, String orderId) {

        L.debug(TAG, "saveDeviceTickets");
        // Null or empty input returns before any transaction is opened.
        if (Utils.isNullOrEmpty(newTickets)) {
            L.debug(TAG, "saveDeviceTickets", "doing nothing");
            return;
        }

        try {
            Database.beginTransaction();

            // existTicketWithId also removes duplicate rows for an id, so this check can change
            // the table even when nothing is saved. A single unknown id is enough to save the
            // whole list.
            boolean allTicketsAlreadyExist = true;
            for (final DeviceTicket deviceTicket : newTickets) {
                if (!existTicketWithId(deviceTicket.getTicketId())) {
                    allTicketsAlreadyExist = false;
                    L.debug(TAG, "saveDeviceTickets", "found at least 1 missing ticket. continuing with save");
                    break;
                }
            }
            if (allTicketsAlreadyExist) {
                L.debug(TAG, "saveDeviceTickets", "finished, we already have all device tickets locally");
                return;
            }

            // Without an order id, every distinct orderPartId and orderId of the new tickets is
            // cleared. For example, tickets with (orderId O1, part P1) and (O1, P2) delete rows
            // for P1, P2 and O1, each once thanks to the set.
            if (orderId == null) {
                final HashSet<String> allDuplikateOrderIds = new HashSet<String>();
                for (final DeviceTicket deviceTicket : newTickets) {
                    if (!allDuplikateOrderIds.contains(deviceTicket.getOrderPartId())) {
                        allDuplikateOrderIds.add(deviceTicket.getOrderPartId());
                    }
                    if (!allDuplikateOrderIds.contains(deviceTicket.getOrderId())) {
                        allDuplikateOrderIds.add(deviceTicket.getOrderId());
                    }
                }

                for (final String orderItemId : allDuplikateOrderIds) {
                    deleteDeviceTicket(orderItemId);
                }
            } else {
                deleteDeviceTicket(orderId);
            }

            /* delete tickets with same ticket id */
            for (final DeviceTicket deviceTicket : newTickets) {
                deleteDeviceTicketByTicketId(deviceTicket.getTicketId());
            }

            // Write all DeviceTickets
            for (final DeviceTicket deviceTicket : newTickets) {

                // Rows are keyed by the order part when one exists, which is why the deletes above
                // also use orderPartId. This also changes the caller's ticket object.
                if (deviceTicket.getOrderPartId() != null) {
                    deviceTicket.setOrderId(deviceTicket.getOrderPartId());
                }
                DeviceTicketDatabaseTable dbobject = new DeviceTicketDatabaseTable(deviceTicket);
                dbobject.save();
                L.debug(TAG, "saveDeviceTickets", "saved ticket with ticketId: %s ", deviceTicket.getTicketId());
            }
            // Reached only after every save. An exception skips this line, and the finally block
            // still ends the transaction.
            Database.setTransactionSuccessful();
            L.debug(TAG, "saveDeviceTickets", "finished successfully");
        } finally {
            Database.endTransaction();
        }
    }

    public static List<DeviceTicket> toApiList(final List<DeviceTicketDatabaseTable> deviceticketsDbo) {
        List<DeviceTicket> result = new ArrayList<DeviceTicket>();
        for (final DeviceTicketDatabaseTable deviceTicketDBO : deviceticketsDbo) {
            result.add(deviceTicketDBO.toDeviceTicket());
        }
        return result;
    }

    // doubles single quotes so the value cannot end the SQL string literal
    private static String escapeSqlLiteral(final String value) {
        // For example, O'Neil becomes O''Neil, and null stays null.
        return value == null ? null : value.replace("'", "''");
    }

    public static synchronized List<DeviceTicket> getDeviceTickets(final String orderId) {
        final List<DeviceTicketDatabaseTable> deviceticketsDbo = DeviceTicketDatabaseTable.selectWithWhereClause("WHERE " + COLUMN_ORDER_ID + "='" + escapeSqlLiteral(orderId) + "'");
        return toApiList(deviceticketsDbo);
    }

    public static synchronized List<DeviceTicket> getDeviceTicketsIds() {
        final String whereClause = "";
        final List<DeviceTicketDatabaseTable> deviceTickets = DeviceTicketDatabaseTable.selectWithWhereClause(whereClause);
        return toApiList(deviceTickets);
    }

    /**
     * Returns true when at least one row has the ticket id. When more than one exists, it also
     * trims them down to one.
     */
    public static synchronized boolean existTicketWithId(final String ticketId) {
        //has to look for all tickets - sometimes there are multiple tickets with the save ticket id
        final String whereClause = "WHERE " + CULUMN_TICKET_ID + "='" + escapeSqlLiteral(ticketId) + "' ORDER BY generatedAt";
        // Rows come back in ascending generatedAt order, so the last one is the most recent.
        final List<DeviceTicketDatabaseTable> deviceTickets = DeviceTicketDatabaseTable.selectWithWhereClause(whereClause);
        L.debug(TAG, "existTicketWithId", "ticketId: %s  result %s",ticketId,deviceTickets);
        if (deviceTickets != null && deviceTickets.size() > 1) {  //multiple tickets with same ticket id -> we need to delete
            L.warn(TAG, "existTicketWithId", "found multiple tickets with the save ticketId..deleting duplicates, leaving only 1. ticketId: %s", ticketId);
            //delete all except the last one
            for (int i = 0; i < deviceTickets.size() - 1; i++) {
                deviceTickets.get(i).delete();
            }
            // delete() removes every row with this ticket id, so the kept one is written back
            deviceTickets.get(deviceTickets.size() - 1).save();
        }
        return (deviceTickets != null && deviceTickets.size() > 0);
    }
	
	/**
	 * Uses a bound parameter and the same class lock as the synchronized methods. The count is
	 * read from the first result row under the alias Count and parsed as an integer.
	 */
	public static boolean existTicketForOrder(String orderItemId) {
		synchronized (DeviceTicketDbManager.class) {
			String query = "SELECT COUNT(*) AS Count FROM DEVICE_TICKET WHERE " + COLUMN_ORDER_ID + " = ?";
			final QueryResultTable result = Database.select(query, Arrays.asList(orderItemId));
			return Integer.valueOf(result.get(0).get("Count")) > 0;
		}
	}	

    /**
     * Collects each ticket's orderId in list order, duplicates included. For saved tickets, this
     * may be the order part id written in by saveDeviceTickets.
     */
    public static List<String> getIds(List<DeviceTicket> deviceTickets) {
        List<String> ids = new ArrayList<String>();

        for (DeviceTicket deviceTicket : deviceTickets) {
            ids.add(deviceTicket.getOrderId());
        }

        return ids;
    }

    /**
     * A null list throws IllegalArgumentException. Otherwise each item's id is deleted inside one
     * transaction, which is marked successful only after the loop finishes.
     */
    public static synchronized void deleteDeviceTickets(List<OrderItem> orderItems) {
        if(orderItems == null) {
            throw new IllegalArgumentException("orderPartId cannot be null");
        }
        try {
            Database.beginTransaction();

            for(OrderItem orderItem : orderItems) {
                L.info(TAG, "Deleting device tickets for orderItem: " + orderItem);
                Database.execute("DELETE FROM DEVICE_TICKET WHERE "+COLUMN_ORDER_ID+" = ?", Arrays.asList(orderItem.getId()));
            }

            Database.setTransactionSuccessful();
        } finally {
            Database.endTransaction();
        }
    }

    /**
     * Returns true only when exactly one row was deleted, so zero rows and several rows both give
     * false.
     */
    public static boolean deleteDeviceTicket(String orderId) {
        Database.execute("DELETE FROM DEVICE_TICKET WHERE "+COLUMN_ORDER_ID+" = ?", Arrays.asList(orderId));
        return Database.getNumRowsAffectedByLastQuery() == 1;
    }

    /**
     * Same rule as deleteDeviceTicket: true only when exactly one row was removed.
     */
    public static boolean deleteDeviceTicketByTicketId(String ticketId) {
        Database.execute("DELETE FROM DEVICE_TICKET WHERE "+CULUMN_TICKET_ID+" = ?", Collections.singletonList(ticketId));
        return Database.getNumRowsAffectedByLastQuery() == 1;
    }

    /**
     * Deletes every row with the booking code and reports no count.
     */
    public static void deleteDeviceTicketByTicketDataBookingCode(String bookingCode) {
        Database.execute("DELETE FROM DEVICE_TICKET WHERE ticketDataBookingCode = ?", Collections.singletonList(bookingCode));
    }
}
