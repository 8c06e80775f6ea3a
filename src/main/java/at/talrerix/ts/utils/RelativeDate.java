/*
 * Keeps the offset between server time and device time so callers can read a server-aligned clock,
 * and caches that offset in shared preferences.
 */
package at.talrerix.ts.utils;

import org.joda.time.DateTime;

public final class RelativeDate
{
    public static long deltaTimeMilliseconds = 0;
    public static boolean savedToSharedPreferences = false;

    public static void resetSavedToSharedPreferences()
    {
        savedToSharedPreferences = false;
    }

    public static void setRelativeServerDate(long timestampDifference)
    {
        // A server timestamp 1000 ms ahead of the device clock gives a delta of 1000.
        deltaTimeMilliseconds = timestampDifference - System.currentTimeMillis();

        // Only the first call after startup or after resetSavedToSharedPreferences persists the
        // delta.
        if (!savedToSharedPreferences)
        {
            savedToSharedPreferences = true;
            SharedPreferenceUtility.setDeltaTimeMilliseconds(deltaTimeMilliseconds);
        }
    }

    public static long getActualRelativeTime()
    {
        // Zero is taken to mean the offset is not set yet, so the stored value is loaded; a true
        // zero offset is therefore reloaded on each call.
        if (deltaTimeMilliseconds == 0) deltaTimeMilliseconds = SharedPreferenceUtility.getDeltaTimeMilliseconds();
        return System.currentTimeMillis() + deltaTimeMilliseconds;
    }

    public static DateTime getActualRelativeDateTime()
    {
        if (deltaTimeMilliseconds == 0) deltaTimeMilliseconds = SharedPreferenceUtility.getDeltaTimeMilliseconds();
        return deltaTimeMilliseconds != 0 ? new DateTime(System.currentTimeMillis() + deltaTimeMilliseconds) : null;
    }
}
