/*
 * Holds mutable state that several screens share during search and purchase: stations, via, travel
 * time, passengers, selected infocards, offers, orders and shopping cart data. Most fields are
 * public and written directly. A few setters add rules: setVia follows a feature toggle, and the
 * date-time setters keep a user-chosen value apart from an implicit one. reset and resetOnHome
 * return the search part to defaults and leave payment fields such as order and sixPayRequest
 * untouched. The constructor registers a listener so a selected ticket infocard is reloaded from
 * the database after home-ticket data arrives.
 */
package at.talrerix.ts.rxbus;

import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.api.core.model.TravelAction;
import at.talrerix.ts.api.core.model.Via;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.api.core.model.postcheckout.PostPaymentOverview;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayRequest;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayResponse;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse;
import at.talrerix.ts.core.App;
import at.talrerix.ts.displayables.TrafficItem;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.infocards.InfocardApiEventListener;
import at.talrerix.ts.infocards.InfocardDatabaseManager;
import at.talrerix.ts.infocards.RfInfocardFromDatabase;
import at.talrerix.ts.infocards.RtaInfocardFromDatabase;
import at.talrerix.ts.infocards.RtfInfocardFromDatabase;
import at.talrerix.ts.infocards.TicketInfocardFromDatabase;
import at.talrerix.ts.infocards.internal.AllInfocardsFromApiLoader;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.model.ConnectionState;
import at.talrerix.ts.model.OebbIntentObject;
import at.talrerix.ts.model.SchoolcardGroupWithCheckedState;
import at.talrerix.ts.model.StationInApp;
import at.talrerix.ts.passenger.PassengerHelper;
import at.talrerix.ts.passenger.exception.PassengerRulesViolatedException;
import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.shoppingcart.editing.ShoppingCartEditingData;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.viewmodel.shoppingcart.BusinessPaymentPresentationModel;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.base.BaseDateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedData {

    public static final Object SELECTED_ORDER_ITEM_IDS_LOCK = new Object();

    public DateTime mUserChosenDateTime;
    public boolean mUserHasChosenDepartureDateTime = true;
    public DateTime mImplicitSetDateTime;
    public ShoppingCartResponse shoppingCart;
    public StationInApp stationFrom;
    public StationInApp stationTo;
    public Via mVia;
    public ConnectionState connectionState;
    public ConnectionParameter.ConnectionsFilter connectionsFilter;
    public Connection rfConnection;
    public Passengers mActivePassengers = new Passengers();
    public SchoolcardGroupWithCheckedState selectedSchoolCardGroup;
    public TicketInfocardFromDatabase selectedTicketInfocard;
    public RfInfocardFromDatabase selectedRfInfocard;

    public Object selectedRtaInfocard;
    public RtaInfocardFromDatabase rtaInfocardToChange;


    public Object selectedRtfInfocard;
    public RtfInfocardFromDatabase rtfInfocardToChange;

    public OrderItem selectedOrderItem;
    public List<OrderItem> selectedOrderItemBlock;

    public DiscountCard selectedDiscountCard;
    public boolean offerChangedBecauseOfChildAge;
    public Offers.Offer selectedOffer;
    public List<OrderItem> revertingOrderItems;

    public BusinessPaymentPresentationModel.BusinessCardData businessCardData;
    public ShoppingCartPayRequest sixPayRequest;
    public ShoppingCartPayResponse order;
    public String pid;
    public String orderItemId;
    public String rid;
    public String tid;
    public ShoppingCartEditingData mShoppingCartEditingData;
    /**
     * Final, so it is emptied and filled in place rather than replaced; reset leaves it unchanged.
     */
    public final List<String> shoppingCartPendingDeletedItemIds = new ArrayList<>();
    public PostPaymentOverview orderOverview;
    public PassengerRulesViolatedException deepLinkPendingException;
    public TrafficItem actualTrafficItem;
    public int actualTrafficItemState;
    public int shoppingCartItemCount;
    public TripAdvisorBus.TripAdvisorEvent lastRemoveTripAdvisorEvent;
    public Boolean isOrderUndone = false;

    public TravelAction travelAction;
    public OebbIntentObject intentObject;
    public boolean snackbarForRFCardsEnabled = false;

    /**
     * Field initializers run before this body, so the listener declared further down is already
     * assigned when it is registered.
     */
    public SharedData() {
        AllInfocardsFromApiLoader.registerListener(selectedTicketInfocardListener);
    }


    /**
     * A null argument clears the user value as well, leaving neither value set until
     * setImplicitSetDateTime runs again.
     */
    public void setUserChoosenDateTime(final BaseDateTime currentSetDateTime) {

        mUserChosenDateTime = (currentSetDateTime == null ? null : currentSetDateTime.toDateTime());
        mImplicitSetDateTime = null; //once the user made an entry we reset any implicitly set value
    }



    public boolean hasUserChosenDepartureDateTime() {
        return mUserHasChosenDepartureDateTime;
    }

    public void setHasUserChosenDepartureDateTime(boolean hasUserChosenDepartureDateTime) {
        mUserHasChosenDepartureDateTime = hasUserChosenDepartureDateTime;
    }

    public void setImplicitSetDateTime(final BaseDateTime implicitDateTime) {
        mImplicitSetDateTime = (implicitDateTime == null ? null : implicitDateTime.toDateTime());
    }

    /**
     * Gets the DateTime that is set to search connections: the value chosen explicitly by the user
     * if there is one, otherwise the implicitly set value.
     *
     * @return currently set DateTime
     */
    public DateTime getCurrentSetDateTimePreferUserChosenTime() {
        // Example: implicit 10:00 and user 12:00 gives 12:00. Calling setUserChoosenDateTime(null)
        // afterwards gives null, not 10:00, because that call also cleared the implicit value.
        return (mUserChosenDateTime == null ? mImplicitSetDateTime : mUserChosenDateTime);
    }

    public Passengers getActivePassengers() {
        return mActivePassengers;
    }

    public void setActivePassengers(final Passengers activePassengers) {
        mActivePassengers = activePassengers;
    }

    public void setDefaultActivePassengers() {
        setActivePassengers(PassengerHelper.createDefaultActivePassengers());
    }

    // convenience method to get the "me" passenger
    public HumanPassenger getMePassenger() {
        return App.getContext().getRememberedPassengerManager().getMe();
    }

    /**
     * Clears the search state in place. Stations are cleared through SharedDataBus rather than
     * through the fields, and setTravelersChanged runs after the passengers are replaced. Shopping
     * cart contents, payment fields and the connection filter are not touched here.
     */
    public final void reset() {
        SharedDataBus.getInstance().setStationFrom(null);
        SharedDataBus.getInstance().setStationTo(null);
        mVia = null;        //if we reset we also reset the via
        resetDateAndTime();

        connectionState = null;
        mActivePassengers = PassengerHelper.createDefaultActivePassengers();
        selectedSchoolCardGroup = null;
        setSelectedTicketInfocard(null);
        selectedRfInfocard = null;
        selectedRtaInfocard = null;
        rtaInfocardToChange = null;
        selectedRtfInfocard = null;
        rtfInfocardToChange = null;

        rfConnection = null;
        SharedDataBus.getInstance().setTravelersChanged();

        orderItemId = null;

        mShoppingCartEditingData = null;

        deepLinkPendingException = null;
        resetSelection();
    }

    /**
     * Sets both time values to null and the user-chosen flag back to its initial true.
     */
    public void resetDateAndTime() {
        mUserChosenDateTime = null;
        mUserHasChosenDepartureDateTime = true;
        mImplicitSetDateTime = null;
    }

    /**
     * Returns null when no connection state is held, so callers need not check connectionState
     * themselves.
     */
    public Connection getConnection() {
        return (connectionState != null ? connectionState.getConnection() : null);
    }


    /**
     * The connection filter is kept only for a remembered passenger with a wheelchair; it is reset
     * and then has the wheelchair flag set again. Otherwise it is dropped, and reset clears the
     * rest.
     */
    public void resetOnHome() {
        final HumanPassenger me = App.getContext().getRememberedPassengerManager().getMe();
        if (connectionsFilter != null && me != null && me.hasWheelChair()) {
            connectionsFilter.reset();
            connectionsFilter.setWheelchair(true);

        } else {
            connectionsFilter = null;
        }
        reset();
    }


    /**
     * Stations are put in as objects, while the connection is serialized by Gson into a string
     * value. The selConnection key is absent when there is no connection.
     */
    public JSONObject dumpJson() throws JSONException {

        JSONObject json = new JSONObject();

        json.put("srcStation", stationFrom);
        json.put("desStation", stationTo);

        if (getConnection() != null) {
            json.put("selConnection", GsonHelper.getGson().toJson(getConnection()));
        }


        return json;
    }

    public Offers.Offer getSelectedOffer() {
        return selectedOffer;
    }

    /**
     * setCurrentSelection can set this to null; getCurrentSelection then creates an empty one on
     * its next call.
     */
    public Selection currentSelection = new Selection();

    public Selection getCurrentSelection() {

        if (currentSelection == null) {

            currentSelection = new Selection();
        }

        return currentSelection;
    }

    public void setCurrentSelection(Selection selection) {
        currentSelection = selection;
    }

    public void resetSelection() {
        currentSelection = new Selection();
    }

    public Via getVia() {
        return mVia;
    }

    /**
     * When the toggle is off, the call is ignored and the previous via (null after a reset) stays
     * in place.
     */
    public void setVia(Via via) {
        if (FeatureTogglesManager.isFeatureActive(FeatureKey.VIA_STOPS_ENABLED)) {
            mVia = via;
        }
    }

    public TicketInfocardFromDatabase getSelectedTicketInfocard() {
        return selectedTicketInfocard;
    }

    public void setSelectedTicketInfocard(TicketInfocardFromDatabase selectedTicketInfocard) {
        this.selectedTicketInfocard = selectedTicketInfocard;
    }

    /**
     * After a successful home-ticket load, queries the database by the selected infocard's id and
     * replaces the selection with the handler's result. Other types, failures, calls skipped
     * because of the timer, and a missing selection all do nothing.
     */
    public InfocardApiEventListener selectedTicketInfocardListener = new InfocardApiEventListener() {
        @Override
        public void onApiCallSuccesful(InfocardApiEventListener.Type type) {
            if (selectedTicketInfocard == null) {
                return;
            }
            if (type == InfocardApiEventListener.Type.HOME_TICKET) {
                InfocardDatabaseManager.querySingleT1(selectedTicketInfocard.getId(), new InfocardDatabaseManager.QuerySingleT1Handler() {
                    @Override
                    public void handle(TicketInfocardFromDatabase ticketInfocard) {
                        L.info("SharedData", "selectedTicketInfocardListener", "updating current selected ticket infocard.");
                        setSelectedTicketInfocard(ticketInfocard);
                    }
                });
            }
        }

        @Override
        public void onApiCallFailed(InfocardApiEventListener.Type type, Throwable throwable) {

        }

        @Override
        public void onApiCallNotDoneBecauseTimer(Type type) {

        }
    };

}
