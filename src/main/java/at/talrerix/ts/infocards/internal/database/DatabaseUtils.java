/*
 * Static helpers that turn database values into Java ones: a formatted date string into its
 * epoch-millis string, a millis string into a DateTime, and a nullable Boolean into a primitive.
 */
package at.talrerix.ts.infocards.internal.database;

import at.talrerix.ts.utils.DateUtils;

import org.joda.time.DateTime;

public final class DatabaseUtils {
    public static String formattedDateStringToMillisString(String formattedDateString) {
        return formattedDateString == null ? null : String.valueOf(DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, formattedDateString, false).getMillis());
    }

    public static DateTime fromLongStringInDatabase(String longStringInDatabase) {
        if (longStringInDatabase == null || longStringInDatabase.equals(""))
            return null;

        long time = Long.valueOf(longStringInDatabase);

        // Zero or negative millis yield null, so "0" means no time rather than the epoch.
        if (time > 0L) {
            return new DateTime(time);
        } else {
            return null;
        }
    }

    public static boolean getApiBooleanField(Boolean apiDbField) {
        return apiDbField == null ? false : apiDbField;
    }
}
