/*
 * Singleton bus for SessionEvent objects; send passes each event to the shared instance.
 */
package at.talrerix.ts.rxbus;

public final class SessionManagerBus extends GenericBus<SessionEvent> {
    public static final SessionManagerBus INSTANCE = new SessionManagerBus();

    public static SessionManagerBus getInstance() {
        return INSTANCE;
    }


    public static void send(final SessionEvent event) {
        getInstance().sendEvent(event);
    }

}
