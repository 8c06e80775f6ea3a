/*
 * Runs the offers screen: it reads navigation arguments from the screen bundle, picks one of three
 * modes (connection, shop entry point, route), requests offers from the offers facade and turns
 * the response into an ordered list of displayables for a recycler adapter. onActivate must run
 * first, because it loads passengers, coupons, the entry point and several flags that init() and
 * the mode-specific init methods then read. Each response gets a new OfferManager, whose
 * communicator edits the shared Selection and refreshes the header price and which calls
 * onScreenChanged when bubbles or the selected offer change. Back navigation and the follow-up
 * screens get bundles built from that same selection, passenger and date state.
 */
package at.talrerix.ts.viewmodel.offers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.Extra;
import at.talrerix.ts.api.core.model.TravelAction;
import at.talrerix.ts.api.core.model.TravelActionParameter;
import at.talrerix.ts.api.core.model.TravelAssistantTimings;
import at.talrerix.ts.api.core.model.himInfo.HimInfo;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.api.core.model.offers.OffersRequest;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.api.core.model.route.RouteResponse;
import at.talrerix.ts.api.core.model.shop.EntryPoint;
import at.talrerix.ts.connectionDetails.ui.fragment.TravelAsssistantFragment;
import at.talrerix.ts.core.App;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.BaseListPresentationModel;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.DomainDataManager;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.datetimepicker.DateTimePickerActivity;
import at.talrerix.ts.datetimepicker.validator.BaseDateTimeValidator;
import at.talrerix.ts.datetimepicker.validator.DateTimeValidatorFactory;
import at.talrerix.ts.displayables.BannerDisplayable;
import at.talrerix.ts.displayables.BaseDisplayable;
import at.talrerix.ts.displayables.InfoBubble;
import at.talrerix.ts.displayables.MoreLessButton;
import at.talrerix.ts.displayables.PopupInfoBubble;
import at.talrerix.ts.displayables.Textline;
import at.talrerix.ts.eventtracking.EventTracking;
import at.talrerix.ts.eventtracking.EventType;
import at.talrerix.ts.fragment.OffersFragment;
import at.talrerix.ts.him.info.HimInfoDetailsActivity;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.interfaces.InfoBubbleButtonCallback;
import at.talrerix.ts.journeyPreview.graphicalReservation.GraphicalReservationActivity;
import at.talrerix.ts.journeyPreview.graphicalReservation.model.GraphicalReservationData;
import at.talrerix.ts.journeyPreview.graphicalReservation.model.ReturnData;
import at.talrerix.ts.model.EntrypointParcelable;
import at.talrerix.ts.model.OffersRequestParcelable;
import at.talrerix.ts.model.RouteParcelable;
import at.talrerix.ts.model.SelectionHelper;
import at.talrerix.ts.model.SelectionParcelable;
import at.talrerix.ts.model.StationInfoHelper;
import at.talrerix.ts.model.TravelActionParcelable;
import at.talrerix.ts.nightTrain.NightTrainSelectionActivity;
import at.talrerix.ts.passenger.PassengerHelper;
import at.talrerix.ts.passenger.model.OfferPassengersTypeAdapter;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.passenger.selection.PassengerSelectionActivity;
import at.talrerix.ts.rxbus.BlockingBackPressedBus;
import at.talrerix.ts.rxbus.InfoBubbleBus;
import at.talrerix.ts.rxbus.InfoBubbleEvent;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.OffersDataBus;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.shoppingcart.editing.ShoppingCartEditingData;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.DeeplinkHelper;
import at.talrerix.ts.utils.DialogHelper;
import at.talrerix.ts.utils.HeaderUpdateHelper;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.vias.ViaParcelable;
import at.talrerix.ts.viewmodel.connectionFilter.ConnectionFilterDataModelView;
import at.talrerix.ts.viewmodel.connections.ConnectionParcelable;
import at.talrerix.ts.viewmodel.connections.ConnectionsPresentationModel;
import at.talrerix.ts.viewmodel.header.HeaderManager;
import at.talrerix.ts.viewmodel.infobubble.PopUpBubblePresentationModel;
import at.talrerix.ts.viewmodel.offers.offermanager.DateInputWithConnection;
import at.talrerix.ts.viewmodel.offers.offermanager.DynamicDataForElement;
import at.talrerix.ts.viewmodel.offers.offermanager.DynamicDataForWholeScreen;
import at.talrerix.ts.viewmodel.offers.offermanager.InfoBubbleContentType;
import at.talrerix.ts.viewmodel.offers.offermanager.InfoBubbleDisplayType;
import at.talrerix.ts.viewmodel.offers.offermanager.InfoBubbleInfo;
import at.talrerix.ts.viewmodel.offers.offermanager.OfferManager;
import at.talrerix.ts.viewmodel.offers.offermanager.Screen;
import at.talrerix.ts.viewmodel.offers.offermanager.SelectionState;
import at.talrerix.ts.viewmodel.offers.offermanager.Selections;
import at.talrerix.ts.viewmodel.offers.offermanager.UserInteractionResult;
import at.talrerix.ts.views.infobubble.BaseInfoBubbleView;
import at.talrerix.ts.views.recyclerview.ScrollParams;
import at.talrerix.ts.views.recyclerview.TsRecyclerAdapter;
import at.talrerix.ts.views.recyclerview.animators.LandingAnimator;
import at.talrerix.ts.webservice.download.DownloadServiceImpl;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.robobinding.annotation.PresentationModel;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@PresentationModel
public final class OffersPresentationModel extends BaseListPresentationModel implements Screen {
    /**
     * The code relies on each getOrCreate* call returning the same displayable for the same model
     * object. Removal, contains checks, addAfter/addBefore anchors, lastItems keys and info-bubble
     * anchors all find an item again by calling getOrCreate* with the model object, not by keeping
     * a reference.
     */
    public final DisplayableImplementations displayableImplementations = new DisplayableImplementations();
    /**
     * Keyed by the InfoBubbleInfo the OfferManager reports. showInfoBubble refreshes the bubble
     * already stored for an equal key instead of inserting a second one, and onScreenChanged
     * removes entries whose key the manager no longer reports, taking the bubble out of the list
     * as well.
     */
    public final Map<InfoBubbleInfo, InfoBubble> currentlyDisplayedInfoBubbles = new HashMap<>();
    /**
     * Loaded from KEY_SHOULD_UPDATE_SCREEN on each activation. When true, the init path throws
     * away the loaded offers and requests new ones, then writes false back into the bundle, so a
     * later activation with the same bundle keeps the offers already shown instead of loading them
     * again.
     */
    public boolean shouldUpdateCurrentScreen;
    /**
     * Tells item models, through isLastItem, which displayable ends its group (offers, extras,
     * night-train groups). A key that is missing and a key mapped to false both count as "not
     * last", so entries only need to be added where the value matters.
     */
    public final Map<Displayable, Boolean> lastItems = new HashMap<>();

    public TravelAction travelAction;
    public ViaParcelable viaParcelable;
    public Connection connection;
    public OfferManager offerManager;

    /**
     * Set by checkIfInvalidOfferBubbleIsNeeded when the passengers need bike or wheelchair access
     * that the connection lacks. While true, onShowTravelPreviewClicked and
     * navigateToNighttrainDetailScreen return without navigating.
     */
    public boolean offerIsInvalid = false;
    public EntryPoint entryPoint;
    public String connectionsParameter;

    /**
     * Besides the binding, this flag decides the headline: getOfferHeadlineText passes an empty
     * wording key while loading and no offers are present.
     */
    public boolean loading = false;
    public String mAppliedCoupons;
    public boolean isCombinationsTicketMode;
    /**
     * Date used for offer requests and the date pickers. In shop mode it may carry an implicit
     * date next to the explicit one; makeOfferCallWithDate sends the implicit one unless the user
     * chose the date.
     */
    public DateInputConnectionLess currentSetDateTime;
    /**
     * Remembers that a user-chosen date had its chosen flag cleared when an implicit date replaced
     * it (past date or validator match). getDefaultBackPressed sets the flag back on
     * currentSetDateTime before returning it, so the previous screen still sees the date as chosen
     * by the user.
     */
    public boolean currentSetDateTimeWasChosenByUser;
    /**
     * Keeps checkGlobalWarning from adding the acquisition warning twice. It is reset only when
     * that bubble is dismissed with button 0.
     */
    public boolean isGlobalWarningShown = false;
    public Passengers passengers;
    public Selection selection;
    public Offers offers;
    public OffersHeader offersHeader;
    /**
     * Whether alternative offers are currently shown. populateScreen resets it to false for each
     * response, the more/less handlers toggle it, and checkCollapsedOffers forces expansion only
     * while it is false.
     */
    public boolean offersExpanded = false;

    /**
     * Set by the EXPAND_OFFERS bus event. The expansion is not done at once: the end of
     * onOffersReceived consumes the flag by running the more/less button's click action on the
     * newly built list.
     */
    public boolean isExpandOffersAfterRefresh;

    public final OffersFragment mParentFragment;

    /**
     * Chosen in init(). SHOP is used for an entry point that needs no relation, when no route
     * parcelable is present and the screen is not in combination-ticket mode. ROUTE is used
     * whenever a route parcelable is present, and CONNECTION otherwise. The state selects the init
     * path, the header compositions, the save-button rule and the back navigation.
     */
    public enum ScreenState {
        CONNECTION,
        SHOP,
        ROUTE;

        ScreenState() {
        }
    }

    /**
     * Stays null until init() runs. The switches in haveSelectedItem, onOffersReceived and
     * onBackClicked throw on an unknown value.
     */
    public ScreenState screenState;
    /**
     * From COMING_FROM_TICKET. In shop mode, back then goes home instead of to the previous
     * screen.
     */
    public boolean mIsShopStartedFromTicketScreen;
    /**
     * Once set by shopFindNextValidDateTime, later calls return a date unchanged without running
     * the validator again, as long as the date is not user-chosen or already has an implicit date.
     */
    public boolean mShopHasPreSelectedValidDay;
    /**
     * Only set in route mode; routeInit needs it non-null to put the route id into the selection.
     */
    public RouteResponse.Route route;

    /**
     * Per-item state kept by the adapter. When collapsing, expandOffers reads dynamicData's
     * selection state so that an alternative offer that is selected stays visible.
     */
    public static class ItemState extends TsRecyclerAdapter.BaseItemState {
        public DynamicDataForElement dynamicData;
    }

    /**
     * Held so the back-press subscription can be dropped on deactivation and by its own handler.
     * onActivate creates a new one each time.
     */
    public Subscription backButtonSubscription;
    /**
     * Present when an existing cart item is being edited. It forces a reload in shop mode, adds
     * the price header element, disables the shop title, supplies the connection id and changes
     * where back navigation goes.
     */
    public ShoppingCartEditingData shoppingCartEditingData;
    /**
     * Created by showExpandCollapse and used as the anchor for re-inserted alternative offers.
     * onOfferItemClicked removes it when the selected offer is the last one in the response.
     */
    public MoreLessButton mMoreLessOfferButton;
    public boolean mExtrasHeaderVisible;
    /**
     * Every showHeader call records its composition id here, so that onActivate can apply it again
     * after a restore.
     */
    public int mLastShownHeaderCompositionId;
    /**
     * Number of non-conditional extras placed right under extrasHeader. addConditionalExtra adds
     * it to the header index to find where conditional extras start.
     */
    public int mNumberOfNormalExtras;
    /**
     * Number of conditional extras currently inserted for the selected offer. onOfferItemClicked
     * resets it to 0 and increments it before each addConditionalExtra call, so at insertion time
     * it already counts the extra being inserted.
     */
    public int mNumberOfVisibleConditionalExtras;
    /**
     * Conditional and installment-payment extras held back by populateExtras. An extra is shown
     * only while it lists the currently selected offer id.
     */
    public ArrayList<Offers.Extra> mConditionalExtras;
    /**
     * Filled by the OfferManager through setFirstClassExtra. onShowTravelPreviewClicked serialises
     * it to JSON as KEY_FIRST_CLASS.
     */
    public Offers.OfferExtra offerFirtsClassData;

    /**
     * Linear scan that returns the first offer whose id equals offers.getSelectedOfferId(). It
     * returns null when the response, its list or a match is missing. equals is called on
     * offer.getId(), so each offer in the list must have an id.
     */
    public static Offers.Offer findSelectedOffer(Offers offers) {
        if (offers != null && offers.getOffers() != null) {
            for (Offers.Offer offer : offers.getOffers()) {
                if (offer.getId().equals(offers.getSelectedOfferId())) {
                    return offer;
                }
            }
        }
        return null;
    }


    /**
     * Builds the arguments for opening this screen with a date, passengers and optional
     * cart-editing data. KEY_SHOULD_UPDATE_SCREEN is set to true so the init path discards earlier
     * offers and loads new ones on activation.
     */
    public static Bundle createOfferDefaultBundle(DateInputConnectionLess dateTime, Passengers passengers, ShoppingCartEditingData shoppingCartEditingData) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_DATE_TIME", dateTime);
        bundle.putParcelable("KEY_PASSENGERS", passengers);
        bundle.putParcelable("KEY_SHOPPINGCART_EDITING_DATA", shoppingCartEditingData);
        bundle.putBoolean("KEY_SHOULD_UPDATE_SCREEN", true);
        return bundle;
    }

    /**
     * Registers one adapter mapping per displayable class: the item model is created by the public
     * create* factory found by name through reflection, with the given row layout. A renamed
     * factory makes getMethod throw, and that failure is rethrown as IllegalArgumentException, so
     * the screen cannot be built with a broken mapping.
     */
    public OffersPresentationModel(OffersFragment parentFragment) {
        this.mParentFragment = parentFragment;
        try {
            addItemMapping(new TsRecyclerAdapter.ItemViewModelMapping(
                    DisplayableImplementations.OfferDisplayable.class,
                    OffersPresentationModel.class.getMethod("createOfferItemPresentationModel"), this, R.layout.offers_list_item, true));
            addItemMapping(new TsRecyclerAdapter.ItemViewModelMapping(
                    DisplayableImplementations.ExtraDisplayable.class,
                    OffersPresentationModel.class.getMethod("createExtraItemPresentationModel"), this, R.layout.offers_list_item_extra, true));
            addItemMapping(new TsRecyclerAdapter.ItemViewModelMapping(
                    DisplayableImplementations.TouristExtraDisplayable.class,
                    OffersPresentationModel.class.getMethod("createTouristExtraItemPresentationModel"), this, R.layout.offers_list_item_tourist_extra));
            addItemMapping(new TsRecyclerAdapter.ItemViewModelMapping(
                    DisplayableImplementations.NightTrainElementDisplayable.class,
                    OffersPresentationModel.class.getMethod("createNightTrainItemPresentationModel"), this, R.layout.offers_list_item_night_train, true));
            addItemMapping(new TsRecyclerAdapter.ItemViewModelMapping(
                    DisplayableImplementations.CityTicketDisplayable.class,
                    OffersPresentationModel.class.getMethod("createCityTicketItemPresentationModel"), this, R.layout.offers_list_item_city_ticket));
            // The header row maps to a presentation model class, not a factory method, so no
            // getMethod lookup is involved for it.
            addItemMapping(new TsRecyclerAdapter.ItemViewModelMapping(
                    OffersHeader.class,
                    OffersHeaderItemPresentationModel.class,
                    R.layout.offers_header));
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("Wrong defined mapping");
        }
    }


    /**
     * Needs the bundle and the fields loaded by onActivate. The order of the checks matters: the
     * SHOP test also requires that no route parcelable is present, so a route bundle with a
     * no-relation entry point still goes to ROUTE. Example: relation not mandatory, no route,
     * combination mode on gives CONNECTION, which then needs KEY_CONNECTION.
     */
    public final void init() {
        if (getBundle() == null) {
            throw new IllegalArgumentException("bundle is null");
        }
        if (entryPoint != null && !entryPoint.isRelationMandatory() && getBundle().getParcelable("RouteParcelable") == null && !isCombinationsTicketMode) {
            screenState = ScreenState.SHOP;
            shopInit();
        } else if (getBundle().getParcelable("RouteParcelable") != null) {
            screenState = ScreenState.ROUTE;
            routeInit();
        } else {
            screenState = ScreenState.CONNECTION;
            normalInit();
        }
        OffersDataBus.getInstance().clearOffersDataEventType();
    }

    @Override
    public void onBundleChanged(Object state) {
        super.onBundleChanged(state);
    }

    /**
     * Route mode. It reads the date, falling back to now marked as not user-chosen, and the travel
     * action, then updates the date-only header, route, passengers and price. When a reload is
     * due, it puts the route id into the selection and requests offers with makeOfferCallWithDate,
     * which always sends a datetime.
     */
    public final void routeInit() {
        L.debug("OffersPresentationModel", "routeInit");
        currentSetDateTime = getBundle().getParcelable("KEY_DATE_TIME");
        if (currentSetDateTime == null) {
            currentSetDateTime = new DateInputConnectionLess(DateUtils.getNow(), false);
        }
        // KEY_TRAVEL_ACTION is required here: getTravelAction is called on the result without a
        // null check.
        travelAction = ((TravelActionParcelable) getBundle().getParcelable("KEY_TRAVEL_ACTION")).getTravelAction();

        HeaderUpdateHelper.updateHeaderDateTimeWithConnectionLessDate(R.layout.header_ele_date_only, currentSetDateTime, travelAction.getEntryPoint());
        HeaderUpdateHelper.updateRoute(travelAction);
        updateHeaderPassengersAndPrice();
        // Hiding the connection detail button also turns onShowTravelPreviewClicked into a no-op
        // in route mode.
        setConnectionDetailButtonVisibility(false);
        RouteParcelable routeParcelable = (RouteParcelable) getBundle().getParcelable("RouteParcelable");
        if (routeParcelable != null) {
            route = routeParcelable.getRoute();
        }
        if (getBundle().containsKey("KEY_SHOPPINGCART_EDITING_DATA")) {
            shoppingCartEditingData = getBundle().getParcelable("KEY_SHOPPINGCART_EDITING_DATA");
        }

        setHeaderWithShoppingcartEditingData();
        // offersHeader exists only after a response has been shown, so this refresh only matters
        // when the screen is activated again.
        if (offersHeader != null) {
            offersHeader.offerHeadlineText = getOfferHeadlineText();
            offersHeader.rtaSaveBtnVisible = false;
            offersHeader.refresh();
        }
        if (shouldUpdateCurrentScreen) {
            offers = null;
            showHeader(R.array.header_composition_offers_route_no_price);
            clearScreen();
            setLoading(true);
            // A selection passed in the bundle wins over the one in memory. A new one is created
            // only when neither exists. The route id is written into it each time.
            if (getBundle().containsKey("KEY_SELECTION")) {
                SelectionParcelable selectionParcelable = (SelectionParcelable) getBundle().getParcelable("KEY_SELECTION");
                selection = selectionParcelable.getSelection();
            } else if (selection == null) {
                selection = new Selection();
            }
            selection.setRouteId(route.getId());
            updateHeaderPriceAfterSelectionChanged();
            makeOfferCallWithDate();
            // Writing false back into the bundle keeps the next activation from reloading the
            // offers that were just requested.
            shouldUpdateCurrentScreen = false;
            getBundle().putBoolean("KEY_SHOULD_UPDATE_SCREEN", shouldUpdateCurrentScreen);
        } else if (offers != null && isWhoIsGoingDeactivated()) {
            HeaderUpdateHelper.updateHeaderPassengers(passengers, travelAction != null && travelAction.isAbroad(), false);
        }
    }

    /**
     * Connection mode. KEY_CONNECTION and KEY_PASSENGERS are required and their absence throws.
     * The travel action is optional, and the via data is read only when there is no travel action.
     */
    public final void normalInit() {
        if (!getBundle().containsKey("KEY_CONNECTION")) {
            throw new IllegalArgumentException("CONNECTION is not in bundle");
        }
        if (!getBundle().containsKey("KEY_PASSENGERS")) {
            throw new IllegalArgumentException("KEY_PASSENGERS is not in bundle");
        }
        if (getBundle().containsKey("KEY_TRAVEL_ACTION")) {
            travelAction = ((TravelActionParcelable) getBundle().getParcelable("KEY_TRAVEL_ACTION")).getTravelAction();
        }
        if (travelAction == null) {
            viaParcelable = getBundle().getParcelable("KEY_VIA");
        }
        setConnectionDetailButtonVisibility(true);

        // The connection drives the header, the selection's connection id, the detail title and
        // the back navigation.
        connection = ((ConnectionParcelable) getBundle().getParcelable("KEY_CONNECTION")).getConnection();
        setHeaderConnection();
        updateHeaderPassengersAndPrice();

        currentSetDateTime = getBundle().getParcelable("KEY_DATE_TIME");
        if (getBundle().containsKey("KEY_SHOPPINGCART_EDITING_DATA")) {
            shoppingCartEditingData = getBundle().getParcelable("KEY_SHOPPINGCART_EDITING_DATA");
        }
        setHeaderWithShoppingcartEditingData();

        final SelectionParcelable selectionParcelable = (SelectionParcelable) getBundle().getParcelable("KEY_SELECTION");
        if (selectionParcelable != null) {
            selection = selectionParcelable.getSelection();
        } else if (selection == null) {
            selection = new Selection();
        }
        // The connection id is filled only when the selection has none, so an id carried in from a
        // bundle selection is kept.
        if (Utils.isNullOrEmpty(selection.getConnectionId())) {
            selection.setConnectionId(connection.getId());
        }
        updateHeaderPriceAfterSelectionChanged();

        // Kept for onBackClicked, which rebuilds the connection search from the stored parameter
        // JSON or, when that is null, from this filter.
        connectionFilterDataModelView = getBundle().getParcelable("KEY_CONNECTIONS_FILTER");
        connectionsParameter = getBundle().getString("KEY_CONNECTIONS_PARAM");
        if (shouldUpdateCurrentScreen) {
            showHeader(R.array.header_composition_offers_no_price);
            if (getBundle() != null) {
                // A prepared request under RTA_OFFER_REQUEST is sent as is, and the date comes
                // from its datetime only when none was passed. Removing the key makes this a
                // one-time path. Otherwise loadOffers sends passengers when the update flag is set
                // or a cart item is being edited.
                final OffersRequestParcelable offersRequestParcelable = (OffersRequestParcelable) getBundle().getParcelable("RTA_OFFER_REQUEST");
                if (offersRequestParcelable != null) {
                    final OffersRequest offersRequest = offersRequestParcelable.getOffersRequest();
                    makeOffersCall(offersRequest);
                    if (this.currentSetDateTime == null) {
                        this.currentSetDateTime = new DateInputWithConnection(DateUtils.convertToTime(offersRequest.getDatetime()), false);
                    }
                    getBundle().remove("RTA_OFFER_REQUEST");
                } else {
                    loadOffers(getBundle().getBoolean("KEY_SHOULD_UPDATE_SCREEN") || shoppingCartEditingData != null);
                }
                shouldUpdateCurrentScreen = false;
                getBundle().putBoolean("KEY_SHOULD_UPDATE_SCREEN", shouldUpdateCurrentScreen);
            }
        } else {
            // Without a reload, a pending KEY_EXPAND_OFFERS request is still applied to the offers
            // already loaded.
            expandOfferIfNeeded(offers);
            if (offers != null && isWhoIsGoingDeactivated()) {
                HeaderUpdateHelper.updateHeaderPassengers(passengers, travelAction != null && travelAction.isAbroad(), false);
            }
        }
        // Computed after the connection is known; getConnectionDetailTitle reads the result for
        // the button label.
        connectionDetailType = checkConnectionDetailTitle();
        DeeplinkHelper.showErrorIfAvailable();
        // Starting next screen
        if (getBundle().getBoolean("KEY_NAVIGATE_TO_NIGHTTRAIN_DETAIL_SCREEN")) {
            // Navigation requests in the bundle are one-shot: each key is removed before or
            // regardless of navigating, so coming back to this screen does not open the next
            // screen again. The night-train request wins, and graphical reservation needs both its
            // flag and its data.
            getBundle().remove("KEY_NAVIGATE_TO_NIGHTTRAIN_DETAIL_SCREEN");
            navigateToNighttrainDetailScreen();
        } else {
            boolean shouldNavigateToGraphicalReservation = getBundle().getBoolean("KEY_NAVIGATION_TO_GRAPHICAL_RESERVATION");
            GraphicalReservationData graphicalData = getBundle().getParcelable("KEY_GRAPHICAL_RESERVATION_DATA");
            getBundle().remove("KEY_NAVIGATION_TO_GRAPHICAL_RESERVATION");
            getBundle().remove("KEY_GRAPHICAL_RESERVATION_DATA");
            if (shouldNavigateToGraphicalReservation && graphicalData != null) {
                navigateToGraphicalReservationScreen(graphicalData);
            }
        }
    }

    /**
     * KEY_FROM_RTA carries isGoBackToHomeOnBackPress, which onActivate sets before init() reaches
     * this method.
     */
    public final void setHeaderConnection() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_CONNECTION", new ConnectionParcelable(connection));
        bundle.putBoolean("KEY_FROM_RTA", isGoBackToHomeOnBackPress);
        HeaderManager.updateHeader(R.layout.header_ele_connection, bundle);
    }

    /**
     * Shop mode. KEY_DATE_TIME and KEY_ENTRYPOINT are required and their absence throws.
     * Cart-editing data forces a reload. The date is moved forward when it is past, then checked
     * against the entry point, and the result becomes currentSetDateTime for the header and the
     * request.
     */
    public final void shopInit() {
        L.debug("OffersPresentationModel", "shopInit");
        if (!getBundle().containsKey("KEY_DATE_TIME")) {
            throw new IllegalArgumentException("KEY_DATE_TIME value is missing");
        }
        if (!getBundle().containsKey("KEY_ENTRYPOINT")) {
            throw new IllegalArgumentException("KEY_ENTRYPOINT value is missing");
        }
        if (getBundle().containsKey("KEY_SHOPPINGCART_EDITING_DATA")) {
            shoppingCartEditingData = getBundle().getParcelable("KEY_SHOPPINGCART_EDITING_DATA");
            shouldUpdateCurrentScreen = true;
        }
        setHeaderWithShoppingcartEditingData();
        mIsShopStartedFromTicketScreen = getBundle().getBoolean("COMING_FROM_TICKET");

        this.currentSetDateTime = getBundle().getParcelable("KEY_DATE_TIME");
        // Example: date 10:00 and now 10:05, so 10:01 is before now and the date is adjusted. Date
        // 10:04:30 gives 10:05:30, which is not before now, so it is kept. A date that is not
        // user-chosen is replaced. For a user-chosen one, now becomes the implicit date and the
        // chosen flag moves to currentSetDateTimeWasChosenByUser.
        if (currentSetDateTime.getDateTime().plusMinutes(1).isBefore(DateUtils.getNow())) {
            if (!currentSetDateTime.wasChosenByUser()) {
                currentSetDateTime.setDateTime(DateUtils.getNow());
            } else {
                currentSetDateTime.setImplicitDateTime(DateUtils.getNow());
                currentSetDateTimeWasChosenByUser = true;
                currentSetDateTime.setWasChosenByUser(false);
            }
        }
        DateInputConnectionLess dateTimeValidForFilter = currentSetDateTime;
        // shopFindNextValidDateTime changes the object it receives and returns it, so both header
        // elements and later requests see the validated date.
        dateTimeValidForFilter = shopFindNextValidDateTime(dateTimeValidForFilter);
        currentSetDateTime = dateTimeValidForFilter;
        HeaderUpdateHelper.updateHeaderDateTimeWithConnectionLessDate(R.layout.header_ele_connectionless_time, dateTimeValidForFilter, entryPoint);
        HeaderUpdateHelper.updateHeaderDateTimeWithConnectionLessDate(R.layout.header_ele_date_only, dateTimeValidForFilter, entryPoint);
        updateHeaderPassengersAndPrice();
        setupHeaderTitleWithEntrypoint();
        // Validity info reads the selected offer, so it is set only when a response is already
        // present.
        if (offers != null) {
            setHeaderTitleValidityInfoWithEntrypoint();
        }
        setConnectionDetailButtonVisibility(false);
        if (offersHeader != null) {
            offersHeader.offerHeadlineText = getOfferHeadlineText();
            offersHeader.rtaSaveBtnVisible = false;
            offersHeader.refresh();
        }
        final SelectionParcelable selectionParcelable = (SelectionParcelable) getBundle().getParcelable("KEY_SELECTION");
        if (selectionParcelable != null) {
            selection = selectionParcelable.getSelection();
        } else if (selection == null) {
            selection = new Selection();
        }
        // The entry point id is written on every activation, so the selection always targets the
        // current entry point.
        selection.setEntrypointId(entryPoint.getId());
        updateHeaderPriceAfterSelectionChanged();
        if (shouldUpdateCurrentScreen) {
            offers = null;
            // The shop header without price is shown while loading; onOffersReceived switches to
            // the price variant once offers arrive.
            showHeaderBasedOnDateAndPassengerAndPrice(false);
            clearScreen();
            setLoading(true);
            makeOfferCallWithDate();
            shouldUpdateCurrentScreen = false;
            getBundle().putBoolean("KEY_SHOULD_UPDATE_SCREEN", shouldUpdateCurrentScreen);
        } else if (offers != null && isWhoIsGoingDeactivated()) {
            HeaderUpdateHelper.updateHeaderPassengers(passengers, travelAction != null && travelAction.isAbroad(), false);
        }
    }

    /**
     * Sends the implicit date when the date is not user-chosen and an implicit date exists,
     * otherwise the explicit date. When currentSetDateTime or the chosen date is null, no request
     * is made. Unlike loadOffers, the request always includes a datetime, and travelers is null
     * when no passengers are loaded.
     */
    public final void makeOfferCallWithDate() {
        DateTime dateTimeForRequest = null;
        if (this.currentSetDateTime != null) {
            if (!currentSetDateTime.wasChosenByUser() && currentSetDateTime.getImplicitDateTime() != null) {
                dateTimeForRequest = currentSetDateTime.getImplicitDateTime();
            } else {
                dateTimeForRequest = currentSetDateTime.getDateTime();
            }
        }

        if (dateTimeForRequest != null) {
            final OffersRequest.OffersRequestBuilder offerRequestBuilder = new OffersRequest.OffersRequestBuilder();
            offerRequestBuilder.selection(selection);
            offerRequestBuilder.travelers(passengers == null ? null : mOfferPassengersTypeAdapter.toJson(passengers));
            // The datetime is formatted with the yyyy_MM_dd_T_HH_mm_ss_SSS pattern from DateUtils.
            offerRequestBuilder.dateTime(dateTimeForRequest.toString(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS.getFormatter()));
            offerRequestBuilder.coupons(mAppliedCoupons);
            makeOffersCall(offerRequestBuilder.build());
        }
    }

    /**
     * The price element also gets the outward order item id read in onActivate, which is null when
     * no return journey is being booked.
     */
    public final void updateHeaderPassengersAndPrice() {
        HeaderUpdateHelper.updateHeaderPrice(passengers, mOutwardOrderItemIdForReturnJourney);
        HeaderUpdateHelper.updateHeaderPassengers(passengers, travelAction != null && travelAction.isAbroad());
    }

    /**
     * Does nothing without cart-editing data; otherwise the price header element gets the editing
     * data.
     */
    public final void setHeaderWithShoppingcartEditingData() {
        if (shoppingCartEditingData == null) {
            return;
        }
        final Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_SHOPPINGCART_EDITING_DATA", shoppingCartEditingData);
        HeaderManager.updateHeader(R.layout.header_ele_price, bundle);
    }

    /**
     * Chooses one of twelve compositions from three inputs: the entry point's date requirement
     * (DATE, NONE, anything else treated as date and time), whether a price is shown, and whether
     * passengers are mandatory. Example: NONE, no price, passengers not mandatory gives the
     * no-price, no-date-or-time, without-travelers composition. entryPoint must be set.
     */
    public final void showHeaderBasedOnDateAndPassengerAndPrice(boolean priceNeeded) {
        switch (entryPoint.getDateMandatory()) {
            case DATE:
                if (priceNeeded) {
                    if (entryPoint.isPassengerMandatory()) {
                        showHeader(R.array.header_composition_connectionless_with_price_date_only);
                    } else {
                        showHeader(R.array.header_composition_connectionless_with_price_date_only_without_travelers);
                    }
                } else {
                    if (entryPoint.isPassengerMandatory()) {
                        showHeader(R.array.header_composition_connectionless_no_price_date_only);
                    } else {
                        showHeader(R.array.header_composition_connectionless_no_price_date_only_without_travelers);
                    }
                }
                break;

            case NONE:
                if (priceNeeded) {
                    if (entryPoint.isPassengerMandatory()) {
                        showHeader(R.array.header_composition_connectionless_with_price_no_date_or_time);
                    } else {
                        showHeader(R.array.header_composition_connectionless_with_price_no_date_or_time_and_without_travelers);
                    }
                } else {
                    if (entryPoint.isPassengerMandatory()) {
                        showHeader(R.array.header_composition_connectionless_no_price_no_date_or_time);
                    } else {
                        showHeader(R.array.header_composition_connectionless_no_price_no_date_or_time_and_without_travelers);
                    }
                }
                break;
            default: // DATETIME
                if (priceNeeded) {
                    if (entryPoint.isPassengerMandatory()) {
                        showHeader(R.array.header_composition_connectionless_with_price);
                    } else {
                        showHeader(R.array.header_composition_connectionless_with_price_without_travelers);
                    }
                } else {
                    if (entryPoint.isPassengerMandatory()) {
                        showHeader(R.array.header_composition_connectionless_no_price);
                    } else {
                        showHeader(R.array.header_composition_connectionless_no_price_without_travelers);
                    }
                }
                break;
        }
    }

    /**
     * The title comes from the response's entry point when present, otherwise from the one passed
     * in. The title element is disabled while a cart item is edited.
     */
    public final void setupHeaderTitleWithEntrypoint() {
        final Bundle bundle = new Bundle();
        if (offers != null && offers.getEntryPoint() != null) {
            bundle.putString("KEY_CONNECTIONLESS_TITLE", offers.getEntryPoint().getTitle().getValue());
        } else {
            bundle.putString("KEY_CONNECTIONLESS_TITLE", entryPoint.getTitle().getValue());
        }

        if (shoppingCartEditingData != null) {
            bundle.putBoolean("KEY_HEADER_TITLE_ENABLED", false);
        } else {
            bundle.putBoolean("KEY_HEADER_TITLE_ENABLED", true);
        }
        HeaderManager.updateHeader(R.layout.header_ele_connectionless_title, bundle);
    }

    /**
     * A validity duration is shown only for entry points that need no date and whose selected
     * offer has a duration. In all other cases an empty string is sent, which replaces any earlier
     * value.
     */
    public final void setHeaderTitleValidityInfoWithEntrypoint() {
        Offers.Offer selectedOffer = findSelectedOffer(offers);
        final Bundle bundle = new Bundle();
        if (entryPoint != null &&
                entryPoint.getDateMandatory() == EntryPoint.DateMandatoryEnum.NONE &&
                selectedOffer != null && selectedOffer.getValidityInfo() != null && selectedOffer.getValidityInfo().getDuration() != null) {

            bundle.putString("KEY_CONNECTIONLESS_TITLE_VALIDITY_INFO", selectedOffer.getValidityInfo().getDuration().getValue());
        } else {
            bundle.putString("KEY_CONNECTIONLESS_TITLE_VALIDITY_INFO", "");
        }


        HeaderManager.updateHeader(R.layout.header_ele_connectionless_title, bundle);
    }

    /**
     * Changes and returns the same object. Early return when a valid day was already preselected
     * and the date is not user-chosen or has an implicit date. Otherwise the validator for the
     * entry point suggests a date. A match becomes the implicit date and marks the day as
     * preselected. No match clears the implicit date and also marks it, so later calls skip
     * validation.
     */
    public final DateInputConnectionLess shopFindNextValidDateTime(DateInputConnectionLess dateToValidate) {
        if (!dateToValidate.wasChosenByUser() || dateToValidate.getImplicitDateTime() != null) {
            if (mShopHasPreSelectedValidDay) {
                return dateToValidate;
            }
        }
        BaseDateTimeValidator dateValidator = DateTimeValidatorFactory.createFromEntryPoint(entryPoint, false);
        DateTime currentDateTime = dateToValidate.getDateTime();
        DateTime nextDateTime = dateValidator.findBestMatchingDate(entryPoint, currentDateTime);
        if (nextDateTime != null) {
            // A user-chosen date loses its flag here, and the field remembers it so
            // getDefaultBackPressed can set it again.
            if (dateToValidate.wasChosenByUser()) {
                dateToValidate.setWasChosenByUser(false);
                currentSetDateTimeWasChosenByUser = true;
            }
            if (!DateUtils.sameTime(dateToValidate.getImplicitDateTime(), nextDateTime)) {
                mShopHasPreSelectedValidDay = true;

                dateToValidate.setWasChosenByUser(false);
                dateToValidate.setImplicitDateTime(nextDateTime);
            }
        } else {
            mShopHasPreSelectedValidDay = true;
            dateToValidate.setImplicitDateTime(null);
        }
        return dateToValidate;
    }

    /**
     * Dropping the back-press subscription keeps back events from reaching this model while
     * another screen is active.
     */
    @Override
    public void onDeactivate() {
        super.onDeactivate();
        if (backButtonSubscription != null) {
            backButtonSubscription.unsubscribe();
            backButtonSubscription = null;
        }
    }

    /**
     * The order matters: restore the header, check the session, subscribe to the buses, load
     * passengers, coupons, flags and the entry point from the bundle, and only then call init(),
     * which depends on all of them. When the passenger setup is invalid for the loaded offers,
     * init() is skipped and the screen keeps its bubble.
     */
    @Override
    public void onActivate(boolean restored) {
        super.onActivate(restored);

        // On restore, a default composition is shown first, and the last composition is applied on
        // the next loop pass, after the header has been rebuilt, unless the screen has been left by
        // then (e.g. for the cart, on return from the names screen).
        if (restored && mLastShownHeaderCompositionId > -1) {
            // A default composition is shown right away, so the header is not empty until the
            // posted runnable applies the last stored one.
            HeaderManager.getInstance().showComposition(R.array.header_composition_offers_no_price);

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (NavigationManager.getActiveComposition() == Composition.OFFERS) {
                        showHeader(mLastShownHeaderCompositionId);
                    }
                }
            });
        }

        // The session is checked only when offers were already loaded or the screen was restored.
        // On failure the method returns before any subscription or bundle value is set up.
        if ((offers != null || restored) && !validateSession(true)) {
            return;
        }

        // SHOPPING_CART_FULL only switches the bubble flag on. EXPAND_OFFERS only marks the
        // request; the expansion happens after the next offers response.
        bindToActivation(OffersDataBus.getInstance().subscribe(new Action1<OffersDataBus.OffersData>() {
            @Override
            public void call(OffersDataBus.OffersData offersData) {
                if (offersData.event == OffersDataBus.OffersEventType.SHOPPING_CART_FULL) {
                    setShoppingCartFullInfoBubbleVisible(true);
                } else if (offersData.event == OffersDataBus.OffersEventType.EXPAND_OFFERS) {
                    expandOffersAfterRefresh();
                }
            }
        }));

        if (getBundle() != null) {
            if (getBundle().getBoolean("KEY_IS_GO_BACK_HOME_ON_BACK_PRESS")) {
                isGoBackToHomeOnBackPress = true;
            }
            if (getBundle().getBoolean("KEY_FROM_DEEP_LINK")) {
                isFromDeepLink = true;
            }
        }
        // Reacts only while active and only to BACK. The handler drops its own subscription first
        // so a single press is handled once, then goes back with the default bundle. This path
        // calls navigateBack directly, without the per-state routing in onBackClicked.
        backButtonSubscription = BlockingBackPressedBus.getInstance().subscribe(new Action1<NavigationEvent>() {
            @Override
            public void call(NavigationEvent navigationEvent) {
                if (isActive() && navigationEvent.getEventType() == NavigationEvent.NavigationEventType.BACK) {

                    backButtonSubscription.unsubscribe();
                    backButtonSubscription = null;
                    final Bundle bundle = getDefaultBackPressed();

                    NavigationBus.getInstance().navigateBack(bundle);
                }
            }
        });

        // These values are read again on every activation and replace those in memory. For that
        // reason onOfferItemClicked writes replaced passengers back into KEY_PASSENGERS.
        shouldUpdateCurrentScreen = getBundle().getBoolean("KEY_SHOULD_UPDATE_SCREEN");
        passengers = getBundle().getParcelable("KEY_PASSENGERS");
        mAppliedCoupons = getBundle().getString("KEY_COUPONS", null);
        isCombinationsTicketMode = getBundle().getBoolean("KEY_IS_COMBINATION_TICKET_MODE");

        if (getBundle().containsKey("KEY_ENTRYPOINT")) {
            entryPoint = ((EntrypointParcelable) getBundle().getParcelable("KEY_ENTRYPOINT")).getEntryPoint();
        }
        mOutwardOrderItemIdForReturnJourney = getBundle().getString("KEY_OUTWARD_ORDER_ITEM_ID_FOR_RETURN_JOURNEY");
        // checkIfInvalidOfferBubbleIsNeeded has already cleared the list and shown the bubble when
        // it returns true, so only the passenger header and the bindings are refreshed here.
        if (!checkIfInvalidOfferBubbleIsNeeded()) {
            init();
        } else {
            HeaderUpdateHelper.updateHeaderPassengers(passengers, travelAction != null && travelAction.isAbroad());
            getPresentationModelChangeSupport().refreshPresentationModel();
        }
    }

    /**
     * Runs only when passengers, offers and the response's connection are all present; otherwise
     * it returns false. Example: passengers with a bike on a connection that is not bike
     * accessible. The list is cleared, the selected offer on the bus is reset to null, a "no
     * offers" header is added, the bike bubble is shown, and the method returns true.
     */
    public final boolean checkIfInvalidOfferBubbleIsNeeded() {
        boolean invalidPassengerConfiguration = false;
        boolean wrongWheelchairSetup = false;
        boolean wrongBikeSetup = false;
        if (passengers != null && offers != null) {
            if (offers.getConnection() == null) {
                return false;
            }
            // Both operands are plain booleans, so the non-short-circuit & gives the same result
            // as &&.
            wrongBikeSetup = passengers.hasBike() & !offers.getConnection().isBikeAccessible();
            wrongWheelchairSetup = passengers.hasWheelChair() & !offers.getConnection().isWheelchairAccessible();
            invalidPassengerConfiguration = wrongWheelchairSetup || wrongBikeSetup;
            if (invalidPassengerConfiguration) {
                showHeader(R.array.header_composition_offers_no_price);
                OffersDataBus.getInstance().setSelectedOffer(null);
                clearScreen();
                offerIsInvalid = true;
                offersHeader = new OffersHeader(Wording.getString("#offer.headlineNoOffers"), null, null, null, null, null, null, isCombinationsTicketMode, null);
                mDisplayedItems.add(offersHeader);
                buildAndShowInfoBubble(wrongBikeSetup, wrongWheelchairSetup);
            } else {
                offerIsInvalid = false;
            }
        }

        return invalidPassengerConfiguration;
    }

    /**
     * Picks the message: bike only gives noBikesAllowed, bike and wheelchair give the combined
     * text, and anything else gives noWheelchairs. onlyPassengersInvalid is always true here, so
     * button one opens passenger selection and button two goes back to the connections.
     */
    public final void buildAndShowInfoBubble(boolean wrongBikeSetup, boolean wrongWheelchairSetup) {

        String okString = "#offer.infobubble.offerNotValid.button.returnToTravelers";
        String content = "";
        String cancelString = "#offer.infobubble.offerNotValid.button.returnToConnections";
        boolean onlyPassengersInvalid = true;
        if (wrongBikeSetup) {
            content = Wording.getString("#offer.infobubble.offerNotValid.content.noBikesAllowed");
            if (wrongWheelchairSetup) {
                content = Wording.getString("#offer.infobubble.offerNotValid.content.noBikesAndWheelchairsAllowed");
            }
        } else {
            content = Wording.getString("#offer.infobubble.offerNotValid.content.noWheelchairs");
        }

        // Title and button labels are passed as wording keys, while the content was already
        // resolved with Wording.getString.
        buildInfoBubbleWrongPassengersOrWrongDate("#offer.infobubble.offerNotValid.title", content, okString, cancelString, onlyPassengersInvalid);
    }

    /**
     * A button acts only when its label key was non-empty. For passenger errors, button one opens
     * passenger selection and button two goes back to the connections. For entry-point errors,
     * button one opens the date picker and button two opens passenger selection. The selection
     * result comes back to the fragment under request code 5620, and currentSetDateTime must be
     * set.
     */
    public final InfoBubbleButtonCallback createInvalidBubbleCallback(final boolean hasButtonOneAction, final boolean hasButtonTwoAction, final boolean onlyPassengersInvalid) {
        return new InfoBubbleButtonCallback() {
            @Override
            public void buttonClicked(int id) {
                final Bundle newBundle = new Bundle();
                switch (id) {
                    case R.id.info_bubble_button_one:
                        if (hasButtonOneAction) {
                            if (onlyPassengersInvalid) {
                                final PassengerSelectionActivity.IntentBuilder intentBuilder = new PassengerSelectionActivity.IntentBuilder(
                                        passengers, App.getContext().getRememberedPassengerManager().getRememberedPassengers(),
                                        Utils.getAllSelectableDiscountCards()
                                );
                                intentBuilder.userLoggedIn(UserHelper.isUserLoggedIn(), UserHelper.getCustomerGroup());
                                intentBuilder.dayOfTravel(currentSetDateTime.getDateTime());
                                intentBuilder.startForResult(mParentFragment, 5620);
                            } else {
                                startDatePicker();
                            }
                        }
                        break;
                    case R.id.info_bubble_button_two:
                        if (hasButtonTwoAction) {
                            if (onlyPassengersInvalid) {
                                // The flag makes onBackClicked navigate to the connections screen
                                // instead of calling navigateBack; it is cleared when used.
                                goBackToConnectionFromBubble = true;
                                onBackClicked();
                            } else {
                                final PassengerSelectionActivity.IntentBuilder intentBuilder = new PassengerSelectionActivity.IntentBuilder(
                                        passengers, App.getContext().getRememberedPassengerManager().getRememberedPassengers(),
                                        Utils.getAllSelectableDiscountCards()
                                );
                                intentBuilder.userLoggedIn(UserHelper.isUserLoggedIn(), UserHelper.getCustomerGroup());
                                intentBuilder.dayOfTravel(currentSetDateTime.getDateTime());
                                intentBuilder.startForResult(mParentFragment, 5620);
                            }
                        }
                        break;
                }
            }
        };
    }

    /**
     * Sends a hide event with the same type and container as the show event in
     * buildInfoBubbleWrongPassengersOrWrongDate, so that this bubble is the one hidden.
     */
    public final void hideWrongPassengerInfoBubble() {
        final InfoBubbleBus infoBubbleBus = InfoBubbleBus.getInstance();
        final InfoBubbleEvent.Builder infoBubbleBuilder = new InfoBubbleEvent.Builder();
        infoBubbleBuilder.infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.POPUP);
        infoBubbleBuilder.infoBubbleType(InfoBubbleEvent.InfoBubbleType.OFFER_TWO_BUTTON);
        infoBubbleBuilder.show(false);
        infoBubbleBuilder.offCanvasBubble(false);
        infoBubbleBuilder.bubbleContainerId(R.id.error_popup_bubble_holder);
        infoBubbleBus.send(infoBubbleBuilder.build());
    }

    /**
     * Builds a non-swipeable, non-popup bubble whose callback is tied to the same key-based button
     * rules, places its arrow relative to the travelers header element, and sends it on the
     * info-bubble bus to the error popup holder with scroll-to-bubble set.
     */
    public final void buildInfoBubbleWrongPassengersOrWrongDate(String titleLanguageKey, String messageLanguageKey, String buttonOneLanguageKey, String buttonTwoLanguageKey, boolean onlyPassengersInvalid) {
        final boolean hasButtonOneAction = !Utils.isNullOrEmpty(buttonOneLanguageKey);
        final boolean hasButtonTwoAction = !Utils.isNullOrEmpty(buttonTwoLanguageKey);

        final String tag = "bubble";
        final BaseInfoBubbleView.Builder builder = new BaseInfoBubbleView.Builder(getContext());
        builder.swipeable(false);
        builder.clickable(false);
        builder.popUp(false);
        builder.layout(R.layout.info_bubble_offer_change);
        builder.presentationModel(new PopUpBubblePresentationModel(
                tag,
                createInvalidBubbleCallback(hasButtonOneAction, hasButtonTwoAction, onlyPassengersInvalid),
                titleLanguageKey,
                messageLanguageKey,
                buttonOneLanguageKey,
                buttonTwoLanguageKey,
                R.id.error_popup_bubble_holder,
                false, true
        ));
        builder.arrowPositionFromBubble(0);

        final BaseInfoBubbleView bubbleView = builder.build();

        // Example: a travelers element at x = 300 gives an arrow at 340, in whatever units
        // getElementXPosition returns.
        final int pos = HeaderManager.getInstance().getElementXPosition(R.layout.header_ele_travelers) + 40;
        bubbleView.setArrowX(pos);
        bubbleView.setTag(tag);

        final InfoBubbleBus infoBubbleBus = InfoBubbleBus.getInstance();
        final InfoBubbleEvent.Builder infoBubbleBuilder = new InfoBubbleEvent.Builder();
        infoBubbleBuilder.infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.POPUP);
        infoBubbleBuilder.infoBubbleType(InfoBubbleEvent.InfoBubbleType.OFFER_TWO_BUTTON);
        infoBubbleBuilder.show(true);
        infoBubbleBuilder.infoBubbleView(bubbleView);
        infoBubbleBuilder.offCanvasBubble(false);
        infoBubbleBuilder.fixedYPosition(12);
        infoBubbleBuilder.bubbleContainerId(R.id.error_popup_bubble_holder);
        infoBubbleBuilder.scrollToBubble();
        infoBubbleBus.send(infoBubbleBuilder.build());
    }

    /**
     * The default is connection detail. When the screen comes from a ticket infocard and now is at
     * or after departure minus preDeparture (55 without timings), the result is my-trip, or
     * trip-advisor while now is in range. Example: departure 12:00, arrival 13:00, post 30 gives
     * 11:05–13:30; now 11:10 gives trip advisor, now 14:00 gives my trip.
     */
    public final TravelAsssistantFragment.ViewState checkConnectionDetailTitle() {
        if (connection != null) {
            final DateTime departureTime = StationInfoHelper.getDepartureDate(connection.getFrom());
            final DateTime arrivalTime = StationInfoHelper.getActualArrivalDate(connection.getTo());

            final TravelAssistantTimings travelAssistantTimings = DomainDataManager.getInstance().getModel().getDomain().getTravelAssistantTimings();
            int preDeparture = 55;
            if (travelAssistantTimings != null) {
                preDeparture = travelAssistantTimings.getPreDeparture();
            }

            // Check if user is allowed to view trip advisor
            if (isFromTicketInfocard() && !DateUtils.getNow().isBefore(departureTime.minusMinutes(preDeparture))) {
                // Unlike preDeparture, there is no fallback for the post-arrival value, so without
                // timings the trip advisor range is not checked.
                if (travelAssistantTimings != null) {
                    final int postArrival = travelAssistantTimings.getPostArrival();
                    final DateTime before = departureTime.minusMinutes(preDeparture);
                    final DateTime after = arrivalTime.plusMinutes(postArrival);
                    if (DateUtils.isInRange(before, after, DateUtils.getNow())) {
                        return TravelAsssistantFragment.ViewState.VIEW_STATE_TRIP_ADVISOR;
                    }
                }
                return TravelAsssistantFragment.ViewState.VIEW_STATE_MY_TRIP;
            }
        }
        return TravelAsssistantFragment.ViewState.VIEW_STATE_CONNECITON_DETAIL;
    }

    /**
     * True when the shared data holds a selected infocard and the screen is not in go-back-home
     * mode.
     */
    public final boolean isFromTicketInfocard() {
        return SharedDataBus.getInstance().getSharedData().selectedRtaInfocard != null && !isGoBackToHomeOnBackPress;
    }

    /**
     * True only when an OfferManager exists, reports a selected offer, that offer is a
     * customer-card offer, and a user is logged in.
     */
    public final boolean isWhoIsGoingDeactivated() {
        Offers.Offer selectedOffer = getCurrentlySelectedOfferForWholeScreen();
        return ((selectedOffer != null && selectedOffer.isCustomerCard() && UserHelper.isUserLoggedIn()));
    }

    /**
     * Can only turn the save button from hidden to visible, and only in connection mode; it never
     * hides it. SHOP and ROUTE leave it unchanged, and an unknown state throws.
     */
    public void haveSelectedItem() {
        if (offersHeader == null) {
            return;
        }
        if (!offersHeader.rtaSaveBtnVisible) {
            switch (screenState) {
                case CONNECTION:
                    offersHeader.rtaSaveBtnVisible = isRtaSaveBtnVisible();
                    break;
                case SHOP:
                    break;
                case ROUTE:
                    break;
                default:
                    throw new RuntimeException("unknown screen state");
            }
            offersHeader.refresh();
        }
    }

    /**
     * True as soon as any reservation scope of any selected extra has a non-empty list of selected
     * places. Null scope lists, null scopes and null place lists are skipped.
     */
    public boolean hasSelectedSeatsThroughGraphicalReservation() {
        if (selection != null && selection.getExtras() != null) {
            for (Selection.OrderExtraSelection orderExtraSelection : selection.getExtras()) {
                if (orderExtraSelection.reservationScopes != null) {
                    for (Selection.OrderExtraSelection.SelectionReservationScope selectionReservationScope : orderExtraSelection.reservationScopes) {
                        if (selectionReservationScope != null && selectionReservationScope.getSelectedPlaces() != null && !selectionReservationScope.getSelectedPlaces().isEmpty()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Clears the current offers and the list, updates the headline, then sends a request from the
     * current selection and coupons. Unlike makeOfferCallWithDate, it sends no datetime.
     * Passengers go into the request only when the argument is true.
     */
    public final void loadOffers(boolean preformRequestWithPassengers) {
        offers = null;
        if (offersHeader != null) {
            offersHeader.offerHeadlineText = getOfferHeadlineText();
            offersHeader.rtaSaveBtnVisible = false;
            offersHeader.refresh();
        }

        clearScreen();
        setLoading(true);

        final OffersRequest.OffersRequestBuilder offerRequestBuilder = new OffersRequest.OffersRequestBuilder();
        offerRequestBuilder.selection(selection);
        offerRequestBuilder.travelers(preformRequestWithPassengers ? mOfferPassengersTypeAdapter.toJson(passengers) : null);
        offerRequestBuilder.coupons(mAppliedCoupons);
        makeOffersCall(offerRequestBuilder.build());
    }

    /**
     * Shows blocking loading while a conversion click is pending; onOffersReceived removes that
     * flag later. The response is handled on the main thread once the composition is ready. On
     * success, loading ends before onOffersReceived runs. On error, the report is shown, offers
     * stay null, and the list stays as the caller cleared it.
     */
    public final void makeOffersCall(OffersRequest offersRequest) {
        if (getBundle().getBoolean("KEY_PREFORM_CONVERSION_BUTTON_CLICK")) {
            NavigationBus.getInstance().showBlockingLoading();
        }

        bindToComposition(waitForCompositionReady(FacadeRestClientProvider.getInstance().getOffersFacade().loadOffers(offersRequest).observeOn(AndroidSchedulers.mainThread())).subscribe(new Action1<Offers>() {
            @Override
            public void call(Offers offers) {
                setLoading(false);
                onOffersReceived(offers);
                getPresentationModelChangeSupport().refreshPresentationModel();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ErrorManager.resolveAndShowReport(throwable);
                getPresentationModelChangeSupport().refreshPresentationModel();
                setLoading(false);
            }
        }));
    }

    /**
     * Every selection change made through the communicator ends here, so the header price always
     * reflects the current selection.
     */
    public final void updateHeaderPriceAfterSelectionChanged() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_SELECTION", new SelectionParcelable(selection));
        HeaderManager.updateHeader(R.layout.header_ele_price, bundle);
    }

    /**
     * The old manager is cleaned up before the new one is built for the new response. The
     * communicator is how the OfferManager changes the shared selection. Each change updates the
     * header price, and setSelectedOffer also publishes the offer on OffersDataBus, where
     * prepareBundleForJourneyPreviewOrNightTrainDetail reads it later.
     */
    public final void replaceOfferManager(final Offers offers) {
        if (offerManager != null) {
            offerManager.cleanup();
        }
        offerManager = new OfferManager(passengers, offers, this, new SelectionCommunicatorUsingSharedBus(new Action1() {
            @Override
            public void call(Object o) {
                navigateToNighttrainDetailScreen();
            }
        }) {
            @Override
            public void setSelectedOffer(Offers.Offer offer) {
                // A null offer clears the selection's offer id instead of failing.
                selection.setOfferId(offer != null ? offer.getId() : null);
                updateHeaderPriceAfterSelectionChanged();
                OffersDataBus.getInstance().setSelectedOffer(offer);
            }

            @Override
            public void setFirstClassExtra(Offers.OfferExtra firstClassDate) {
                offerFirtsClassData = firstClassDate;
            }

            @Override
            public void addExtraToSelection(Extra extra, List<Offers.ReservationScope> reservationScopes) {
                SelectionHelper.addExtraToSelection(selection, extra, reservationScopes);
                updateHeaderPriceAfterSelectionChanged();
            }

            @Override
            public void removeExtraFromSelection(Extra extra) {
                SelectionHelper.removeSectionExtraToSelectedExtras(selection, extra);
                updateHeaderPriceAfterSelectionChanged();
            }

            @Override
            public void addTouristExtraToSelection(Offers.TouristExtraItem touristExtra, String offerId) {
                SelectionHelper.addTouristExtraToSelection(selection, touristExtra, offerId);
                updateHeaderPriceAfterSelectionChanged();
            }

            @Override
            public void removeTouristExtraFromSelection(Offers.TouristExtraItem touristExtra) {
                SelectionHelper.removeTouristExtraFromSelection(selection, touristExtra);
                updateHeaderPriceAfterSelectionChanged();
            }

            @Override
            public void addCityTicketToSelection(Offers.CityticketItem cityticket, String offerId) {
                SelectionHelper.addCityTicketToSelection(selection, cityticket, offerId);
                updateHeaderPriceAfterSelectionChanged();
            }

            @Override
            public void removeCityTicketFromSelection(Offers.CityticketItem cityticket) {
                SelectionHelper.removeCityTicketFromSelection(selection, cityticket);
                updateHeaderPriceAfterSelectionChanged();
            }

            @Override
            public void setNightTrainSelection(String extraId, Selection.OrderExtraSelection.SelectionReservationScope.SelectionAccommodationCategory selectionAccommodationCategory) {
                selection.setNightTrainSelection(extraId, selectionAccommodationCategory);
                updateHeaderPriceAfterSelectionChanged();
            }

            @Override
            public void setEntryPointId(String entryPointId) {
                selection.setEntrypointId(entryPointId);
                updateHeaderPriceAfterSelectionChanged();
            }

            @Override
            public void setNightTrainSelectionAcommodationGroup(Offers.Nighttrain.AccommodationGroup selectedAccommodationGroup) {
                selection.setNightTrainSelection(selectedAccommodationGroup);
                updateHeaderPriceAfterSelectionChanged();
            }
        });
    }

    /**
     * An empty offer list has two outcomes. An entry point with error text, when the response is
     * not flagged as an offer error, gives an error bubble. Any other empty response gives a "no
     * offers" header. Both return early. A non-empty list hides the error bubble, replaces the
     * OfferManager, builds the list, schedules header changes after 500 ms and applies pending
     * expansion requests.
     */
    public final void onOffersReceived(final Offers offers) {
        this.offers = offers;
        // This local entry point is the response's and hides the field of the same name for the
        // rest of the method.
        final EntryPoint entryPoint = offers.getEntryPoint();
        if (Utils.isNullOrEmpty(this.offers.getOffers())) {
            if (entryPoint != null && !offers.isOfferError() && entryPoint.getErrorText() != null) {
                L.warn("OffersPresentationModel", "No offers received");
                showHeaderBasedOnDateAndPassengerAndPrice(false);
                OffersDataBus.getInstance().setSelectedOffer(null);
                clearScreen();
                // Example: date mandatory NONE and passengers not mandatory give two empty keys,
                // so the bubble buttons do nothing. DATE with mandatory passengers gives "change
                // date" (date picker) and "back" (passenger selection), because
                // onlyPassengersInvalid is false.
                String okButtonStringKey = entryPoint.getDateMandatory() != EntryPoint.DateMandatoryEnum.NONE ? "#offer.infobubble.shopItemError.general.changeDate" : "";
                String cancelButtonStringKey = entryPoint.isPassengerMandatory() ? "#offer.infobubble.shopItemError.general.back" : "";
                final String titleLanguageKey = entryPoint.getErrorText().getTitle().getValue();
                final String messageLanguageKey = entryPoint.getErrorText().getMessage().getValue();
                buildInfoBubbleWrongPassengersOrWrongDate(titleLanguageKey, messageLanguageKey, okButtonStringKey, cancelButtonStringKey, false);
                // Returns at once unless the connection detail button is visible and the offer is
                // valid, so only connection mode can move on to the preview here.
                onShowTravelPreviewClicked();
                return;
            } else {
                L.warn("OffersPresentationModel", "No offers received");
                OffersDataBus.getInstance().setSelectedOffer(null);
                if (screenState == ScreenState.SHOP) {
                    showHeaderBasedOnDateAndPassengerAndPrice(false);
                } else if (screenState == ScreenState.ROUTE) {
                    showHeader(R.array.header_composition_offers_route_no_price);
                } else {
                    showHeader(R.array.header_composition_offers_no_price);
                }
                clearScreen();
                offersHeader = new OffersHeader(Wording.getString("#offer.headlineNoOffers"), null, null, null, null, null, null, isCombinationsTicketMode, null);
                mDisplayedItems.add(offersHeader);
                onShowTravelPreviewClicked();
                return;
            }
        }

        hideWrongPassengerInfoBubble();
        replaceOfferManager(offers);
        // The header switch is delayed 500 ms and skipped when the screen is no longer active by
        // then. Each case only replaces a no-price composition with its price variant, so a
        // composition changed meanwhile is left alone.
        RxUtils.delay(500, new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                if (!isActive()) {
                    return;
                }
                switch (screenState) {
                    case CONNECTION:
                        if (HeaderManager.getInstance().getActualComposition() == R.array.header_composition_offers_no_price) {
                            showHeader(R.array.header_composition_offers);
                        }

                        // The pending conversion click is handed to the price header element with
                        // the current selection, and the key is removed so it runs once.
                        if (getBundle().getBoolean("KEY_PREFORM_CONVERSION_BUTTON_CLICK")) {
                            final Bundle bundle = new Bundle();
                            bundle.putParcelable("KEY_SELECTION", new SelectionParcelable(selection));
                            bundle.putBoolean("KEY_PREFORM_CONVERSION_BUTTON_CLICK", true);
                            HeaderManager.updateHeader(R.layout.header_ele_price, bundle);
                            getBundle().remove("KEY_PREFORM_CONVERSION_BUTTON_CLICK");
                        }

                        // For a new offer, a non-cancelable dialog offers "change", which opens
                        // the preview, or "discard", which clears selected seat places without
                        // reloading.
                        if (offers.isNewOffer()) {
                            final DialogHelper.Builder dialogBuilder = new DialogHelper.Builder(mParentFragment.getContext(), "WARNING_DIALOG");
                            dialogBuilder.positiveButtonText(Wording.getString("#offer.infobubbles.passengersChangedWarning.changeButton"));
                            dialogBuilder.positiveButtonClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    onShowTravelPreviewClicked();
                                }
                            });
                            dialogBuilder.secondRowButtonText(Wording.getString("#offer.infobubbles.passengersChangedWarning.discardButton"));
                            dialogBuilder.secondRowButtonClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    removeSeatReservation();
                                }
                            });
                            dialogBuilder.title(Wording.getString("#offer.infobubbles.passengersChangedWarning.header"));
                            dialogBuilder.message(Wording.getString("#offer.infobubbles.passengersChangedWarning.content"));
                            dialogBuilder.cancelable(false);
                            dialogBuilder.buildAndShow();
                        }
                        break;
                    case SHOP:
                        showHeaderBasedOnDateAndPassengerAndPrice(true);
                        if (HeaderManager.getInstance().getActualComposition() == R.array.header_composition_connectionless) {
                            if (entryPoint.getDateMandatory() == EntryPoint.DateMandatoryEnum.DATE) {
                                showHeader(R.array.header_composition_connectionless_with_price_date_only);
                            } else {
                                showHeader(R.array.header_composition_connectionless_with_price);
                            }
                        }
                        setupHeaderTitleWithEntrypoint();
                        setHeaderTitleValidityInfoWithEntrypoint();
                        break;
                    case ROUTE:
                        if (HeaderManager.getInstance().getActualComposition() == R.array.header_composition_offers_route_no_price) {
                            showHeader(R.array.header_composition_offers_route_with_price);
                        }
                        break;
                    default:
                        throw new RuntimeException("unknown screen state");
                }
            }
        });

        // The list is built right away; only the header change above waits for the delay.
        populateScreen(offers);
        if (screenState == ScreenState.CONNECTION) {
            expandOfferIfNeeded(offers);
        }
        checkGlobalWarning();
        // Uses the selected offer from the response. A hidden selected offer expands the list, and
        // conditional extras and the more/less button follow the selection.
        checkCollapsedOffers(findSelectedOffer(offers));
        EventTracking.fireEvent(EventType.SHOW_SCREEN_05_ALLDATA);

        // Runs after populateScreen so the click action belongs to the more/less button of this
        // list, not a previous one.
        if (isExpandOffersAfterRefresh) {
            isExpandOffersAfterRefresh = false;
            if (mMoreLessOfferButton != null) {
                if (mMoreLessOfferButton.onClickAction != null) {
                    mMoreLessOfferButton.onClickAction.call();
                }
            }
        }
    }

    public final void expandOfferIfNeeded(final Offers offersToExpand) {
        if (getBundle().containsKey("KEY_EXPAND_OFFERS")) {
            if (getBundle().getBoolean("KEY_EXPAND_OFFERS")) {
                // expanding is posted to the next message loop pass
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the runnable runs, because the fragment may have been
                        // hidden since it was posted.
                        if (mParentFragment.isVisible() && offersToExpand != null) {
                            expandOffers(offersToExpand.getOffers(), true);
                        }
                    }
                });
            }
            // the key is always consumed
            getBundle().remove("KEY_EXPAND_OFFERS");
        }
    }

    /**
     * Every composition change goes through here so mLastShownHeaderCompositionId is right for the
     * restore in onActivate.
     */
    public final void showHeader(int layoutId) {
        HeaderManager.getInstance().showComposition(layoutId);
        mLastShownHeaderCompositionId = layoutId;

    }

    /**
     * When a warning is present, its title must also be present, because getValue is called on it.
     */
    public final void checkGlobalWarning() {
        if (offers.getAcquisitionWarning() != null && !isGlobalWarningShown) {
            showGlobalWarning(offers.getAcquisitionWarningTitle().getValue(), offers.getAcquisitionWarning().getValue(), 100);
        }
    }

    /**
     * The arrow margin is given in dp and converted to pixels; checkGlobalWarning passes 100. Only
     * button id 0 dismisses the bubble and resets isGlobalWarningShown; other ids leave it in
     * place.
     */
    public final void showGlobalWarning(String title, String text, final int arrowTopMarginLeft) {
        final PopupInfoBubble bubble = new PopupInfoBubble();
        bubble.title = title;
        bubble.message = text;
        bubble.buttonOneText = "OK";
        bubble.buttonOneVisible = true;
        bubble.color = getColor(R.color.ticketshop_verspaetung_c3);
        bubble.arrowTopMarginLeft = (int) SystemUtils.convertDpToPixel(arrowTopMarginLeft);
        bubble.onClick = new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                if (integer == 0) {
                    removeElement(bubble);
                    isGlobalWarningShown = false;
                }
            }
        };
        addElement(bubble, R.id.error_popup_bubble_holder);
        isGlobalWarningShown = true;
    }

    /**
     * Sections are always added in the same order: header, offers, night train, extras, city
     * tickets, tourist extras. Later inserts such as addExtrasHeader and expandTouristExtras
     * depend on that order. The headline uses the entry point title for a no-relation entry point
     * outside combination mode, otherwise the generic headline.
     */
    public final void populateScreen(Offers offers) {
        clearScreen();
        offersExpanded = false;

        if (entryPoint != null && entryPoint.getTitle() != null && !isCombinationsTicketMode && !entryPoint.isRelationMandatory()) {
            offersHeader = new OffersHeader(entryPoint.getTitle().getValue(), passengers, currentSetDateTime, selection, connection, travelAction, connectionFilterDataModelView, isCombinationsTicketMode, viaParcelable);
            mDisplayedItems.add(offersHeader);
        } else {
            offersHeader = new OffersHeader(Wording.getString("#offer.headline"), passengers, currentSetDateTime, selection, connection, travelAction, connectionFilterDataModelView, isCombinationsTicketMode, viaParcelable);
            mDisplayedItems.add(offersHeader);
        }
        populateOffers(offers.getOffers());
        populateNightTrainElements(offers.getNighttrain());
        populateExtras(offers.getValidExtras());
        populateCityTickets(offers.getCitytickets());
        populateTouristExtras(offers.getTouristExtras());
        // isWhoIsGoingDeactivated reads the OfferManager that onOffersReceived created before
        // calling this method.
        if (!isWhoIsGoingDeactivated() && (entryPoint == null || entryPoint.isPassengerMandatory())) {
            EventTracking.fireEvent(EventType.SHOW_SCREEN_05_BASIC);
        }
    }

    /**
     * Starts by removing selected extras that are no longer valid (this.offers must be set).
     * Resetting mCurrentSelectedOfferId to "" makes the next onOfferItemClicked rebuild the
     * conditional extras. Other extras are shown, with extrasHeader added before the first.
     * Example: [A normal, B conditional] marks A as not last, because the test uses the full
     * list's last index.
     */
    public final void populateExtras(List<Offers.Extra> extras) {
        removeInvalidSelectionExtras();
        mExtrasHeaderVisible = false;
        mCurrentSelectedOfferId = "";
        mConditionalExtras = new ArrayList<Offers.Extra>();
        mNumberOfNormalExtras = 0;
        if (extras == null || extras.isEmpty()) {
            return;
        }
        for (int i = 0; i < extras.size(); i++) {
            Offers.Extra extra = extras.get(i);
            if (Offers.Extra.ExtraType.CONDITIONAL == extra.getType() || Offers.Extra.ExtraType.INSTALLMENT_PAYMENT == extra.getType()) {
                mConditionalExtras.add(extra);

            } else {
                if (!mExtrasHeaderVisible) {
                    mDisplayedItems.add(extrasHeader);
                    mExtrasHeaderVisible = true;
                }
                final DisplayableImplementations.ExtraDisplayable orCreateExtra = displayableImplementations.getOrCreateExtra(extra);
                lastItems.put(orCreateExtra, i == extras.size() - 1);
                mDisplayedItems.add(orCreateExtra);
                mNumberOfNormalExtras++;
            }
        }
    }

    /**
     * Inserts the header after the last offer, night-train group or info bubble found by scanning
     * from the end, or appends it when none is found. Example: [header, offer1, offer2,
     * cityTicket] gives index 3, after offer2 and before the city ticket.
     */
    public final void addExtrasHeader() {
        if (!mExtrasHeaderVisible) {
            int foundIndex = -1;
            for (int i = mDisplayedItems.size() - 1; i >= 0; i--) {
                if (mDisplayedItems.get(i) instanceof DisplayableImplementations.NightTrainElementDisplayable || mDisplayedItems.get(i) instanceof InfoBubble || mDisplayedItems.get(i) instanceof DisplayableImplementations.OfferDisplayable) {
                    foundIndex = i + 1;
                    break;
                }
            }
            if (foundIndex > -1) {
                mDisplayedItems.add(foundIndex, extrasHeader);
            } else {
                mDisplayedItems.add(extrasHeader);
            }
            mExtrasHeaderVisible = true;
        }
    }

    public final void removeExtrasHeader() {
        if (mExtrasHeaderVisible) {
            mDisplayedItems.remove(extrasHeader);
            mExtrasHeaderVisible = false;
        }
    }

    /**
     * Example: extrasHeader at 5 with two normal extras at 6 and 7. The first conditional extra,
     * with a count of 1, goes to 5+2+1 = 8, and the second to 9. This works only because the
     * caller increments the visible count before calling.
     */
    public final void addConditionalExtra(final Offers.Extra conditionalExtra) {
        addExtrasHeader();
        final DisplayableImplementations.ExtraDisplayable orCreateExtra = displayableImplementations.getOrCreateExtra(conditionalExtra);
        int indexOfExtrasHeader = mDisplayedItems.indexOf(extrasHeader);
        mDisplayedItems.add(indexOfExtrasHeader + mNumberOfNormalExtras + mNumberOfVisibleConditionalExtras, orCreateExtra);

        // Update last item.
        if (mConditionalExtras.size() == mNumberOfVisibleConditionalExtras) {
            // The inserted extra is marked last only when every conditional extra is visible,
            // which holds for the final one inserted in that case.
            lastItems.put(orCreateExtra, true);
        } else {
            lastItems.put(orCreateExtra, false);
        }
    }

    /**
     * Removing a conditional extra that is not displayed is harmless here, which lets
     * onOfferItemClicked remove each one before deciding whether to add it back.
     */
    public final void removeConditionalExtra(final Offers.Extra conditionalExtra) {
        final DisplayableImplementations.ExtraDisplayable orCreateExtra = displayableImplementations.getOrCreateExtra(conditionalExtra);

        mDisplayedItems.remove(orCreateExtra);
        lastItems.remove(orCreateExtra);
    }

    /**
     * Does nothing without accommodation groups. A title line (from the response, else the wording
     * fallback) is added, plus a "from > to" line when both station names are set; the title's
     * last flag is the inverse of that. Each group follows, and the final group is marked last.
     */
    public final void populateNightTrainElements(Offers.Nighttrain nighttrainExpand) {
        if (nighttrainExpand == null || Utils.isNullOrEmpty(nighttrainExpand.getAccommodationGroups())) {
            return;
        }
        final boolean fromAndToIsSet = nighttrainExpand.getFrom() != null && !Utils.isNullOrEmpty(nighttrainExpand.getFrom().getName()) &&
                nighttrainExpand.getTo() != null && !Utils.isNullOrEmpty(nighttrainExpand.getTo().getName());
        if (nighttrainExpand.getTitle() != null && nighttrainExpand.getTitle().getValue() != null) {
            final Textline textline = new Textline(nighttrainExpand.getTitle().getValue(), 24, R.color.font_standard, !fromAndToIsSet);
            mDisplayedItems.add(textline);
        } else {
            final Textline textline = new Textline(Wording.getString("#offer.nightTrain.header"), 24, R.color.font_standard, !fromAndToIsSet);
            mDisplayedItems.add(textline);
        }
        if (fromAndToIsSet) {
            final String title = nighttrainExpand.getFrom().getName() + " > " + nighttrainExpand.getTo().getName();
            final Textline landingLinesData = new Textline(title, 14, R.color.font_standard, true);
            landingLinesData.setMarginTop(0);
            mDisplayedItems.add(landingLinesData);
        }

        L.info("OffersPresentationModel", "Showing night-train section");
        for (int i = 0; i < nighttrainExpand.getAccommodationGroups().size(); i++) {
            final DisplayableImplementations.NightTrainElementDisplayable groupDisplay = displayableImplementations.getOrCreateNightTrainElement(nighttrainExpand.getAccommodationGroups().get(i));
            lastItems.put(groupDisplay, i == nighttrainExpand.getAccommodationGroups().size() - 1);
            mDisplayedItems.add(groupDisplay);
        }
    }

    /**
     * Non-alternative offers are shown and alternatives stay hidden at first. When every offer is
     * alternative, the list's last item, which is then the header, is marked last before all
     * alternatives are added. After the more/less button, a reload caused by an offer change
     * reports to the manager whether graphical seats were selected.
     */
    public final void populateOffers(List<Offers.Offer> offers) {
        haveAlternativeOffers = false;
        onlyHasAlternativeOffers = true;
        for (Offers.Offer offer : offers) {
            if (isAlternativeCategory(offer)) {
                haveAlternativeOffers = true;
            } else {
                onlyHasAlternativeOffers = false;

                final DisplayableImplementations.OfferDisplayable offerDisplay = displayableImplementations.getOrCreateOffer(offer);
                mDisplayedItems.add(offerDisplay);
            }
        }
        lastItems.put(mDisplayedItems.get(mDisplayedItems.size() - 1), true);
        if (onlyHasAlternativeOffers) {
            for (Offers.Offer offer : offers) {
                mDisplayedItems.add(displayableImplementations.getOrCreateOffer(offer));
            }
        }
        showExpandCollapse(haveAlternativeOffers, onlyHasAlternativeOffers, getBundle().getBoolean("KEY_EXPAND_OFFERS"));
        if (isOfferReLoadedBecauseOfferChange) {
            getOfferManager().onScreenOfferElementAlreadyClicked(hasSelectedSeatsThroughGraphicalReservation(), new ExistingTicketClickListener() {
                @Override
                public void removeGraphicalReservation() {
                    removeSeatReservation();
                }
            });
            isOfferReLoadedBecauseOfferChange = false;
        }
    }

    /**
     * Reads this.offers, so it must run after the response is stored. An empty valid-extra list
     * clears every selected extra. Otherwise the ids of unmatched extras are collected first and
     * removed after the loop, so the selection list is not changed while it is being iterated.
     * Selected extras without an id are kept.
     */
    public final void removeInvalidSelectionExtras() {
        if (this.selection == null || this.selection.getExtras() == null) {
            return;
        }
        if (Utils.isNullOrEmpty(offers.getValidExtras())) {
            this.selection.getExtras().clear();
            return;
        }
        final List<String> invalidExtraIds = new ArrayList<>();
        for (Selection.OrderExtraSelection orderExtraSelection : this.selection.getExtras()) {
            boolean foundValidExtra = false;
            for (Offers.Extra validExtra : offers.getValidExtras()) {
                if (orderExtraSelection.id != null && orderExtraSelection.id.equals(validExtra.getId())) {
                    foundValidExtra = true;
                    break;
                }
            }
            if (!foundValidExtra && orderExtraSelection.id != null) {
                invalidExtraIds.add(orderExtraSelection.id);
            }
        }
        for (String invalidExtraId : invalidExtraIds) {
            SelectionHelper.removeExtrasById(this.selection, invalidExtraId);
        }
    }

    /**
     * Adds a button only when alternatives exist and not every offer is alternative. It goes after
     * the displayable of the last offer in the response. Both handlers set offersExpanded and then
     * call expandOffers with the full list, and isExpanded starts the button in its LESS state.
     */
    public final void showExpandCollapse(boolean authorized, boolean onlyHaveValidElements, boolean isExpanded) {
        if (!authorized || onlyHaveValidElements) {
            return;
        }
        mMoreLessOfferButton = MoreLessButton.newInstanceWithLess("#offer.moreOffers", "#offer.lessOffers", new MoreLessButton.ClickHandlerWithLess() {

            private void expandOrCollapseOffers() {
                expandOffers(offers.getOffers(), offersExpanded);
            }

            @Override
            public void onMoreClicked() {
                offersExpanded = true;
                expandOrCollapseOffers();
            }

            @Override
            public void onLessClicked() {
                offersExpanded = false;
                expandOrCollapseOffers();
            }
        });
        final Offers.Offer lastOffer = offers.getOffers().get(offers.getOffers().size() - 1);
        mDisplayedItems.addAfter(mMoreLessOfferButton, displayableImplementations.getOrCreateOffer(lastOffer));
        if (isExpanded) {
            mMoreLessOfferButton.setState(MoreLessButton.State.LESS);
        }
        isMoreLessButtonShown = true;
    }

    public void expandOffersAfterRefresh() {
        isExpandOffersAfterRefresh = true;
    }

    /**
     * Does nothing for one offer or none. Collapse keeps normal offers and alternatives whose
     * state is SELECTED or SELECTED_LOCKED, and marks the last normal offer as last. Expand
     * inserts missing alternatives before the button and marks only the response's final offer.
     * Example: collapsing [N1, A1 not selected, N2] removes A1 and marks N2 last.
     */
    public final void expandOffers(List<Offers.Offer> offers, boolean isExpanded) {
        setItemAnimator(new LandingAnimator());

        if (offers.size() > 1) {
            if (!isExpanded) {
                int lastNormalOffer = -1;
                for (int i = 0; i < offers.size(); i++) {

                    if (!isAlternativeCategory(offers.get(i))) {
                        if (lastNormalOffer != -1) {
                            // The earlier "last" offer loses its flag in this pass, so it is
                            // redrawn before the next normal offer takes over.
                            mDisplayedItems.changed(displayableImplementations.getOrCreateOffer(offers.get(lastNormalOffer)));
                        }
                        lastItems.put(displayableImplementations.getOrCreateOffer(offers.get(i)), false);
                        lastNormalOffer = i;
                    } else {
                        ItemState offerState = (ItemState) mDisplayedItems.getState(displayableImplementations.getOrCreateOffer(offers.get(i)));
                        List<SelectionState> selectedSelections = new ArrayList<>();
                        selectedSelections.add(SelectionState.SELECTED);
                        selectedSelections.add(SelectionState.SELECTED_LOCKED);
                        boolean notSelectable = !(selectedSelections.contains(offerState.dynamicData.getSelectionState()));
                        if (notSelectable) {
                            lastItems.put(displayableImplementations.getOrCreateOffer(offers.get(i)), false);
                            mDisplayedItems.remove(displayableImplementations.getOrCreateOffer(offers.get(i)));
                        }
                    }
                }
                // This runs once after the loop. lastNormalOffer stays -1 when no normal offer
                // exists.
                if (lastNormalOffer != -1) {
                    lastItems.put(displayableImplementations.getOrCreateOffer(offers.get(lastNormalOffer)), true);
                    mDisplayedItems.changed(displayableImplementations.getOrCreateOffer(offers.get(lastNormalOffer)));
                }
            } else {
                for (int i = 0; i < offers.size(); i++) {
                    final DisplayableImplementations.OfferDisplayable offerDisplay = displayableImplementations.getOrCreateOffer(offers.get(i));
                    if (isAlternativeCategory(offers.get(i)) && !mDisplayedItems.contains(displayableImplementations.getOrCreateOffer(offers.get(i)))) {

                        lastItems.put(offerDisplay, i == offers.size() - 1);
                        mDisplayedItems.addBefore(offerDisplay, mMoreLessOfferButton);
                    } else {
                        lastItems.put(offerDisplay, i == offers.size() - 1);
                        mDisplayedItems.changed(offerDisplay);
                    }
                }
            }
        }
    }

    /**
     * The "more" button for tourist extras; expandTouristExtras removes it from the list once all
     * sections are shown.
     */
    public MoreLessButton moreLessTouristExtrasButton;

    /**
     * Adds a header line, then a "more" button when there is more than one item in total, then the
     * first section's banner and first item, placed before that button.
     */
    public final void populateTouristExtras(List<Offers.TouristExtra> extras) {
        if (Utils.isNullOrEmpty(extras)) {
            L.info("OffersPresentationModel", "No tourist extras to display");
            return;
        }

        mDisplayedItems.add(new Textline("#offer.extras.tourist.header", 24, R.color.font_standard, true));
        if (haveMoreTouristExtras(extras)) {
            moreLessTouristExtrasButton = MoreLessButton.newInstanceWithoutLess("#offer.extras.tourist.more", new MoreLessButton.ClickHandlerWithoutLess() {
                @Override
                public void onMoreClicked() {
                    expandTouristExtras(offers.getTouristExtras());
                }
            });
            mDisplayedItems.add(moreLessTouristExtrasButton);
        }
        populateTouristExtrasSection(extras.get(0), moreLessTouristExtrasButton, true);
    }

    public MoreLessButton moreLessCityTicketsButton;

    /**
     * Shows every city ticket when there are fewer than two or when a selected ticket other than
     * the first would be hidden. Otherwise it shows the first ticket and a "more" button that
     * reveals the rest. Example: [A, B selected] shows both without a button.
     */
    public final void populateCityTickets(final List<Offers.CityticketItem> cityTickets) {
        if (Utils.isNullOrEmpty(cityTickets)) {
            L.info("OffersPresentationModel", "No city tickets to display");
            return;
        }
        mDisplayedItems.add(new Textline("#offer.extras.cityticket.header", 24, R.color.font_standard, true));
        if (cityTickets.size() < 2 || wouldAnySelectedCityTicketBeHidden(cityTickets)) {
            // show all of them if there is only one or a selected one would otherwise be hidden
            for (Offers.CityticketItem cityTicket : cityTickets) {
                mDisplayedItems.add(displayableImplementations.getOrCreateCityTicket(cityTicket));
            }
            return;
        }
        // we have at least 2 cityTickets. Only show first one with more function
        mDisplayedItems.add(displayableImplementations.getOrCreateCityTicket(cityTickets.get(0)));
        moreLessCityTicketsButton = MoreLessButton.newInstanceWithoutLess("#offer.extras.cityticket.more", new MoreLessButton.ClickHandlerWithoutLess() {
            @Override
            public void onMoreClicked() {
                expandCityTickets(cityTickets);
            }
        });
        mDisplayedItems.add(moreLessCityTicketsButton);
    }

    /**
     * Example: one section with three items gives true; one section with a single item gives
     * false. The list must not be empty, because get(0) is used when size is 1.
     */
    public final boolean haveMoreTouristExtras(List<Offers.TouristExtra> extras) {
        return extras.size() > 1 || (extras.size() == 1 && extras.get(0).getItems().size() > 1);
    }

    /**
     * Index 0 is skipped because the first ticket is always shown.
     */
    public final boolean wouldAnySelectedCityTicketBeHidden(List<Offers.CityticketItem> cityTickets) {
        for (int i = 0; i < cityTickets.size(); i++) {
            final Offers.CityticketItem cityticket = cityTickets.get(i);
            if (i > 0 && cityticket.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The banner gets the details link or null, and its image loads asynchronously. The banner and
     * items are inserted before lastDisplayable. With onlyShowFirst, the loop stops after the
     * first item.
     */
    public final void populateTouristExtrasSection(Offers.TouristExtra extra, final Displayable lastDisplayable, boolean onlyShowFirst) {
        L.info("OffersPresentationModel", "Showing section " + extra);
        final BannerDisplayable banner = new BannerDisplayable(extra.getDetailsLink() != null ? extra.getDetailsLink().getValue() : null);
        loadBanner(banner, extra.getImage());
        mDisplayedItems.addBefore(banner, lastDisplayable);
        for (Offers.TouristExtraItem item : extra.getItems()) {
            mDisplayedItems.addBefore(displayableImplementations.getOrCreateTouristExtra(item), lastDisplayable);
            if (onlyShowFirst) {
                break;
            }
        }
    }

    /**
     * Appends the rest of the first section's items, then each remaining section with all its
     * items, and finally removes the "more" button. populateScreen adds tourist extras last, so
     * appending places them at the end of that section.
     */
    public final void expandTouristExtras(List<Offers.TouristExtra> touristExtras) {
        setItemAnimator(new LandingAnimator());
        if (!haveMoreTouristExtras(touristExtras)) {
            return;
        }
        if (touristExtras.get(0).getItems().size() > 1) {
            for (int i = 1; i < touristExtras.get(0).getItems().size(); i++) {
                mDisplayedItems.add(displayableImplementations.getOrCreateTouristExtra(touristExtras.get(0).getItems().get(i)));
            }
        }
        for (int i = 1; i < touristExtras.size(); i++) {
            populateTouristExtrasSection(touristExtras.get(i), null, false);
        }
        mDisplayedItems.remove(moreLessTouristExtrasButton);
    }

    /**
     * Called from the button handler, which exists only for two or more tickets, so a shorter list
     * throws IllegalStateException. Tickets from index 1 on are inserted before the button in
     * order, then the button is removed.
     */
    public final void expandCityTickets(List<Offers.CityticketItem> cityItems) {
        if (cityItems.size() < 2) {
            throw new IllegalStateException("attempt to expand cityTickets with size " + cityItems.size());
        }
        setItemAnimator(new LandingAnimator());
        for (int i = 1; i < cityItems.size(); i++) {
            mDisplayedItems.addBefore(displayableImplementations.getOrCreateCityTicket(cityItems.get(i)), moreLessCityTicketsButton);
        }
        mDisplayedItems.remove(moreLessCityTicketsButton);
    }

    public final void loadBanner(final BannerDisplayable banner, String url) {
        L.debug("OffersPresentationModel", "starting loading of image " + url);
        // The image loads on the IO scheduler and is delivered on the main thread. On failure, the
        // banner gets a local fallback drawable, so it never stays without an image.
        DownloadServiceImpl.getInstance().loadImage(url).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Drawable>() {
                                                                                                                                             @Override
                                                                                                                                             public void call(Drawable drawable) {
                                                                                                                                                 banner.updateDrawable(drawable);
                                                                                                                                             }
                                                                                                                                         },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        L.error("HomeViewModel", "error", throwable);
                        banner.updateDrawable(getDrawable(R.drawable.tour1));
                    }
                });
    }

    public OfferManager getOfferManager() {
        return offerManager;
    }

    public EntryPoint getEntryPoint() {
        return entryPoint;
    }

    public ScreenState getScreenState() {
        return screenState;
    }

    /**
     * These factories are found by name with getMethod in the constructor; renaming one makes
     * construction fail. Each call creates a new item model tied to this screen.
     */
    public OffersItemOfferPresentationModel createOfferItemPresentationModel() {
        return new OffersItemOfferPresentationModel(this);
    }

    public OffersItemExtraPresentationModel createExtraItemPresentationModel() {
        return new OffersItemExtraPresentationModel(this);
    }

    public OffersItemTouristExtraPresentationModel createTouristExtraItemPresentationModel() {
        return new OffersItemTouristExtraPresentationModel(this);
    }

    public OffersItemCityTicketPresentationModel createCityTicketItemPresentationModel() {
        return new OffersItemCityTicketPresentationModel(this);
    }

    public OffersItemNightTrainElementPresentationModel createNightTrainItemPresentationModel() {
        return new OffersItemNightTrainElementPresentationModel(this);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Set only in normalInit, so it stays null in shop and route mode, and
     * getConnectionDetailTitle then returns null.
     */
    public TravelAsssistantFragment.ViewState connectionDetailType;

    public String getConnectionDetailTitle() {
        return connectionDetailType != null ? connectionDetailType.titleText : null;
    }

    /**
     * Turned on by the SHOPPING_CART_FULL bus event; only the setter turns it off.
     */
    public boolean shoppingCartFullInfoBubbleVisible = false;

    public boolean isShoppingCartFullInfoBubbleVisible() {
        return shoppingCartFullInfoBubbleVisible;
    }

    public void setShoppingCartFullInfoBubbleVisible(boolean shoppingCartFullInfoBubbleVisible) {
        this.shoppingCartFullInfoBubbleVisible = shoppingCartFullInfoBubbleVisible;
    }

    public boolean offerChangedInfoBubbleReasonAgeVisible = false;

    public boolean isOfferChangedInfoBubbleReasonAgeVisible() {
        return offerChangedInfoBubbleReasonAgeVisible;
    }

    public void setOfferChangedInfoBubbleReasonAgeVisible(boolean offerChangedInfoBubbleReasonAgeVisible) {
        this.offerChangedInfoBubbleReasonAgeVisible = offerChangedInfoBubbleReasonAgeVisible;
    }

    /**
     * Opens the journey preview, or the travel assistant when coming from a ticket infocard,
     * with a bundle describing the selected connection.
     */
    public void onShowTravelPreviewClicked() {
        if (!connectionDetailButtonVisibility) {
            return;
        }
        if (offerIsInvalid) {
            return;
        }
        // resolveSelection runs inside the bundle builder, so the selection sent on carries the
        // resolved connection id.
        final Bundle bundle = prepareBundleForJourneyPreviewOrNightTrainDetail();
        // Without first-class data, Gson writes the string "null" for this key.
        bundle.putString("KEY_FIRST_CLASS", GsonHelper.getGson().toJson(offerFirtsClassData));
        if (isFromTicketInfocard()) {
            bundle.putSerializable("FROM_INFOCARD", true);
        } else if (isGoBackToHomeOnBackPress) {
            bundle.putSerializable("KEY_IS_GO_BACK_HOME_ON_BACK_PRESS", true);
        }
        // DEFAULT_TYPE tells the target which view state (detail, my trip, trip advisor) to open
        // first.
        bundle.putSerializable("DEFAULT_TYPE", connectionDetailType);
        // take the connection id from the shopping cart editing data if present, otherwise from the connection
        if (shoppingCartEditingData != null) {
            bundle.putString("CONNECTION_DETAIL_ID", shoppingCartEditingData.getConnectionId());
        } else {
            bundle.putString("CONNECTION_DETAIL_ID", connection.getId());
        }
        // Both targets open with custom transitions set to 0 on the shared Composition value
        // before sending.
        if (isFromTicketInfocard()) {
            final Composition composition = Composition.TRAVEL_ASSISTANT;
            composition.setCustomTransitions(0, 0, 0);
            NavigationBus.getInstance().send(new NavigationEvent(composition, bundle));
        } else {
            final Composition composition = Composition.JOURNEY_PREVIEW;
            composition.setCustomTransitions(0, 0, 0);
            NavigationBus.getInstance().send(new NavigationEvent(composition, bundle));
        }
    }

    /**
     * Does nothing while the offer is invalid. The night-train screen gets the same bundle as the
     * preview, and its result returns to the fragment under request code 4533.
     */
    public void navigateToNighttrainDetailScreen() {
        if (offerIsInvalid) {
            return;
        }
        Bundle bundle = prepareBundleForJourneyPreviewOrNightTrainDetail();
        NightTrainSelectionActivity.startActivityWithResult(mParentFragment, 4533, bundle);
    }

    public void navigateToGraphicalReservationScreen(GraphicalReservationData data) {
        final Context context = mParentFragment.getContext();
        // Without a context the fragment is not attached, so the graphical reservation screen is
        // not started.
        if (context != null) {
            mParentFragment.startActivityForResult(GraphicalReservationActivity.getIntent(context, data), 7738);
        }
    }

    /**
     * The selected offer comes from OffersDataBus when it holds data, because the communicator
     * publishes each selection there; the total price is also taken from the bus. Without bus
     * data, the response's selected id is used. Night-train data goes in as JSON through a second
     * GsonHelper.
     */
    public final Bundle prepareBundleForJourneyPreviewOrNightTrainDetail() {
        final Bundle bundle = new Bundle();
        resolveSelection();
        if (offers != null && offers.getNighttrain() != null) {
            bundle.putString("NIGHT_TRAIN_RESPONSE", at.talrerix.ts.json.GsonHelper.getGson().toJson(offers.getNighttrain()));
        }
        Offers.Offer selectedOffer;
        OffersDataBus.OffersData offersdata = OffersDataBus.getInstance().getOffersdata();
        if (offersdata != null) {
            selectedOffer = offersdata.selectedOffer;
            if (offersdata.totalPrice != null) {
                bundle.putDouble("KEY_TOTAL_PRICE", offersdata.totalPrice);
            }
        } else {
            selectedOffer = findSelectedOffer(offers);
        }
        bundle.putString("KEY_SELECTED_OFFER", selectedOffer == null ? null : GsonHelper.getGson().toJson(selectedOffer));
        bundle.putParcelable("KEY_SELECTION", new SelectionParcelable(selection));
        if (this.passengers != null) {
            bundle.putInt("KEY_NUMBER_OF_HUMAN_PASSENGERS", this.passengers.getNrOfHumanPassengers());
        }
        return bundle;
    }

    public boolean connectionDetailButtonVisibility;

    public boolean getConnectionDetailButtonVisibility() {
        return connectionDetailButtonVisibility;
    }

    public void setConnectionDetailButtonVisibility(boolean connectionDetailButtonVisibility) {
        this.connectionDetailButtonVisibility = connectionDetailButtonVisibility;
    }

    public String mCurrentSelectedOfferId = "";


    /**
     * With offers, the regular headline. While loading without offers, an empty wording key.
     * Otherwise the "no offers" headline.
     */
    public String getOfferHeadlineText() {
        return Wording.getString(offers != null && !Utils.isNullOrEmpty(offers.getOffers()) ? "#offer.headline" : (loading ? "" : "#offer.headlineNoOffers"));
    }

    /**
     * Only connection mode with loaded offers that include at least one non-alternative offer gets
     * the save button.
     */
    public boolean isRtaSaveBtnVisible() {
        return (screenState == ScreenState.CONNECTION && offers != null && !onlyHasAlternativeOffers);
    }

    public void onRtaSaveClick() {
        // The snackbar flag in the shared data is switched off before opening the infocard detail.
        SharedDataBus.getInstance().getSharedData().snackbarForRFCardsEnabled = false;
        NavigationBus.getInstance().send(new NavigationEvent(Composition.RTA_INFOCARD_DETAIL));
    }

    /**
     * Null until the first response has been received.
     */
    public List<HimInfo> getHimConnectionInfo() {
        return offers != null ? offers.getHimInfoList() : null;
    }

    /**
     * Requires the fragment to be attached to an activity. offers must be loaded, because
     * getHimInfoList is called on it. Missing station names are passed as null.
     */
    public void onHimViewClicked() {
        if (this.mParentFragment != null && this.mParentFragment.getActivity() != null) {
            String fromName = null;
            String toName = null;
            if (connection != null) {
                fromName = connection.getFrom() != null ? connection.getFrom().getName() : null;
                toName = connection.getTo() != null ? connection.getTo().getName() : null;
            }
            HimInfoDetailsActivity.startHimDetailsActivity(this.mParentFragment.getActivity(), offers.getHimInfoList(), fromName, toName);
        }
    }

    @Override
    public int getHeaderLayout() {
        return R.layout.offers_header;
    }

    @Override
    public Object getHeaderModel() {
        // The model serves as its own header model, so the header layout binds to this model's
        // properties.
        return this;
    }

    public int getInfoButtonOneColor() {
        return getColor(R.color.ticketshop_verspaetung_c3);
    }

    /**
     * Called by the OfferManager. Each reported bubble is shown or refreshed. During a reload
     * after an offer change it stops there, so bubbles survive the gap. Otherwise bubbles that are
     * no longer reported are removed and the collapse state follows the selected offer.
     */
    @Override
    public void onScreenChanged() {
        final Offers.Offer selectedOffer;
        DynamicDataForWholeScreen dynamicDataForWholeScreen = getOfferManager().getDynamicDataForWholeScreen();
        for (InfoBubbleInfo infoBubbleInfo : dynamicDataForWholeScreen.getInfoBubbleStates()) {
            L.debug("OffersPresentationModel", "Displaying infobubble " + infoBubbleInfo.getTitle());
            handleStateInfo(infoBubbleInfo);
        }
        // Don't remove InfoBubbles while the offers are reloaded because of an offer change
        if (isOfferReLoadedBecauseOfferChange) {
            return;
        }
        // Bubbles no longer reported by the manager are taken off the list and out of the map.
        for (Iterator<InfoBubbleInfo> keyIterator = currentlyDisplayedInfoBubbles.keySet().iterator(); keyIterator.hasNext(); ) {
            // Removing through the iterator keeps the key set from throwing
            // ConcurrentModificationException during the loop.
            final InfoBubbleInfo key = keyIterator.next();
            if (!dynamicDataForWholeScreen.getInfoBubbleStates().contains(key)) {
                mDisplayedItems.remove(currentlyDisplayedInfoBubbles.get(key));
                keyIterator.remove();
            }
        }
        selectedOffer = dynamicDataForWholeScreen.getCurrentlySelectedOffer();
        checkCollapsedOffers(selectedOffer);
    }

    /**
     * The anchor is the first non-null clicked element, checked in the order offer, extra, tourist
     * extra, night-train element, city ticket. Info with none of them throws.
     */
    public final void handleStateInfo(final InfoBubbleInfo stateInfo) {
        if (stateInfo.getClickedOffer() != null) {
            showInfoBubble(stateInfo, displayableImplementations.getOrCreateOffer(stateInfo.getClickedOffer()));
        } else if (stateInfo.getClickedExtra() != null) {
            showInfoBubble(stateInfo, displayableImplementations.getOrCreateExtra(stateInfo.getClickedExtra()));
        } else if (stateInfo.getClickedTouristExtra() != null) {
            showInfoBubble(stateInfo, displayableImplementations.getOrCreateTouristExtra(stateInfo.getClickedTouristExtra()));
        } else if (stateInfo.getClickedNightTrainElement() != null) {
            showInfoBubble(stateInfo, displayableImplementations.getOrCreateNightTrainElement(stateInfo.getClickedNightTrainElement()));
        } else if (stateInfo.getClickedCityTicket() != null) {
            showInfoBubble(stateInfo, displayableImplementations.getOrCreateCityTicket(stateInfo.getClickedCityTicket()));
        } else {
            throw new IllegalStateException("unknown element clicked");
        }
    }

    /**
     * A bubble already shown for this info is refreshed in place, otherwise a new one goes after
     * its anchor and is registered. INFO bubbles are green, all others use the warning color. The
     * click handler depends on the content type, and the list always scrolls the bubble to the
     * top.
     */
    public final void showInfoBubble(final InfoBubbleInfo stateInfo, final Displayable displayableForShownBubble) {
        InfoBubble infoBubble = currentlyDisplayedInfoBubbles.get(stateInfo);
        final boolean wasAlreadyDisplayed = infoBubble != null;
        if (!wasAlreadyDisplayed) {
            infoBubble = new InfoBubble();
        }
        infoBubble.title = stateInfo.getTitle();
        infoBubble.message = stateInfo.getMessage();
        infoBubble.marginBottom = 0;
        infoBubble.color = getColor(stateInfo.getDisplayType() == InfoBubbleDisplayType.INFO ? R.color.ticketshop_green_3 : R.color.ticketshop_verspaetung_c3);
        if (stateInfo.getOkButton() != null) {
            infoBubble.buttonOneVisible = true;
            infoBubble.buttonOneText = stateInfo.getOkButton();
            final InfoBubble bubbleToRemove = infoBubble;
            // VALIDITY_WARNING only opens the date picker and leaves the bubble in place. The
            // other two handlers remove the bubble and its map entry.
            switch (stateInfo.getContentType()) {
                case VALIDITY_WARNING:
                    infoBubble.onClick = new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            startDatePicker();
                        }
                    };
                    break;
                case FIRST_CLASS_SECOND_CLASS_SELECTION:
                    infoBubble.onClick = new Action1<Integer>() {
                        @Override
                        public void call(final Integer id) {
                            // The current class is taken from the first business or first-class
                            // extra found in the selections, otherwise second. id 0 asks for first
                            // and id 1 for second. Example: FIRST selected with id 1 is a change;
                            // with graphical seats, a confirmation dialog appears first.
                            Selections currentSelections = stateInfo.getCurrentSelections();
                            SelectedClass selectedClass = SelectedClass.SECOND;
                            if (currentSelections != null && currentSelections.getSelectedExtras() != null) {
                                for (Offers.Extra selectedExtra : currentSelections.getSelectedExtras()) {
                                    if (selectedExtra.getType().equals(Offers.Extra.ExtraType.BUSINESS_CLASS)) {
                                        selectedClass = SelectedClass.BUSINESS;
                                        break;
                                    } else if (selectedExtra.getType().equals(Offers.Extra.ExtraType.FIRST_CLASS)) {
                                        selectedClass = SelectedClass.FIRST;
                                        break;
                                    }
                                }
                            }
                            final boolean selectedClassChanges = ((id == 0 && !selectedClass.equals(SelectedClass.FIRST)) || (id == 1 && !selectedClass.equals(SelectedClass.SECOND)));
                            if (selectedClassChanges && stateInfo.hasSelectedSeatsInGraphicalReservation()) {
                                final DialogHelper.Builder confirmationDialog = new DialogHelper.Builder(AppManager.getActivityContext(), "WARNING_DIALOG");
                                confirmationDialog.title(Wording.getString("#page.reservation.dialog.changeClass.title"));
                                confirmationDialog.message(Wording.getString("#page.reservation.dialog.changeClass.text"));
                                confirmationDialog.positiveButtonText(Wording.getString("#page.reservation.dialog.changeClass.button.confirm"));
                                confirmationDialog.positiveButtonClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Only confirming removes the seats and passes true to the
                                        // manager; cancelling leaves class and seats as they were.
                                        // The bubble below is removed and the list scrolled to its
                                        // offer before the dialog is answered.
                                        stateInfo.getListener().removeGraphicalReservation();
                                        getOfferManager().onFirstClassSecondClassInfoBubbleUserInteraction(id, stateInfo, true);
                                    }
                                });
                                confirmationDialog.negativeButtonText(Wording.getString("#page.reservation.dialog.changeClass.button.cancel"));
                                confirmationDialog.cancelable(false);
                                confirmationDialog.buildAndShow();
                            } else {
                                getOfferManager().onFirstClassSecondClassInfoBubbleUserInteraction(id, stateInfo, false);
                            }
                            mDisplayedItems.remove(bubbleToRemove);
                            currentlyDisplayedInfoBubbles.remove(stateInfo);
                            ScrollParams scrollParams = ScrollParams.scroll();
                            scrollParams.toElement(displayableImplementations.getOrCreateOffer(stateInfo.getClickedOffer()));
                            scrollParams.snapTo(0);
                            setScroll(scrollParams);
                        }
                    };
                    break;
                default:
                    infoBubble.onClick = new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            mDisplayedItems.remove(bubbleToRemove);
                            currentlyDisplayedInfoBubbles.remove(stateInfo);
                            try {
                                // Button 0 means YES and any other id means NO. An exception from
                                // the manager is logged so the bubble is still gone.
                                offerManager.onInfoBubbleUserInteraction(integer == 0 ? UserInteractionResult.YES : UserInteractionResult.NO, stateInfo);
                            } catch (Exception exception) {
                                L.error("OffersPresentationModel", Log.getStackTraceString(exception));
                            }
                        }
                    };
                    break;
            }
        } else {
            // Without an ok button, button one is hidden.
            infoBubble.buttonOneVisible = false;
        }
        if (stateInfo.getCancelButton() != null) {
            infoBubble.buttonTwoVisible = true;
            infoBubble.buttonTwoText = stateInfo.getCancelButton();
        } else {
            infoBubble.buttonTwoVisible = false;
        }
        infoBubble.arrowPosition = InfoBubble.InfobubbleArrowPosition.ARROW_TOP;
        // A reused bubble is already in the list and map, so it only needs a refresh.
        if (wasAlreadyDisplayed) {
            infoBubble.refresh();
        } else {
            mDisplayedItems.addAfter(infoBubble, displayableForShownBubble);
            currentlyDisplayedInfoBubbles.put(stateInfo, infoBubble);
        }
        ScrollParams scrollParams = ScrollParams.scroll();
        scrollParams.toElement(infoBubble);
        scrollParams.snapTo(0);
        setScroll(scrollParams);
    }

    /**
     * Opens date and time pickers on the time page, preset to the current date and checked with
     * the entry point's validator. The result returns to the fragment under request code 8345.
     * currentSetDateTime must be set.
     */
    public final void startDatePicker() {
        DateTimePickerActivity.IntentBuilder intentBuilder = new DateTimePickerActivity.IntentBuilder();
        intentBuilder.showPickers(DateTimePickerActivity.Pickers.DATETIME);
        intentBuilder.preselectedDateTime(currentSetDateTime.getDateTime());
        intentBuilder.titles("#start.dateAndTimeSelection.selectDepartureDate");
        intentBuilder.dateTimeValidator(DateTimeValidatorFactory.createFromEntryPoint(entryPoint, false));
        intentBuilder.startWith(DateTimePickerActivity.IntentBuilder.StartPage.TIME);
        intentBuilder.startForResult(mParentFragment, 8345);
    }

    /**
     * Reads this.offers, which must be loaded. Returns without changes when there is no list or no
     * offer. When the list is collapsed and the selected offer is hidden, everything expands. It
     * then reports whether the selected offer is the response's last, which decides the fate of
     * the more/less button.
     */
    public final void checkCollapsedOffers(Offers.Offer offer) {
        final List<Offers.Offer> offers = this.offers.getOffers();
        if (offers == null || offer == null) {
            return;
        }
        final boolean currentlySelectedOfferIsLastOffer = offer.getId().equals(offers.get(offers.size() - 1).getId());
        for (final Offers.Offer currentOffer : offers) {
            if (!offersExpanded && offer.getId().equals(currentOffer.getId()) && !mDisplayedItems.contains(displayableImplementations.getOrCreateOffer(currentOffer))) {
                expandOffers(offers, true);
            }
        }
        onOfferItemClicked(currentlySelectedOfferIsLastOffer, offer);
    }

    public boolean isMoreLessButtonShown;
    public boolean isOfferReLoadedBecauseOfferChange;

    public final void onOfferItemClicked(boolean isLastItemInList, Offers.Offer nextCurrentlySelectedOffer) {
        // a customer card offer resets the passengers to the defaults of the logged-in user
        if (nextCurrentlySelectedOffer.isCustomerCard() && UserHelper.isUserLoggedIn()) {
            // For a customer-card offer with a logged-in user, passengers become the defaults when
            // "me" is missing or more than one passenger is set. They are written to the bundle
            // because onActivate reads them again, and a reload is flagged so onScreenChanged
            // keeps bubbles meanwhile.
            if (this.passengers.getMe() == null || this.passengers.size() > 1) {
                passengers = PassengerHelper.createDefaultActivePassengers();
                getBundle().putParcelable("KEY_PASSENGERS", passengers);
                setLoading(true);
                isOfferReLoadedBecauseOfferChange = true;
                makeOfferCallWithDate();
            }
            HeaderUpdateHelper.updateHeaderPrice(passengers, mOutwardOrderItemIdForReturnJourney);
            HeaderUpdateHelper.updateHeaderPassengers(passengers, travelAction != null && travelAction.isAbroad(), false);
        } else {
            HeaderUpdateHelper.updateHeaderPrice(passengers, mOutwardOrderItemIdForReturnJourney);
            HeaderUpdateHelper.updateHeaderPassengers(passengers, travelAction != null && travelAction.isAbroad());
        }
        // Conditional extras are rebuilt only when the selected offer id changed. Each is removed,
        // then added back if it lists the new id. The extras header goes when nothing remains
        // under it.
        if (!mCurrentSelectedOfferId.equals(nextCurrentlySelectedOffer.getId())) {
            if (mConditionalExtras != null && !mConditionalExtras.isEmpty()) {
                mCurrentSelectedOfferId = nextCurrentlySelectedOffer.getId();
                mNumberOfVisibleConditionalExtras = 0;
                for (final Offers.Extra conditionalExtra : mConditionalExtras) {
                    removeConditionalExtra(conditionalExtra);
                    if (extraContainsOfferId(conditionalExtra, mCurrentSelectedOfferId)) {
                        mNumberOfVisibleConditionalExtras++;
                        addConditionalExtra(conditionalExtra);
                    }
                }
                if (mNumberOfNormalExtras == 0 && mNumberOfVisibleConditionalExtras == 0) {
                    removeExtrasHeader();
                }
            }
        }
        // The button is removed when the selected offer is the response's last. Otherwise a
        // missing button is added back in its expanded state with the flags from populateOffers.
        if (isLastItemInList) {
            mDisplayedItems.remove(mMoreLessOfferButton);
            isMoreLessButtonShown = false;
        } else {
            if (!isMoreLessButtonShown) {
                boolean expanded = true;
                showExpandCollapse(haveAlternativeOffers, onlyHasAlternativeOffers, expanded);
            }
        }
    }

    /**
     * offerId must be non-null because equals is called on it. An extra without an offers list
     * never matches.
     */
    public final boolean extraContainsOfferId(final Offers.Extra conditionalExtra, String offerId) {
        if (conditionalExtra.getOffers() != null) {
            for (Offers.OfferExtra offerExtra : conditionalExtra.getOffers()) {
                if (offerId.equals(offerExtra.getOfferId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void resolveSelection() {
        if (shoppingCartEditingData != null) {
            // use the connection's id if present, otherwise the one from the shopping cart editing data
            final String connectionId = connection != null && !TextUtils.isEmpty(connection.getId()) ? connection.getId() : shoppingCartEditingData.getConnectionId();
            // While editing, the connection's id is preferred and the editing data's id is the
            // fallback. Outside editing, connection must be set, because its id is read without a
            // check.
            selection.setConnectionId(connectionId);
        } else {
            selection.setConnectionId(connection.getId());
        }
        L.debug("OffersPresentationModel", "resolveSelection", "currentSelection: %s", selection.toString());
    }

    /**
     * Cleans up and drops the manager; a later response builds a new one through
     * replaceOfferManager.
     */
    @Override
    public void onFlush() {
        super.onFlush();
        if (offerManager != null) {
            offerManager.cleanup();
            offerManager = null;
        }
    }


    /**
     * A missing entry counts as not last, and the stored Boolean is unboxed only after containsKey
     * confirms it exists.
     */
    public boolean isLastItem(Displayable displayable) {
        return lastItems.containsKey(displayable) && lastItems.get(displayable);
    }

    public void onOfferChangeFromNotAvailableInTrainNightTrain(Offers.Nighttrain.AccommodationGroup selectedAccommodationGroup) {
        // The change is passed to the manager first and the manager is then refreshed, so the
        // refresh sees the new accommodation group.
        offerManager.onChangeOfferClicked(selectedAccommodationGroup);
        offerManager.refresh();
    }

    public boolean isGoBackToHomeOnBackPress;
    /**
     * One-shot flag set by the invalid-passengers bubble and cleared by onBackClicked when it
     * navigates to the connections screen.
     */
    public boolean goBackToConnectionFromBubble;
    public ConnectionFilterDataModelView connectionFilterDataModelView;
    /**
     * Turns passengers into the JSON sent as travelers in offer requests.
     */
    public OfferPassengersTypeAdapter mOfferPassengersTypeAdapter = new OfferPassengersTypeAdapter();
    public String mOutwardOrderItemIdForReturnJourney;
    public boolean isFromDeepLink;
    /**
     * A single shared instance, so indexOf and remove in the extras methods always find the header
     * that was inserted.
     */
    public Textline extrasHeader = new Textline("#offer.extras.header", 24, R.color.font_standard, true);
    /**
     * Both flags are computed in populateOffers and reused by onOfferItemClicked when it adds the
     * more/less button back.
     */
    public boolean haveAlternativeOffers;
    public boolean onlyHasAlternativeOffers;

    public Passengers getPassengers() {
        return passengers;
    }

    /**
     * Connection mode in go-home or deep-link mode rebuilds the connection search (from parameter
     * JSON with new passengers, else from the filter) and resets the back stack. Cart editing
     * updates the travel action's stations, and the bubble flag goes to connections. Shop opened
     * from a ticket goes home. Route editing opens route search. All other cases go back.
     */
    public void onBackClicked() {
        final Bundle bundle = getDefaultBackPressed();
        if (isGoBackToHomeOnBackPress) {
            bundle.putBoolean("KEY_IS_GO_BACK_HOME_ON_BACK_PRESS", true);
        }

        // This method handles the press itself, so the back-bus subscription is unsubscribed and
        // cannot run the default handling as well.
        if (backButtonSubscription != null) {
            backButtonSubscription.unsubscribe();
        }
        switch (screenState) {
            case CONNECTION:
                if (isGoBackToHomeOnBackPress || isFromDeepLink) {
                    isFromDeepLink = false;
                    ConnectionParameter connectionParameter = null;
                    if (connectionsParameter != null) {
                        connectionParameter = GsonHelper.getGson().fromJson(connectionsParameter, ConnectionParameter.class);
                        connectionParameter.setPassengers(new OfferPassengersTypeAdapter().toJson(passengers));
                    } else {
                        final ConnectionParameter.Builder connectionBuilder = new ConnectionParameter.Builder();
                        connectionBuilder.filter(connectionFilterDataModelView.getConnectionsFilter());
                        connectionBuilder.passengers(new OfferPassengersTypeAdapter().toJson(passengers));
                        connectionParameter = connectionBuilder.build();
                    }
                    SharedDataBus.getInstance().getSharedData().selectedRtaInfocard = null;
                    Bundle connectionBundle = ConnectionsPresentationModel.createConnectionsBundleFromConnectionsParameter(connectionParameter, new Bundle(), true);
                    connectionBundle.putParcelable("KEY_ENTRYPOINT", new EntrypointParcelable(entryPoint));
                    NavigationBus.getInstance().send(new NavigationEvent(Composition.CONNECTIONS, NavigationManager.ViewCompositionFlag.RESET_BACKSTACK, connectionBundle));
                } else {
                    if (shoppingCartEditingData != null) {
                        // While editing, the travel action gets the connection's stations and must
                        // be set; the parallel ride number is passed on when the bundle has one.
                        travelAction.setFrom(new TravelActionParameter.StationDataObject(connection.getFrom().getEsn(), connection.getFrom().getName()));
                        travelAction.setTo(new TravelActionParameter.StationDataObject(connection.getTo().getEsn(), connection.getTo().getName()));
                        bundle.putParcelable("KEY_TRAVEL_ACTION", new TravelActionParcelable(travelAction));
                        if (getBundle() != null && getBundle().containsKey("KEY_SELECTION_PARALLEL_RIDE_NUMBER")) {
                            bundle.putParcelable("KEY_SELECTION_PARALLEL_RIDE_NUMBER", getBundle().getParcelable("KEY_SELECTION_PARALLEL_RIDE_NUMBER"));
                        }
                        NavigationBus.getInstance().navigate(Composition.CONNECTIONS, bundle, true);
                    } else if (goBackToConnectionFromBubble) {
                        goBackToConnectionFromBubble = false;
                        NavigationBus.getInstance().navigate(Composition.CONNECTIONS, bundle, true);
                    } else {
                        NavigationBus.getInstance().navigateBack(bundle);
                    }
                }

                break;
            case SHOP:
                if (mIsShopStartedFromTicketScreen) {
                    NavigationBus.getInstance().navigateHome();
                } else {
                    NavigationBus.getInstance().navigateBack(bundle);
                }
                break;
            case ROUTE:
                bundle.putParcelable("KEY_TRAVEL_ACTION", new TravelActionParcelable(travelAction));
                if (shoppingCartEditingData != null) {
                    NavigationBus.getInstance().send(new NavigationEvent(Composition.ROUTE_SEARCH, bundle));
                } else {
                    NavigationBus.getInstance().navigateBack(bundle);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown state");
        }
    }

    /**
     * Without editing, the previous screen is told to update only when passengers or the date
     * changed, and the best price id is cleared then. While editing, an update is always requested
     * and the editing data and filter are passed on. Example: passengersChanged without editing
     * gives KEY_SHOULD_UPDATE_SCREEN true and a null KEY_BEST_PRICE_ID.
     */
    public final Bundle getDefaultBackPressed() {
        final Bundle bundle = new Bundle();

        boolean passengersChanged = getBundle().getBoolean("KEY_PASSENGERS_CHANGED");
        boolean dateChanged = getBundle().getBoolean("KEY_DATE_CHANGED");

        if (shoppingCartEditingData == null) {
            final boolean shouldUpdate = passengersChanged || dateChanged;
            if (shouldUpdate) {
                bundle.putString("KEY_BEST_PRICE_ID", null);
            }
            bundle.putBoolean("KEY_SHOULD_UPDATE_SCREEN", shouldUpdate);
        } else {
            bundle.putParcelable("KEY_SHOPPINGCART_EDITING_DATA", shoppingCartEditingData);
            bundle.putString("KEY_BEST_PRICE_ID", null);
            bundle.putBoolean("KEY_SHOULD_UPDATE_SCREEN", true);
            bundle.putParcelable("KEY_CONNECTIONS_FILTER", getBundle().getParcelable("KEY_CONNECTIONS_FILTER"));
        }
        bundle.putInt("KEY_SORT_CONNECTIONS_BY", getBundle().getInt("KEY_SORT_CONNECTIONS_BY"));

        // Gives the date its user-chosen flag back, which shopInit or shopFindNextValidDateTime
        // cleared, before it is handed back.
        if (currentSetDateTimeWasChosenByUser) {
            currentSetDateTime.setWasChosenByUser(true);
        }
        bundle.putParcelable("KEY_DATE_TIME", currentSetDateTime);
        bundle.putParcelable("KEY_PASSENGERS", passengers);
        bundle.putBoolean("KEY_IS_COMBINATION_TICKET_MODE", isCombinationsTicketMode);
        bundle.putParcelable("KEY_ENTRYPOINT", new EntrypointParcelable(entryPoint));
        bundle.putParcelable("KEY_SELECTION", new SelectionParcelable(selection));
        bundle.putBoolean("KEY_IS_HEADER_PASSENGERS_ENABLED", true);
        return bundle;
    }

    /**
     * Returns null when there is no manager yet or the manager has no dynamic data.
     */
    public final Offers.Offer getCurrentlySelectedOfferForWholeScreen() {
        DynamicDataForWholeScreen dynamicData = getOfferManager() != null ? getOfferManager().getDynamicDataForWholeScreen() : null;
        return dynamicData != null ? dynamicData.getCurrentlySelectedOffer() : null;
    }

    public boolean isAbroad() {
        // travelAction must be set; in connection mode it is optional, so this getter relies on
        // one being present.
        return travelAction.isAbroad();
    }

    public void handleGraphicalReservationReturnData(ReturnData returnData) {
        // The seat reservation goes into the selection first, and then the offers are reloaded,
        // with passengers only while a cart item is edited.
        SelectionHelper.addSeatReservationToSelection(selection, returnData.getReservationScope(), returnData.getReservationInfo());
        loadOffers(shoppingCartEditingData != null);
    }

    public void removeSeatReservation() {
        if (selection != null) {
            // Selected places are emptied in every scope of the reservation extra while the extra
            // itself stays. The offers are not reloaded.
            final Selection.OrderExtraSelection orderExtraSelection = SelectionHelper.getExtrasByType(selection, Extra.ExtraTypes.RESERVATION.getTypeString());
            if (orderExtraSelection != null) {
                for (Selection.OrderExtraSelection.SelectionReservationScope selectionReservationScope : orderExtraSelection.reservationScopes) {
                    selectionReservationScope.setSelectedPlaces(Collections.emptyList());
                }
            }
        }
    }

    public void updateOffers() {
        // Same reload rule as after a graphical reservation: passengers are sent only while a cart
        // item is edited.
        loadOffers(shoppingCartEditingData != null);
    }

    public static boolean isAlternativeCategory(final Offers.Offer offer) {
        // Example: a null category or "alternative" counts as alternative, while any other value
        // such as "standard" counts as a normal offer that is shown when collapsed.
        return offer.getCategory() == null || offer.getCategory().equals("alternative");
    }

    public enum SelectedClass {
        BUSINESS, FIRST, SECOND;

        SelectedClass() {
        }
    }

    /**
     * Requires loaded offers. A selected business extra wins over a selected first-class extra,
     * and with neither selected the result is SECOND.
     */
    public SelectedClass getSelectedClass() {
        final Offers.Extra businessClassExtra = offers.getExtraBy(Offers.Extra.ExtraType.BUSINESS_CLASS);
        final Offers.Extra firstClassExtra = offers.getExtraBy(Offers.Extra.ExtraType.FIRST_CLASS);

        if (businessClassExtra != null && businessClassExtra.isSelected()) {
            return SelectedClass.BUSINESS;
        } else if (firstClassExtra != null && firstClassExtra.isSelected()) {
            return SelectedClass.FIRST;
        } else {
            return SelectedClass.SECOND;
        }
    }

    /**
     * Header row data set when it is created. Only offerHeadlineText and rtaSaveBtnVisible are
     * changed later, each followed by refresh(). The save button starts hidden and only
     * haveSelectedItem can show it.
     */
    public static final class OffersHeader extends BaseDisplayable {
        public String offerHeadlineText;
        public Passengers passengers;
        public DateInputConnectionLess dateInputConnectionLess;
        public Selection selection;
        public Connection connection;
        public TravelAction travelAction;
        public ConnectionFilterDataModelView filter;
        public boolean isCombinationTicket;
        public boolean rtaSaveBtnVisible;
        public ViaParcelable viaParcelable;

        public OffersHeader(String offerHeadlineText, Passengers passengers, DateInputConnectionLess dateInputConnectionLess, Selection selection, Connection connection, TravelAction travelAction, ConnectionFilterDataModelView filter, boolean isCombinationTicket, ViaParcelable viaParcelable) {
            this.offerHeadlineText = offerHeadlineText;
            this.passengers = passengers;
            this.dateInputConnectionLess = dateInputConnectionLess;
            this.selection = selection;
            this.connection = connection;
            this.travelAction = travelAction;
            this.filter = filter;
            this.isCombinationTicket = isCombinationTicket;
            rtaSaveBtnVisible = false;
            this.viaParcelable = viaParcelable;
        }
    }
}
