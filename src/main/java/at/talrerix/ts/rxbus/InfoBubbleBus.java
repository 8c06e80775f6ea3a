/*
 * Keeps one shared instance that carries InfoBubbleEvent values. Here send is an instance method
 * rather than a static one like on HeaderShadowBus, so callers go through getInstance() or
 * INSTANCE.
 */
package at.talrerix.ts.rxbus;

/**
 * Carries the info bubbles to show or hide; MainActivity renders them.
 */
public final class InfoBubbleBus extends GenericBus<InfoBubbleEvent> {

    public static final InfoBubbleBus INSTANCE = new InfoBubbleBus();

    public static InfoBubbleBus getInstance() {
        return INSTANCE;
    }

    public void send(InfoBubbleEvent event) {
        sendEvent(event);
    }
}
