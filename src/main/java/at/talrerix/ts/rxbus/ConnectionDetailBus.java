/*
 * Singleton publish bus whose events carry only a type; the static send posts to the shared
 * instance, so senders need no reference to the bus.
 */
package at.talrerix.ts.rxbus;

/**
 * Events between the connection detail screens and their list items.
 */
public final class ConnectionDetailBus extends GenericBus<ConnectionDetailBus.ConnectionDetailEvent> {

    public static final ConnectionDetailBus INSTANCE = new ConnectionDetailBus();

    public static ConnectionDetailBus getInstance() {
        return INSTANCE;
    }

    public static void send(ConnectionDetailEvent event) {
        getInstance().sendEvent(event);
    }

    public enum ConnectionDetailEventType {
        DEACTIVATE_SUBSCRIPTION,
        REFRESH_RESERVATION_OBJECT,
        RECALCULATE_PRICE
    }

    /**
     * Immutable wrapper around one event type; the field is public too, so reading it directly
     * gives the same value as getEventType.
     */
    public static final class ConnectionDetailEvent {
        public final ConnectionDetailEventType eventType;

        public ConnectionDetailEvent(ConnectionDetailEventType eventType) {
            this.eventType = eventType;
        }

        public ConnectionDetailEventType getEventType() {
            return eventType;
        }
    }
}
