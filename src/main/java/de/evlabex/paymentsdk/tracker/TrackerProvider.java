/*
 * Process-wide holder of the merchant's Tracker. trackException logs every exception as a warning
 * and forwards it when a tracker is set.
 */
package de.evlabex.paymentsdk.tracker;

import android.content.Context;
import android.util.Log;

public class TrackerProvider {

    public static Tracker tracker;

    /** A null tracker leaves the exceptions in the log only. */
    public static void init(Context context, Tracker tracker) {
        // The context is not kept, and a later call replaces the tracker.
        TrackerProvider.tracker = tracker;
    }

    public static void trackException(Exception exception) {
        Log.w("de.evlabex.paymentsdk", exception);
        if (tracker != null) {
            tracker.trackException(exception);
        }
    }
}
