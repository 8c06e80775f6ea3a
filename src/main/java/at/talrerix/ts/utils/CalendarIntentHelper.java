/*
 * Opens the calendar app's insert-event screen, filled from a Connection. The title joins the
 * departure and arrival station names. Begin and end times are parsed from the connection's
 * timestamp strings. The description is built from a wording template.
 */
package at.talrerix.ts.utils;

import android.content.Intent;
import android.provider.CalendarContract;

import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.wording.Wording;

import java.text.MessageFormat;

import org.joda.time.DateTime;

public final class CalendarIntentHelper {

    /**
     * Read from the wording table once, when the class is initialized, so later language changes
     * do not reach it.
     */
    public static final String CAL_STRING = Wording.getString("#ticket.order.calendar.fileDescription.text");

    public static void createCalendarEntryFromConnections(final Connection connection, final String via) {
        final Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        intent.putExtra(CalendarContract.Events.TITLE, connection.getFrom().getName() + " --> " + connection.getTo().getName());
        final DateTime startTime = DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, connection.getFrom().getDeparture(), false);
        final DateTime endTime = DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, connection.getTo().getArrival(), false);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime.getMillis());
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getMillis());
        // Literal backslash-n pairs in the template become real newlines. MessageFormat then fills
        // {0} with the origin, {1} with the destination, and {2} with the date, plus an end date
        // when begin and end fall on different days. {3} and {4} get the HH:mm times, and {5} gets
        // via.
        intent.putExtra(CalendarContract.Events.DESCRIPTION, MessageFormat.format(CAL_STRING.replaceAll("\\\\n", "\\\n"),
                connection.getFrom().getName(),
                connection.getTo().getName(),
                OebbDateFormater.getInstance().format(OebbDateFormater.Format.EE_D_MMM_YYYY, startTime) + (!DateUtils.sameDay(startTime, endTime) ? " - " + OebbDateFormater.getInstance().format(OebbDateFormater.Format.EE_D_MMM_YYYY, endTime) : ""),
                DateUtils.convertDateToString(DateUtils.DateFormat.HH_mm, startTime),
                DateUtils.convertDateToString(DateUtils.DateFormat.HH_mm, endTime),
                via));

        // The intent is started from the activity context that AppManager provides.
        AppManager.getActivityContext().startActivity(intent);
    }
}
