/*
 * Immutable carrier for one session lifecycle signal, such as a login, logout or new session; it
 * holds only the event type, which can be read from the field or getter.
 */
package at.talrerix.ts.rxbus;

public class SessionEvent {
    public final SessionEventType eventType;

    public SessionEvent(final SessionEventType eventType) {
        this.eventType = eventType;
    }

    public SessionEventType getEventType() {
        return eventType;
    }

    @Override
    public String toString() {
        return "SessionEvent{" +
                "eventType=" + eventType +
                '}';
    }

    public enum SessionEventType {
        CLEAN_UP_FOR_LOGOUT,
        AUTO_LOGIN_SUCCESSFUL,
        LOGIN_SUCCESSFUL,
        NEW_SESSION,
        LOGIN_SUCCESSFUL_WITH_MIGRATION_PROBLEM,
        OFFLINE_LOGOUT_AFTER_DELETE_ACCOUNT,
        FORCE_LOGOUT
    }
}
