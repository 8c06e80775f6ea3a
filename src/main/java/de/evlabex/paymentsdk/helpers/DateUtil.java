/*
 * Gives the current year in the device's default time zone.
 */
package de.evlabex.paymentsdk.helpers;

import java.util.Calendar;

public class DateUtil {

    /** Four-digit year, e.g. 2025. */
    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
