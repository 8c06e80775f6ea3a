/*
 * Holds one mutable SharedData object for the trip, connection, cart and infocard state, and
 * broadcasts which kind of data changed. Most setters write a field of mSharedData and then call
 * notifyChange. notifyChange marks that change type as unseen for every SharedDataObserver
 * constant and posts the SharedData object on the singleton bus. Each observer then calls
 * checkIfChangedAndReset with its own constant to learn, once, whether that change type happened
 * since its last check. Setters that skip notifyChange change state silently.
 */
package at.talrerix.ts.rxbus;

import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayResponse;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse;
import at.talrerix.ts.infocards.RtaInfocardFromDatabase;
import at.talrerix.ts.infocards.RtfInfocardFromDatabase;
import at.talrerix.ts.model.ConnectionState;
import at.talrerix.ts.model.OebbIntentObject;
import at.talrerix.ts.model.StationInApp;
import at.talrerix.ts.shoppingcart.editing.ShoppingCartEditingData;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.L;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public final class SharedDataBus extends GenericBus<SharedData> {

    public final static String TAG = "SharedDataBus";
    public static final SharedDataBus INSTANCE = new SharedDataBus(BusType.BUSTYPE_STORE_LAST);
    /**
     * Maps each change type to the observers that have not yet consumed it; an absent key means
     * the type was never broadcast. notifyChange replaces the set, so several broadcasts before a
     * check still give one true result per observer.
     */
    public final Map<DataChangeType, EnumSet<SharedDataObserver>> mDataChangeNotifications = new HashMap<DataChangeType, EnumSet<SharedDataObserver>>(DataChangeType.values().length);
    /**
     * The single state object. getSharedData returns this same instance, and every event posted by
     * notifyChange carries it, so subscribers read current values from it rather than from a copy.
     */
    public final SharedData mSharedData = new SharedData();

    public SharedData getSharedData() { return mSharedData; }

    public static SharedDataBus getInstance() {
        return INSTANCE;
    }

    public SharedDataBus(BusType type) {
        super(type);
    }

    public void setStationFrom(StationInApp stationFrom) {
        if (stationFrom != null) {
            L.debug(TAG, "setStationFrom", stationFrom.toString());
        }

        mSharedData.stationFrom = stationFrom;
        notifyChange(DataChangeType.STATION_CHANGED_NOTIFICATION);
    }

    public void setStationTo(StationInApp stationTo) {
        if (stationTo != null) {
            L.debug(TAG, "setStationTo", stationTo.toString());
        }

        mSharedData.stationTo = stationTo;
        notifyChange(DataChangeType.STATION_CHANGED_NOTIFICATION);
    }

    /**
     * Stores a departure time in the user-chosen or implicit slot, picked by userChosen, and sets
     * the departure flag to true. It returns early only when that slot already holds the same time
     * and the flag is already true. Example: with 10:00 stored as user-chosen in arrival mode,
     * setTimeFrom(10:00, true) still runs, switches to departure and notifies.
     */
    @SuppressWarnings("ConstantConditions")
    public void setTimeFrom(DateTime from, boolean userChosen) {
        L.info(TAG, "SET time FROM " + DateUtils.convertDateToString(DateUtils.DateFormat.D_MMM_YYYY, from));

        // If the value stored in SharedData has not been changed then don't notify -> A change of timeTo/hasUserChosenDepartureTime has also to trigger an update
        if ((userChosen && mSharedData.mUserChosenDateTime != null && mSharedData.mUserChosenDateTime.equals(from)) ||
                (!userChosen && mSharedData.mImplicitSetDateTime != null && mSharedData.mImplicitSetDateTime.equals(from))) {

            if (mSharedData.hasUserChosenDepartureDateTime()) {
                return;
            }
        }

        if (userChosen) {
            mSharedData.setUserChoosenDateTime(from);
        } else {
            mSharedData.setImplicitSetDateTime(from);
        }
        // Setting the flag marks the stored time as a departure, which makes getTimeTo return
        // null.
        mSharedData.setHasUserChosenDepartureDateTime(true);
        notifyChange(DataChangeType.TIME_CHANGED_NOTIFICATION);
    }

    /**
     * Returns the current time, preferring the user-chosen one, only in arrival mode (flag false);
     * in departure mode it returns null.
     */
    public DateTime getTimeTo() {
        return mSharedData.mUserHasChosenDepartureDateTime == false ? mSharedData.getCurrentSetDateTimePreferUserChosenTime() : null;
    }

    /**
     * Counterpart of setTimeFrom: it writes the slot chosen by userChosen and then sets the
     * departure flag to false, so getTimeTo afterwards returns the stored time.
     */
    @SuppressWarnings("ConstantConditions")
    public void setTimeTo(DateTime to, boolean userChosen) {
        L.info(TAG, "SET time TO " + DateUtils.convertDateToString(DateUtils.DateFormat.D_MMM_YYYY, to));

        // This mirrors the skip rule in setTimeFrom: skip only if the arrival mode (flag false) is
        // already set.
        if ((userChosen && mSharedData.mUserChosenDateTime != null && mSharedData.mUserChosenDateTime.equals(to)) ||
                (!userChosen && mSharedData.mImplicitSetDateTime != null && mSharedData.mImplicitSetDateTime.equals(to))) {

            if (!mSharedData.hasUserChosenDepartureDateTime()) {
                return;
            }
        }

        if (userChosen) {
            mSharedData.setUserChoosenDateTime(to);
        } else {
            mSharedData.setImplicitSetDateTime(to);
        }
        mSharedData.setHasUserChosenDepartureDateTime(false);
        notifyChange(DataChangeType.TIME_CHANGED_NOTIFICATION);
    }

    /**
     * Posts two separate change types, so observers are flagged for both and two events go out on
     * the bus.
     */
    public void setTravelersChanged() {
        notifyChange(DataChangeType.TRAVELER_CHANGED);
        notifyChange(DataChangeType.PASSENGERS_CHANGED_NOTIFICATION);
    }

    /**
     * The two setInfocardToChange overloads keep at most one infocard to change, because each
     * clears the other kind first. Passing null clears both but sends no notification.
     */
    public void setInfocardToChange(RtaInfocardFromDatabase rtaInfocardToChange) {
        this.mSharedData.rtfInfocardToChange = null;
        this.mSharedData.rtaInfocardToChange = rtaInfocardToChange;
        if (rtaInfocardToChange != null) {
            notifyChange(DataChangeType.INFOCARD_TO_CHANGE_CHANGED);
        }
    }

    public void setInfocardToChange(RtfInfocardFromDatabase rtfInfocardToChange) {
        this.mSharedData.rtaInfocardToChange = null;
        this.mSharedData.rtfInfocardToChange = rtfInfocardToChange;
        if (rtfInfocardToChange != null) {
            notifyChange(DataChangeType.INFOCARD_TO_CHANGE_CHANGED);
        }
    }

    public void setInfocardChanged() {
        notifyChange(DataChangeType.INFOCARD_CHANGED);
    }

    /**
     * Notifies only when the new state differs from the stored one by reference. The connection id
     * is still copied into the current selection on every call, and null clears that id.
     */
    public void setConnection(ConnectionState connectionState) {
        if (connectionState != this.mSharedData.connectionState) {
            mSharedData.connectionState = connectionState;
            notifyChange(DataChangeType.CONNECTION_CHANGED_NOTIFICATION);
        }

        mSharedData.getCurrentSelection().setConnectionId(connectionState != null ? connectionState.getConnection().getId() : null);
    }

    /**
     * Notifies even when the count is unchanged. ShoppingCartBus reads this count for the header
     * badge and for the cart-full check.
     */
    public void setShoppingCartItemCount(int itemCount) {
        mSharedData.shoppingCartItemCount = itemCount;
        notifyChange(DataChangeType.SHOPPING_CART_ITEM_COUNT_CHANGED_NOTIFICATION);
    }

    public void setShoppingCart(ShoppingCartResponse shoppingCart) {
        this.mSharedData.shoppingCart = shoppingCart;
        notifyChange(DataChangeType.SHOPPING_CART_CHANGED_NOTIFICATION);
    }

    public void setPaymentOrder(ShoppingCartPayResponse order) {
        this.mSharedData.order = order;
        notifyChange(DataChangeType.ORDER_CHANGED_NOTIFICATION);
    }

    /**
     * This setter and setSelectedOrderItem store values without notifying, so
     * checkIfChangedAndReset reports nothing for them.
     */
    public void setOebbIntent(OebbIntentObject intentObject) {
        this.mSharedData.intentObject = intentObject;
    }

    public void setSelectedOrderItem(OrderItem orderItem){
        this.mSharedData.selectedOrderItem = orderItem;
    }

    public void setUserChanged() {
        notifyChange(DataChangeType.USER_CHANGED);
    }

    /**
     * Clears the route and connection fields, lets SharedData clear its own home-screen state, and
     * sends a single reset notification rather than one per field.
     */
    public void reset() {
        mSharedData.stationFrom = null;
        mSharedData.stationTo = null;
        mSharedData.mVia = null;
        mSharedData.travelAction = null;
        mSharedData.connectionState = null;
        mSharedData.resetOnHome();
        notifyChange(DataChangeType.RESET_FOR_HOMESCREEN_NOTIFICATION);
    }

    /**
     * Checks if the given data-type has changed for the given observer.
     *
     * @return True if data has changed, else false
     */
    public boolean checkIfChangedAndReset(SharedDataObserver observer, DataChangeType changeType) {
        EnumSet<SharedDataObserver> observers = mDataChangeNotifications.get(changeType);
        // Removing the observer makes the result one-shot. After a broadcast of
        // TIME_CHANGED_NOTIFICATION, the first check by HOME_FRAGMENT returns true and a second
        // returns false. Every other observer still gets true until it checks.
        if (observers != null && observers.contains(observer)) {
            observers.remove(observer);
            L.warn(TAG, "", "[SharedData] >>> %s received and reset %s", observer, changeType);
            return true;
        }

        L.debug(TAG, "", "[SharedData] >>> %s - no new %s", observer, changeType);
        return false;
    }


    /**
     * Post a notification about a change of the shared data. Observers (Fragments) should judge
     * if they have to update the data presented (if their parent fragment is visible).
     */
    public void notifyChange(DataChangeType ... changes) {
        for (DataChangeType change : changes) {
            L.warn("", "[SharedData] >>> Broadcasting " + change);
            // A fresh set of all observers resets every observer's pending state for this type,
            // including observers that had already consumed an earlier broadcast.
            mDataChangeNotifications.put(change, EnumSet.allOf(SharedDataObserver.class));

            // One event goes out per change type in the call, each carrying the same SharedData
            // object and posted through the singleton instance.
            getInstance().sendEvent(mSharedData);
        }
    }

    public JSONObject dumpJson() throws JSONException {
        return getSharedData().dumpJson();
    }

    /**
     * Keys of mDataChangeNotifications. Several constants are sent by no setter here and reach
     * observers only through direct notifyChange calls, e.g. SHOPPING_CART_LOADING from
     * ShoppingCartBus.
     */
    public enum DataChangeType {
        TIME_CHANGED_NOTIFICATION,
        STATION_CHANGED_NOTIFICATION,
        STATION_SWITCHED_NOTIFICATION,
        CONNECTION_CHANGED_NOTIFICATION,
        CONNECTION_FILTER_CHANGED_NOTIFICATION,
        CONNECTION_PARAMETER_CHANGED_NOTIFICATION,
        TRAVELACTION_CHANGED_NOTIFICATION,
        OFFER_CHANGED_NOTIFICATION,
        SHOPPING_CART_CHANGED_NOTIFICATION,
        SHOPPING_CART_ITEM_COUNT_CHANGED_NOTIFICATION,
        SHOPPING_CART_LOADING,
        SHOPPING_CART_LOADING_DONE,
        SHOPPING_CART_PENDING_DELETIONS_CHANGED_NOTIFICATION,
        ORDER_CHANGED_NOTIFICATION,
        SESSION_CHANGED_NOTIFICATION,
        PASSENGERS_CHANGED_NOTIFICATION,
        DISCOUNTCARDS_CHANGED_NOTIFICATION,
        REFRESH_FILTER_COUNTER_NOTIFICATION,
        RESET_FOR_HOMESCREEN_NOTIFICATION,
        USER_CHANGED,
        INFOCARD_CHANGED,
        REFRESH_INFOCARDS,
        INFOCARD_TO_CHANGE_CHANGED,
        SELECTION_CHANGED,
        TRAVELER_CHANGED,
        CONNETIONLESS_OFFER_TITLE_CHANGED_NOTIFICATION,
        CONNETIONLESS_OFFER_DURATION_CHANGED_NOTIFICATION,
        TIME_CHANGED_NOTIFICATION_UPDATE_UI,
        SELECTED_OFFER_CHANGED_NOTIFICATION,
        HEADER_TRAVELER_VISIBILITY_CHANGED,
        SHOPPING_CART_EDITING_STARTED,
        SHOPPING_CART_EDITING_STOPPED
    }

    /**
     * If a change happens, each observer checks if the change has not already been resolved by another observer.
     */
    public enum SharedDataObserver {
        /**
         * Because notifyChange uses EnumSet.allOf, a constant added here receives every later
         * broadcast with no other registration.
         */
        HOME_FRAGMENT, ARCHIVE_FRAGMENT, TRAVELACTIONS_FRAGMENT, CONNECTIONS_FRAGMENT, OFFERS_FRAGMENT,
        SHOPPING_CART_FRAGMENT, HEADER_TIME_ELEMENT, HEADER_STATION_ELEMENT, HEADER_TRAVELERS_ELEMENT,
        HEADER_SHOPPING_CART_ELEMENT, INTENT_HELPER, HEADER_CONNECTION_ELEMENT,
        HEADER_TIME_CONNECTIONLESS_ELEMENT, HEADER_TITLE_CONNECTIONLESS_ELEMENT,
        ROUTES_FRAGMENT,HEADER_ROUTE,HEADER_HOME
    }

    // ShoppingCartEditingData
    public boolean isShoppingCartEditingEnabled() {
        return this.mSharedData.mShoppingCartEditingData != null;
    }

    public void startShoppingCartEditing(ShoppingCartEditingData shoppingCartEditingData) {
        this.mSharedData.mShoppingCartEditingData = shoppingCartEditingData;
        this.notifyChange(DataChangeType.SHOPPING_CART_EDITING_STARTED);
    }

    public ShoppingCartEditingData getShoppingCardEditingData () {
        return this.mSharedData.mShoppingCartEditingData;
    }

    /**
     * Clears the data without any notification; SHOPPING_CART_EDITING_STOPPED is not sent here, so
     * observers that rely on checkIfChangedAndReset are not told of the stop.
     */
    public void stopShoppingCartEditing() {
        this.mSharedData.mShoppingCartEditingData = null;
    }

}
