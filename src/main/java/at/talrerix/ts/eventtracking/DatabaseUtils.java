/*
 * Maps event-tracking operations onto TrackEvent rows keyed by event name. Each row holds a count
 * plus first and last occurrence times. insertEventOrUpdateExisting creates a row on first
 * occurrence and afterwards bumps the count and last time. The read helpers return the count
 * stored under an event type's name or under a bubble type's show or dismiss name.
 */
package at.talrerix.ts.eventtracking;

import at.talrerix.ts.utils.DateUtils;

import org.joda.time.DateTime;

/**
 * Traduces EventTracking operations into Database calls.
 */
public final class DatabaseUtils {

    /**
     * A new row starts with count 1, and both the first and last timestamps are set to the same
     * moment.
     */
    public static void insert(String eventName, DateTime timeStamp) {
        TrackEvent.insert(eventName, 1, timeStamp.toDate(), timeStamp.toDate());
    }
    
    public static void update(String eventName, DateTime timeStamp) {
        TrackEvent.setWhenOccurredLastAndIncrementCount(eventName, timeStamp.toDate());
    }
    
    public static int getCount(String eventName) {
        return TrackEvent.getCount(eventName);
    }

    /**
     * Checking existence and then writing is not atomic on its own. EventTracking.handleLocally
     * calls this while holding LOCAL_STORAGE_LOCK and inside a transaction.
     */
    public static void insertEventOrUpdateExisting(String eventName) {
        final DateTime now = DateUtils.getNow();
        if (!TrackEvent.exists(eventName)) {
            insert(eventName, now);
        } else {
            update(eventName, now);
        }
    }

    public static int getEventCount(EventType eventType) {
        return getCount(eventType.getEventName());
    }

    public static int getShowCount(TutorialBubbleType tutorialBubbleType) {
        return getCount(tutorialBubbleType.getShowEventName());
    }

    public static int getDismissCount(TutorialBubbleType tutorialBubbleType) {
        return getCount(tutorialBubbleType.getDismissEventName());
    }
}
