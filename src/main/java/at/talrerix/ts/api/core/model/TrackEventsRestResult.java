/*
 * Holds tracking-event counts returned by the backend as an array of Event entries, each with an
 * event type, a count and min/max timestamps kept as strings.
 */
package at.talrerix.ts.api.core.model;

import java.util.Arrays;

/**
 * Result object of tracking
 */
public final class TrackEventsRestResult {

    /**
     * Counts are boxed and may be null; timestamps are raw strings with no parsing.
     */
    public static final class Event {

        public String trackingEventType;
        public Integer count;
        public String minTimestamp;
        public String maxTimestamp;

        @Override
        public String toString() {
            return "Event{" +
                "trackingEventType='" + trackingEventType + '\'' +
                ", count=" + count +
                ", minTimestamp='" + minTimestamp + '\'' +
                ", maxTimestamp='" + maxTimestamp + '\'' +
                '}';
        }

        public String getTrackingEventType() {
            return trackingEventType;
        }

        public Integer getCount() {
            return count;
        }

        public String getMinTimestamp() {
            return minTimestamp;
        }

        public String getMaxTimestamp() {
            return maxTimestamp;
        }

    }

    public Event[] trackEvents;

    @Override
    public String toString() {
        // Arrays.toString prints each Event through its own toString, and prints "null" when
        // trackEvents is unset.
        return "TrackEventsRestResult{" +
            "trackEvents=" + Arrays.toString(trackEvents) +
            '}';
    }

    public Event[] getTrackEvents() {
        return trackEvents;
    }
}
