/*
 * Evaluates a whole post-payment overview by walking its order blocks and their items: state
 * queries, whether a cancellation includes a new booking, whether any item can be cancelled, and
 * whether the whole order can still be undone. Undo needs a nonzero timespan, elapsed seconds
 * below it, and every item in the mobile block bought on this device; on success it starts the
 * undo timer on the post-payment bus. Elapsed time is measured from the order time, else the
 * payment date, else now.
 */
package at.talrerix.ts.model.postcheckout;

import at.talrerix.ts.api.core.model.TariffsResponse;
import at.talrerix.ts.api.core.model.postcheckout.AcquisitionInfo;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.api.core.model.postcheckout.OrderState;
import at.talrerix.ts.api.core.model.postcheckout.PostPaymentOverview;
import at.talrerix.ts.rxbus.PostPaymentBus;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.Utils;

import java.util.Iterator;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Static helpers for {@link PostPaymentOverview}.
 */
public final class PostPaymentOverviewHelper {

    public static final String TAG = PostPaymentOverview.class.getSimpleName();

    /**
     * True as soon as any item in any block has exactly the given state; a null overview, a null
     * block list or no items at all gives false.
     */
    public static boolean hasAnOrderWithState(PostPaymentOverview postPaymentOverview, OrderState orderState) {
        if (postPaymentOverview != null) {
            if (postPaymentOverview.getOrderBlocks() != null) {
                for (PostPaymentOverview.OrderBlock orderBlock : postPaymentOverview.getOrderBlocks()) {
                    for (OrderItem orderItem : orderBlock.getOrderItems()) {
                        if (orderItem.getState() == orderState) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * True if at least one item has a state other than the given one; false means every item
     * present has that state, including the case of no items.
     */
    public static boolean containsOtherStates(PostPaymentOverview postPaymentOverview, OrderState orderState) {
        if (postPaymentOverview != null && postPaymentOverview.getOrderBlocks() != null) {
            for (PostPaymentOverview.OrderBlock orderBlock : postPaymentOverview.getOrderBlocks()) {
                for (OrderItem orderItem : orderBlock.getOrderItems()) {
                    if (orderItem.getState() != orderState)
                        return true;
                }
            }
        }
        return false;
    }

    public static boolean containsCancellationWithNewbooking(PostPaymentOverview postPaymentOverview) {
        if (postPaymentOverview != null && postPaymentOverview.getOrderBlocks() != null) {
            for (PostPaymentOverview.OrderBlock orderBlock : postPaymentOverview.getOrderBlocks()) {
                for (OrderItem orderItem : orderBlock.getOrderItems()) {
                    // Items whose cancellation amounts or details are null or empty are skipped; a
                    // detail whose included flag is null counts as not included.
                    if (orderItem.getCancellationAmounts() != null && orderItem.getCancellationAmounts().getDetails() != null && !orderItem.getCancellationAmounts().getDetails().isEmpty()) {
                        for (TariffsResponse.CancellationAmounts.CancellationAmountDetail cancellationAmountDetail : orderItem.getCancellationAmounts().getDetails()) {
                            if (cancellationAmountDetail.getIncluded() != null && cancellationAmountDetail.getIncluded()) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean isCancellable(OrderItem orderItem) {
        if (orderItem.getCancellationAmounts() != null && orderItem.isCancellationPossible()) {
            // The amounts must be present, the possible flag set, and the return total strictly
            // positive, so a cancellation refunding 0 counts as not cancellable.
            return orderItem.getCancellationAmounts().getReturnAmountTotal() > 0;
        } else {
            return false;
        }
    }

    public static DateTime getCancelledAtDate(String cancelledAt) {
        try {
            // Tries the millisecond pattern first; any parse failure is logged and the text is
            // parsed again with seconds and a zone offset such as +01:00, and an error from that
            // second parse reaches the caller.
            DateTimeFormatter formatter = DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS.getFormatter();
            return formatter.parseDateTime(cancelledAt);
        } catch (Exception e) {
            L.warn(TAG, "getCancelledAtDate", "failed to parse, trying fallback. error was: %s", L.getStackTraceString(e));
            DateTimeFormatter fallbackFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZZ");
            return fallbackFormatter.parseDateTime(cancelledAt);
        }
    }

    public static boolean isCancellable(PostPaymentOverview postPaymentOverview) {
        // The overview itself must not be null; only its block list is checked.
        if (postPaymentOverview.getOrderBlocks() != null) {
            for (PostPaymentOverview.OrderBlock orderBlock : postPaymentOverview.getOrderBlocks()) {
                for (OrderItem orderItem : orderBlock.getOrderItems()) {
                    if (isCancellable(orderItem)) {
                        L.info(TAG, "[UNDO/STORNO] Cancel possible: at least one item cancellable");
                        return true;
                    }
                }
            }
        }

        L.info(TAG, "[UNDO/STORNO] Cancel not possible: No orderItem cancellable");
        return false;
    }

    public static boolean isUndoable(PostPaymentOverview postPaymentOverview) {
        if (postPaymentOverview.getUndoTimespan() == 0) {
            L.info(TAG, "[UNDO/STORNO] Undo not possible: undotime = 0");
            return false;
        }
        if (!isInUndoTimespan(postPaymentOverview)) {
            L.info(TAG, "[UNDO/STORNO] Undo not possible: undo timed out");
            return false;
        }

        // Every item in the mobile block must carry this device's identifier; the first mismatch,
        // including a null device id, stops the scan and blocks undo. With no mobile block, or an
        // empty one, the check is skipped.
        PostPaymentOverview.OrderBlock mobileOrderBlock = postPaymentOverview.getOrderBlock(AcquisitionInfo.AcquisitionType.MOBILE);
        if (mobileOrderBlock != null && !Utils.isNullOrEmpty(mobileOrderBlock.getOrderItems())) {
            String uuid = SystemUtils.getDeviceUniqueIdentifier();
            boolean allOnThisDevice = true;
            for (OrderItem orderItem : mobileOrderBlock.getOrderItems()) {
                if (!uuid.equals(orderItem.getDeviceId())) {
                    allOnThisDevice = false;
                    break;
                }
            }

            if (!allOnThisDevice) {
                L.warn(TAG, "[UNDO/STORNO] Undo not possible: Not all tickets were acquired on this device!");
                return false;
            }
            L.info(TAG, "[UNDO/STORNO] All tickets acquired on this device");
        }

        // Each call that reaches a non-negative result calls startUndoTimer again with the current
        // remaining seconds; for example a timespan of 300 with 45 seconds elapsed gives 255.
        long secondsLeft = postPaymentOverview.getUndoTimespan() - getTimeSinceOrdered(postPaymentOverview);
        if (secondsLeft >= 0) {
            PostPaymentBus.startUndoTimer(((int) secondsLeft));
            L.info(TAG, "[UNDO/STORNO] Undo possible");
            return true;
        }
        L.info(TAG, "[UNDO/STORNO] Undo not possible: undo time < 0");
        return false;
    }

    /**
     * Strictly less: at exactly the timespan the window is already closed.
     */
    public static boolean isInUndoTimespan(PostPaymentOverview postPaymentOverview) {
        return getTimeSinceOrdered(postPaymentOverview) < postPaymentOverview.getUndoTimespan();
    }

    public static long getTimeSinceOrdered(PostPaymentOverview postPaymentOverview) {
        DateTime orderTime;
        // With neither an order time nor a payment date the start is now, giving zero elapsed
        // seconds in practice, so such an overview falls inside any positive timespan.
        if (postPaymentOverview.getOrderTime() != null) {
            orderTime = DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, postPaymentOverview.getOrderTime(), true);
        } else if (postPaymentOverview.getPayment() != null && postPaymentOverview.getPayment().getDate() != null) {
            orderTime = DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, postPaymentOverview.getPayment().getDate(), true);
        } else {
            orderTime = DateUtils.getNow();
        }

        Duration duration = new Duration(orderTime, DateUtils.getNow());
        L.info(TAG, "[UNDO/STORNO] Seconds since booked: " + Math.abs(duration.getStandardSeconds()));
        // The absolute value makes a timestamp in the future count as elapsed time.
        return Math.abs(duration.getStandardSeconds());
    }
}
