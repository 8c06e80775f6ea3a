/*
 * Singleton publish bus of navigation events; hasObservers from GenericBus tells a sender whether
 * anyone is listening, and send forwards to sendEvent.
 */
package at.talrerix.ts.rxbus;

/**
 * While it has observers, a hardware back press is handed to them as a BACK event instead of
 * popping the current composition.
 */
public final class BlockingBackPressedBus extends GenericBus<NavigationEvent> {

    public static final BlockingBackPressedBus INSTANCE = new BlockingBackPressedBus();

    public static BlockingBackPressedBus getInstance() {
        return INSTANCE;
    }

    public void send(NavigationEvent event) {
        sendEvent(event);
    }
}
