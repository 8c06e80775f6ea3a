/*
 * Holds the commands available on a shopping-cart element as an ordered list of Action entries,
 * each with a label, a command and a tracking event. Lookups scan the list in order and compare
 * the command string against the constants below, so the first action with a given command wins.
 * The nested InstanceCreator lets Gson, once it is registered, obtain an empty Actions to fill
 * when deserializing into this ArrayList subclass.
 */
package at.talrerix.ts.api.core.model.shoppingcart;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Actions extends ArrayList<Actions.Action> {

    public static final String ACCEPT = "accept";
    public static final String CHANGE_CONNECTION = "changeConnection";
    public static final String CHANGE_OFFER = "changeOffer";
    public static final String CONFIRM = "confirm";
    public static final String DELETE = "delete";

    public static class InstanceCreator implements com.google.gson.InstanceCreator<Actions> {
        @Override
        public Actions createInstance(Type type) {
            return new Actions();
        }
    }
    public boolean hasChangeOfferAction() { return hasAction(CHANGE_OFFER); }

    public boolean hasAction(String actionCmd) {
        return getAction(actionCmd) != null;
    }

    /**
     * Linear scan that returns the first action whose cmd equals actionCmd, or null if there is
     * none. actionCmd must not be null because equals is called on it. An action with a null cmd
     * simply does not match.
     */
    public Action getAction(String actionCmd) {
        for (Action action : this) {
            if (actionCmd.equals(action.getCmd())) {
                return action;
            }
        }
        return null;
    }

    /**
     * True only for exactly one action that is delete. For example, [delete] gives true, while
     * [delete, confirm] and [] give false.
     */
    public boolean hasOnlyDeleteAction() {
        return size() == 1 && hasAction(DELETE);
    }

    public static class Action {
        @SerializedName("label")
        public String mLabel;
        @SerializedName("cmd")
        public String mCmd;
        @SerializedName("trackingEvent")
        public String mTrackingEvent;

        public String getCmd() {
            return mCmd;
        }

        public String getTrackingEvent() { return mTrackingEvent; }

        public String getLabel() { return mLabel; }
    }

}
