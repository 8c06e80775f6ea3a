/*
 * Singleton bus whose events are bare SnackBarEventType constants with no payload; send posts one
 * constant through the shared instance for subscribers to show as a user notice.
 */
package at.talrerix.ts.rxbus;

public final class SnackBarBus extends GenericBus<SnackBarBus.SnackBarEventType> {

    public static final SnackBarBus INSTANCE = new SnackBarBus();
    public static SnackBarBus getInstance() {
        return INSTANCE;
    }

    public static void send(SnackBarEventType eventType) {
        SnackBarBus.getInstance().sendEvent(eventType);
    }

    /**
     * Represents different notifications for the user
     */
    public enum SnackBarEventType {
        INTERNET_OFFLINE,
        INTERNET_ONLINE,
        SESSION_TIMEOUT,
        APP_OUT_OF_DATE,
        SERVER_MAINTENANCE_DISMISS,
        SERVER_MAINTENANCE
    }
}
