/*
 * Singleton bus for RelationsEvent objects, each bundling a suggestion action type with a search
 * term, a list of stations and the position to focus. Senders call send, which passes the event to
 * the shared instance's sendEvent.
 */
package at.talrerix.ts.rxbus;

import at.talrerix.ts.model.StationInApp;
import at.talrerix.ts.utils.Utils;

import java.util.List;

public final class RelationsBus extends GenericBus<RelationsBus.RelationsEvent> {
    /**
     * The TAG of this class.
     */
    public static final String TAG = "RelationsBus";

    public static final RelationsBus INSTANCE = new RelationsBus();


    public static RelationsBus getInstance() {
        return INSTANCE;
    }


    public static void send(final RelationsEvent event) {
        getInstance().sendEvent(event);
    }


    public enum RelationsEventType {
        TAKEOVER_SUGGEST,
        CONFIRM_SUGGEST,
        COMPLETED_SUGGEST,
        CANCEL_SUGGEST,
    }


    public static final class RelationsEvent {
        public final RelationsEventType eventType;
        public final String searchTerm;
        public final int focusId;
        public List<StationInApp> userData;


        /**
         * The selection argument is stored as focusId. userData may be null, and toString then
         * leaves it out.
         */
        public RelationsEvent(final RelationsEventType eventType, final String searchTerm, final List<StationInApp> userData, final int selection) {
            this.eventType = eventType;
            this.searchTerm = searchTerm;
            this.userData = userData;
            focusId = selection;
        }


        @Override
        public String toString() {
            return Utils.formatString("[%s ==> Type:<%s> Term:<%s>%s]",
                    /** The TAG of outer class.*/
                    TAG, eventType.name(), searchTerm, userData == null ? "" : " UserData:<" + userData.toString() + ">");
        }

    }


}
