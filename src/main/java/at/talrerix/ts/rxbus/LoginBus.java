package at.talrerix.ts.rxbus;

/**
 * Event Bus class to pass login events throughout the app
 */
public final class LoginBus extends GenericBus<LoginBus.LoginEvents> {
    /**
     * Single shared instance; subscribers and senders must use the same bus.
     */
    public static final LoginBus INSTANCE = new LoginBus();

    public static LoginBus getInstance() {
        return INSTANCE;
    }

    /**
     * Typed entry point so only LoginEvents values reach the bus.
     */
    public void send(LoginEvents event) {
        sendEvent(event);
    }

    public enum LoginEvents {
        LOGIN_SUCCESS,
        LOGIN_FAILED,
        LOGIN_CANCELLED
    }
}
