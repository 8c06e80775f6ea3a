/*
 * Answers post-checkout questions about one order item: which acquisition methods it can be
 * reversed through, which calendar connection applies, and whether an undo is still possible. The
 * undo check compares seconds elapsed since the order time with the item's undo timespan and, on
 * success, starts the undo countdown on the post-payment bus as a side effect.
 */
package at.talrerix.ts.model.postcheckout;

import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.rxbus.PostPaymentBus;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.Utils;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Duration;

/**
 * Static helpers for {@link at.talrerix.ts.api.core.model.postcheckout.OrderItem}.
 */
public final class OrderItemHelper {

    public static final String TAG = "OrderItemHelper";

    /**
     * Prefers the reversible methods from the acquisition info; when that info or its list is null
     * it falls back to all of the item's acquisition methods, so the result is null only if both
     * are.
     */
    public static List<String> getReversibleAcquisitionMethods(OrderItem orderItem) {
        List<String> reversibleAs = null;
        if (orderItem.getAcquisitionInfo() != null) {
            reversibleAs = orderItem.getAcquisitionInfo().getIsReversibleAs();
        }

        if (reversibleAs != null) {
            return reversibleAs;
        } else {
            return orderItem.getAcquisitionMethods();
        }
    }

    public static Connection getConnectionForCalendar(OrderItem.CalendarInformation calendar) {
        if (calendar == null || Utils.isNullOrEmpty(calendar.getConnections())) {
            return null;
        } else {
            return calendar.getConnections().get(0);
        }
    }

    public static boolean isUndoable(OrderItem orderItem) {
        if (orderItem.getUndoTimespan() == 0) {
            L.info(TAG, "[UNDO/STORNO] Undo not possible: undotime = 0");
            return false;
        }
        if (!isInUndoTimespan(orderItem)) {
            L.info(TAG, "[UNDO/STORNO] Undo not possible: undo timed out");
            return false;
        }
        // Example: an undo timespan of 120 with the order placed 30 seconds ago leaves 90, which
        // is narrowed from long to int and passed to the timer.
        long secondsLeft = orderItem.getUndoTimespan() - getTimeSinceOrdered(orderItem);
        if (secondsLeft >= 0) {
            PostPaymentBus.startUndoTimer(((int) secondsLeft));
            L.info(TAG, "[UNDO/STORNO] Undo possible");
            return true;
        }
        L.info(TAG, "[UNDO/STORNO] Undo not possible: undo time < 0");
        return false;
    }

    public static boolean isInUndoTimespan(OrderItem orderItem) {
        // An item without an order time counts as still inside the undo window.
        if (orderItem.getOrderTime() == null) {
            return true;
        }
        return getTimeSinceOrdered(orderItem) < orderItem.getUndoTimespan();
    }

    public static long getTimeSinceOrdered(OrderItem orderItem) {
        DateTime orderTime = DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, orderItem.getOrderTime(), true);

        Duration duration = new Duration(orderTime, DateUtils.getNow());
        // The absolute value makes an order time in the future count as elapsed time of the same
        // size.
        return Math.abs(duration.getStandardSeconds());
    }
}
