/*
 * Replaces the locally cached event rows with the list the server returned. handleResult first
 * deletes every local TRACK_EVENT row, then inserts each server event once. insertEvent parses the
 * event's minimum and maximum timestamps and stores them together with the server's count. A
 * ParseException propagates out of handleResult, and in EventTracking.onDownloadSuccessful this
 * prevents the transaction from being marked successful.
 */
package at.talrerix.ts.eventtracking;

import at.talrerix.ts.api.core.model.TrackEventsRestResult;
import at.talrerix.ts.utils.L;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class DownloadResultHandler {

    public static final String TAG = DownloadResultHandler.class.getSimpleName();

    /**
     * Uses "HH", the 24-hour field, matching the server's ISO form. The format is shared and not
     * thread-safe; callers serialize on the storage lock.
     */
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    public static void insertEvent(TrackEventsRestResult.Event event) throws ParseException {
        final Integer count = event.getCount();
        final Date minimumTimeStamp = SIMPLE_DATE_FORMAT.parse(event.getMinTimestamp());
        final Date maximumTimeStamp = SIMPLE_DATE_FORMAT.parse(event.getMaxTimestamp());

        TrackEvent.insert(event.getTrackingEventType(), count, minimumTimeStamp, maximumTimeStamp);
    }

    /**
     * The delete runs before the null check, so a result with no event list leaves the table
     * empty.
     */
    public static void handleResult(TrackEventsRestResult trackEventsRestResult) throws ParseException {
        L.debug(TAG, "handleResult", "Handling server response: " + trackEventsRestResult);
        EventTracking.deleteAllLocalCachedEvents();

        final Set<String> alreadyInsertedEventNames = new HashSet<>();
        if (trackEventsRestResult.getTrackEvents() != null) {
            for (TrackEventsRestResult.Event event : trackEventsRestResult.getTrackEvents()) {
                // The first occurrence of a name wins, and later entries with the same name are
                // logged and dropped, so each name gets at most one row.
                if (alreadyInsertedEventNames.contains(event.getTrackingEventType())) {
                    L.warn(TAG, "handleResult", "Server sent duplicate event: " + event.getTrackingEventType());
                    continue;
                }

                insertEvent(event);
                alreadyInsertedEventNames.add(event.getTrackingEventType());
            }
        }
    }
}
