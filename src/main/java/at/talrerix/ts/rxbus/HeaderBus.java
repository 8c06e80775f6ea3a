/*
 * Singleton publish bus of header events, each an id with a type; the static send and cancel post
 * to the shared instance.
 */
package at.talrerix.ts.rxbus;

/**
 * Header events: an element was clicked (id = its layout), a header composition finished its
 * transition (id = the composition array), or the cancel element was pressed.
 */
public final class HeaderBus extends GenericBus<HeaderBus.HeaderEvent> {

    public static final HeaderBus INSTANCE = new HeaderBus();

    public static HeaderBus getInstance() {
        return INSTANCE;
    }

    public static void send(HeaderEvent event) {
        getInstance().sendEvent(event);
    }

    public static void cancel() {
        // Cancel events use id 0, which refers to no element; only the event type identifies them.
        send(new HeaderEvent(0, HeaderEventType.NAVIGATE_CANCEL));
    }

    public enum HeaderEventType {
        ELEMENT_CLICKED,
        COMPOSITION_FINISHED,
        NAVIGATE_CANCEL
    }

    /**
     * Immutable pair with public final fields and no getters.
     */
    public static final class HeaderEvent {
        public final int id;
        public final HeaderEventType eventType;

        public HeaderEvent(int id, HeaderEventType eventType) {
            this.id = id;
            this.eventType = eventType;
        }
    }
}
