/*
 * Publishes the outcome of a new session request on a shared bus, pairing a success flag with an
 * optional throwable.
 */
package at.talrerix.ts.rxbus;

public final class NewSessionRequestBus extends GenericBus<NewSessionRequestBus.NewSessionEvent> {

    public static final NewSessionRequestBus INSTANCE = new NewSessionRequestBus();

    public static NewSessionRequestBus getInstance() {
        return INSTANCE;
    }

    /**
     * Static, so callers report a result without fetching the instance first; send(false, error)
     * publishes a failed event that carries that error.
     */
    public static void send(final boolean success, final Throwable throwable) {
        getInstance().sendEvent(new NewSessionEvent(success, throwable));
    }

    public static class NewSessionEvent {

        public final boolean success;
        public final Throwable throwable;

        public NewSessionEvent(final boolean success, final Throwable throwable) {
            this.success = success;
            this.throwable = throwable;
        }
    }
}
