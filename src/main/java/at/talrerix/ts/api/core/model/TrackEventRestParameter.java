package at.talrerix.ts.api.core.model;

/**
 * Parameter object for tracking events in the backend.
 */
public final class TrackEventRestParameter {

    public String trackingEventType;

    @Override
    public String toString() {
        return "TrackEventRestParameter{" +
            "trackingEventType='" + trackingEventType + '\'' +
            '}';
    }

    /**
     * Constructor
     *
     * @param trackingEventType event type
     */
    public TrackEventRestParameter(String trackingEventType) {
        // Fail fast, so that a tracking request is never built without an event type.
        if (trackingEventType == null) {
            throw new IllegalArgumentException("trackingEventType must not be null");
        }
        this.trackingEventType = trackingEventType;
    }
}
