package at.talrerix.ts.rxbus;

/**
 * Blocking {@link NavigationEvent} bus.
 *
 * While this bus has observers, {@link NavigationBus} forwards navigation events that concern
 * a view composition here instead of publishing them itself.
 */

public final class NavigationBlockingBus extends GenericBus<NavigationEvent> {

    /**
     * Single shared instance; NavigationBus checks its observers to decide where to route events.
     */
    public static final NavigationBlockingBus INSTANCE = new NavigationBlockingBus();

    public static NavigationBlockingBus getInstance() {
        return INSTANCE;
    }

    /**
     * Publishes directly; it does not route back to NavigationBus.
     */
    public void send(NavigationEvent event) {
        sendEvent(event);
    }
}
