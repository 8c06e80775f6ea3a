/*
 * Keeps one shared bus instance. The static send forwards a HeaderShadowEvent, which carries only
 * a scroll-state int, to the inherited GenericBus.sendEvent. Whoever subscribes to the bus decides
 * how to react to that state.
 */
package at.talrerix.ts.rxbus;

/**
 * Scroll state of the current list, so MainActivity can fade the header shadow.
 */
public final class HeaderShadowBus extends GenericBus<HeaderShadowBus.HeaderShadowEvent> {

    public static final HeaderShadowBus INSTANCE = new HeaderShadowBus();

    public static HeaderShadowBus getInstance() {
        return INSTANCE;
    }

    public static void send(HeaderShadowEvent event) {
        getInstance().sendEvent(event);
    }

    public static final class HeaderShadowEvent {
        /** One of the AbsListView / RecyclerView scroll states. */
        public final int scrollState;

        public HeaderShadowEvent(int scrollState) {
            this.scrollState = scrollState;
        }
    }
}
