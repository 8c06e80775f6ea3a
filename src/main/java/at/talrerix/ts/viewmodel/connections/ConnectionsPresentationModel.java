package at.talrerix.ts.viewmodel.connections;

import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.core.content.ContextCompat;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.internal.Configuration;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.ConnectionsErrorResponse;
import at.talrerix.ts.api.core.model.Domain;
import at.talrerix.ts.api.core.model.PriceOffer;
import at.talrerix.ts.api.core.model.TravelAction;
import at.talrerix.ts.api.core.model.Via;
import at.talrerix.ts.api.core.model.infocards.CreateInfocardRequest;
import at.talrerix.ts.api.core.model.infocards.Infocard;
import at.talrerix.ts.api.core.model.infocards.InfocardType;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.api.core.model.shop.EntryPoint;
import at.talrerix.ts.api.core.model.shoppingcart.ReturnJourneyResponse;
import at.talrerix.ts.api.core.model.timeTable.TimeTableResponse;
import at.talrerix.ts.bestprice.BestPriceLoadingActivity;
import at.talrerix.ts.connectionsfilter.ConnectionsFilterActivity;
import at.talrerix.ts.core.App;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.DomainDataManager;
import at.talrerix.ts.core.ErrorLoggingManager;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.datetimepicker.DateTimePickerActivity;
import at.talrerix.ts.datetimepicker.validator.BaseDateTimeValidator;
import at.talrerix.ts.eventtracking.EventTracking;
import at.talrerix.ts.eventtracking.EventType;
import at.talrerix.ts.extensions.DateTimeExtensionKt;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.fragment.ConnectionsFragment;
import at.talrerix.ts.fragment.TravelActionsFragment;
import at.talrerix.ts.infocards.InfocardDatabaseManager;
import at.talrerix.ts.infocards.RfInfocardFromDatabase;
import at.talrerix.ts.infocards.ui.create_or_edit.fragment.CreateOrEditRtfFragment;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.model.ConnectionHelper;
import at.talrerix.ts.model.ConnectionState;
import at.talrerix.ts.model.ConnectionUiData;
import at.talrerix.ts.model.EntrypointParcelable;
import at.talrerix.ts.model.ParallelRideParcelable;
import at.talrerix.ts.model.ReturnJourneyResponseParcelable;
import at.talrerix.ts.model.SelectionHelper;
import at.talrerix.ts.model.SelectionParcelable;
import at.talrerix.ts.model.StationInApp;
import at.talrerix.ts.model.TravelActionParcelable;
import at.talrerix.ts.passenger.PassengerHelper;
import at.talrerix.ts.passenger.model.Bike;
import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.passenger.model.OfferPassengersTypeAdapter;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.passenger.model.TransportObject;
import at.talrerix.ts.rxbus.BlockingBackPressedBus;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.OffersDataBus;
import at.talrerix.ts.rxbus.SharedData;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.shoppingcart.editing.ShoppingCartEditingData;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.DeeplinkHelper;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.HeaderUpdateHelper;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.ObservableList;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.SharedUserPrefsUtility;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.utils.ViewHelper;
import at.talrerix.ts.vias.ViaRelationActivity;
import at.talrerix.ts.viewattributes.OnItemClickedEvent;
import at.talrerix.ts.viewattributes.OnItemDismissedEvent;
import at.talrerix.ts.viewmodel.connectionFilter.ConnectionFilterDataModelView;
import at.talrerix.ts.viewmodel.header.HeaderManager;
import at.talrerix.ts.viewmodel.offers.DateInputConnectionLess;
import at.talrerix.ts.viewmodel.offers.OffersPresentationModel;
import at.talrerix.ts.viewmodel.offers.offermanager.DateInputWithConnection;
import at.talrerix.ts.views.recyclerview.ScrollParams;
import at.talrerix.ts.views.recyclerview.TsRecyclerAdapter;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import org.joda.time.DateTime;
import org.robobinding.annotation.PresentationModel;
import org.robobinding.widget.adapterview.ItemClickEvent;

import retrofit.RetrofitError;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * View Model for Connections view.
 */

@PresentationModel
public class ConnectionsPresentationModel extends BaseCompositionModel {

    /**
     * Log tag shared by every L call in this class.
     */
    public static final String TAG = ConnectionsPresentationModel.class.getSimpleName();
    /**
     * Static and shared by every instance: each constructor call clears it and adds the two
     * mappings of the newly created model.
     */
    public static final List<TsRecyclerAdapter.ItemViewModelMapping> itemMapping =
            new ArrayList<>(3);

    /**
     * The translated label is added to sortByList and later removed again by string equality in
     * onActivate, so both places must use this same constant and not a fresh conversion.
     */
    public static final String SORT_BY_PRICE = Wording.convertString("#timetable.sortBy.price");

    /**
     * Fires the delayed tracking events each time a freshly loaded list replaces the shown list
     * (direction NONE in updateConnectionList).
     */
    public final ConnectionScreenEventHelper eventHelper = new ConnectionScreenEventHelper();

    /**
     * The position of each label is significant: index 0 is departure, 1 is arrival and 2 is
     * price, matching getSelectedSortByItem and onSortBySpinnerChanged.
     */
    public final List<String> sortByList = new ArrayList<>();

    /**
     * Bound list shown by the recycler. It is replaced as a whole in several places
     * (setConnections, notifyItemVisibilityChanged, redrawFilterCounter), so code must not keep an
     * old reference and expect it to stay current.
     */
    public ObservableList<ConnectionState> connections = new ObservableList<>();
    public ConnectionParameter connectionParameter;
    public TravelAction travelAction;
    public Animation rotateAnimation;
    public DateInputConnectionLess currentSetDateTime;
    public Passengers passengers;
    public boolean shouldUpdate;
    /**
     * Loading is visible from the start, while the info bubble and the list stay hidden until a
     * load result decides which of them to show.
     */
    public int loadingVisibility = View.VISIBLE;
    public int infoBubbleVisibility = View.GONE;
    public int connectionsVisibility = View.GONE;
    /**
     * Holds a wording key, not translated text; every caller of setInfoBubbleMessage in this class
     * passes a key.
     */
    public String infoBubbleMessage = "#timetable.noConnectionsFound";
    public boolean isCombinationTicketMode;
    public boolean isGoBackHomeOnBackPress;
    /**
     * At most one full timetable request is tracked: onLoadConnectionsFromServer cancels a running
     * one before it starts a new request, and both callbacks set the field back to null.
     */
    public Subscription loadTimetableSubscription;
    public ConnectionParameter.ConnectionsFilter connectionFilterData;
    public boolean filterCounterVisibility;
    public ConnectionFilterDataModelView connectionFilterDataModelView;
    public Selection selectionFromReturnJourney;
    public String outwardOrderItemIdForReturnJourney;
    public EntryPoint entryPoint;
    public EntrypointParcelable entrypointParcelable;
    public String filterCounterText;
    /**
     * Connections the user swiped away. The list is saved in the bundle under
     * "removed_filtered_connection", so it survives reactivation; it also counts as one filter in
     * getFilterCount and suppresses matching ids in later server results.
     */
    public ArrayList<ConnectionState> removedFilteredConnections = new ArrayList<>();
    /**
     * Shown list minus dismissed items. When it is null, appendConnection and prependConnection
     * make it the same object as connections, so those additions reach the shown list directly.
     */
    public ObservableList<ConnectionState> cachedFilteredConnections;
    /**
     * Every loaded connection in list order, including dismissed ones. Paging reads its first and
     * last real item as the anchor id, and price reloads use it for their id list.
     */
    public ObservableList<ConnectionState> cachedBackupConnections;
    /**
     * Reset on each activation, so SHOW_SCREEN_04_ALLDATA is fired once per activation, on the
     * first non-empty price response.
     */
    public boolean screen04AllDataEventSent = false;
    public Subscription mDataSubscription;
    public Subscription backButtonSubscription;
    public ShoppingCartEditingData shoppingCartEditingData;
    /**
     * Re-entry guard for onCreateRtfClicked; it is cleared in a finally block after the
     * asynchronous template count returns.
     */
    public boolean clickIsBeingHandled = false;
    /**
     * Set by setupReturnJourneyFromBundle and consumed at the end of onActivate, where the time
     * picker opens exactly once.
     */
    public boolean openTimePickerOnceAfterReturnJoruneyInitIsDone;

    /**
     * Stores the latest response from either a full load or a scroll load; a scroll page therefore
     * replaces the full response read through getTimeTableResponse.
     */
    public AtomicReference<TimeTableResponse> timeTableResponseAtomicReference = new AtomicReference<>();

    /**
     * Set while a page request for that direction is running and cleared by scrollingDone, so
     * repeated scroll triggers do not start parallel requests.
     */
    public boolean isLoadingAfterInProgress;
    public boolean isLoadingBeforeInProgress;

    /**
     * Whether paging in that direction is allowed. updateConnectionParameter turns both on, except
     * that price sorting turns BEFORE off, and an empty page turns the matching direction off.
     */
    public boolean isLoadingAfterEnabled;
    public boolean isLoadingBeforeEnabled;
    /**
     * Taken from the last full timetable response, including responses whose HIM list took
     * precedence over the connections.
     */
    public long mLongestConnectionDuration;
    public boolean maxTemplatesReachedBubbleVisible;

    public final ConnectionsFragment connectionsFragment;

    /**
     * The spinner reports selections that come from binding, not from the user. Events are counted
     * and ignored until the count exceeds spinnerChangedMaxCount, which is 0 or 1 depending on the
     * preselected sort; see onActivate and onSortBySpinnerChanged.
     */
    public int spinnerChangedCount;
    public int spinnerChangedMaxCount;
    public ConnectionParameter.SortType sortType;
    /**
     * Only used together with price sorting; every switch back to departure or arrival sets it to
     * null and writes that null to the bundle.
     */
    public String bestPriceID;

    /**
     * Creates a connections presentation model.
     * @param connectionsFragment fragment showing the connections
     */
    public ConnectionsPresentationModel(ConnectionsFragment connectionsFragment) {
        // Each ConnectionState item is rendered with connection_item through
        // createItemPresentationModel, and each loading placeholder with loading_animation_layout
        // through createLoadingPresentationModel. The factory methods are looked up by name
        // through reflection, so renaming either one makes getMethod throw; the exception is only
        // printed, and the static mapping is left with fewer entries.
        this.connectionsFragment = connectionsFragment;
        itemMapping.clear();
        try {
            itemMapping.add(new TsRecyclerAdapter.ItemViewModelMapping(
                    ConnectionState.class,
                    getClass().getMethod("createItemPresentationModel"),
                    this,
                    R.layout.connection_item));
            itemMapping.add(new TsRecyclerAdapter.ItemViewModelMapping(
                    ConnectionLoadingModel.class,
                    getClass().getMethod("createLoadingPresentationModel"),
                    this,
                    R.layout.loading_animation_layout));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        sortByList.add(Wording.convertString("#timetable.sortBy.departureTime"));
        sortByList.add(Wording.convertString("#timetable.sortBy.arrivalTime"));
        // The price option exists only while the feature toggle is on, and onActivate removes it
        // again for any entry point other than "timetable".
        if (FeatureTogglesManager.isFeatureActive(FeatureKey.BEST_PRICE_FINDER_ENABLED)) {
            sortByList.add(SORT_BY_PRICE);
        }
    }

    /**
     * Looks up the special note in the offer's language map by comparing each key with the
     * configured user language. For example, keys "de" and "en" with user language "en" return the
     * "en" value. A null or empty map, or no matching key, yields "" and a debug line, so callers
     * always get a non-null string.
     */
    public static String getSpecialNoteForCurrentLanguage(PriceOffer priceOffer) {
        if (Utils.isNullOrEmpty(priceOffer.getSpecialNote())) {
            L.debug(TAG, "getSpecialNoteForCurrentLanguage", "No specialNote: " + priceOffer.getConnectionId());
            return "";
        } else {
            for (String key : priceOffer.getSpecialNote().keySet()) {
                if (key.equals(Configuration.getLanguageGetter().getUserLanguage())) {
                    return priceOffer.getSpecialNote().get(key);
                }
            }
            L.debug(TAG, "getSpecialNoteForCurrentLanguage", "No specialNote for lang " + SharedUserPrefsUtility.getLanguage()
                    + " (" + priceOffer.getConnectionId() + ")");
            return "";
        }
    }

    /**
     * Writes the whole screen state for the given parameter into currentBundle and returns that
     * same bundle. "KEY_SHOULD_UPDATE_SCREEN" is set to true so that the next activation reloads,
     * and the passengers JSON is parsed, or an empty Passengers is used when it is missing.
     * setupReturnJourneyFromBundle also calls this method with the model's own bundle, which
     * overwrites the parameter and filter stored there.
     */
    public static Bundle createConnectionsBundleFromConnectionsParameter(ConnectionParameter connectionParameter,
                                                                         Bundle currentBundle,
                                                                         boolean isGoBackOnHomeOnBackPress) {
        currentBundle.putBoolean("KEY_IS_GO_BACK_HOME_ON_BACK_PRESS", isGoBackOnHomeOnBackPress);
        currentBundle.putString("KEY_CONNECTIONS_PARAM", GsonHelper.getGson().toJson(connectionParameter));
        currentBundle.putBoolean("KEY_SHOULD_UPDATE_SCREEN", true);
        currentBundle.putBoolean("TIME_TABLE_API_CALL_SESSION_HANDLING", false);
        Passengers passengers = Utils.isNullOrEmpty(connectionParameter.getPassengers())
                ? new Passengers()
                : new OfferPassengersTypeAdapter().parse(connectionParameter.getPassengers());
        currentBundle.putParcelable("KEY_PASSENGERS", passengers);

        // The departure time wins when both times are set. When neither is set, no "KEY_DATE_TIME"
        // is written, and setupNormalCasefromBundle later falls back to the current time.
        if (!Utils.isNullOrEmpty(connectionParameter.getDatetimeDeparture())) {
            DateInputWithConnection dateInputWithConnection = new DateInputWithConnection(DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, connectionParameter.getDatetimeDeparture(), true), false);
            dateInputWithConnection.setIsDepartureDate(true);
            currentBundle.putParcelable("KEY_DATE_TIME", dateInputWithConnection);
        } else if (!Utils.isNullOrEmpty(connectionParameter.getDatetimeArrival())) {
            DateInputWithConnection dateInputWithConnection = new DateInputWithConnection(DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, connectionParameter.getDatetimeArrival(), true), false);
            dateInputWithConnection.setIsDepartureDate(false);
            currentBundle.putParcelable("KEY_DATE_TIME", dateInputWithConnection);
        }

        ConnectionFilterDataModelView connectionFilterDataModelView = new ConnectionFilterDataModelView();
        ConnectionParameter.ConnectionsFilter connectionsFilter = connectionParameter.getFilter();
        connectionFilterDataModelView.setConnectionsFilter(connectionsFilter);
        // A null filter is not fatal: the view model still goes into the bundle with a null
        // filter, and a log entry is sent.
        if (connectionsFilter != null) {
            if (connectionsFilter.isBikes() && connectionFilterDataModelView.isBikeManualSet()) {
                connectionFilterDataModelView.setApplied(true);
            }
            if (connectionsFilter.isWheelchair() && connectionFilterDataModelView.isBikeManualSet()) {
                connectionFilterDataModelView.setApplied(true);
            }
        } else {
            try {
                // Throwing and catching at once only produces an exception that carries the
                // current stack, which is then attached to the server log together with the
                // station names and times that are present.
                throw new RuntimeException("Filter is null");
            } catch (Exception e) {
                StringBuilder description = new StringBuilder("Filter is null in connection parameter");
                if (connectionParameter.getFrom() != null && connectionParameter.getFrom().getName() != null) {
                    description.append("\n");
                    description.append(connectionParameter.getFrom().getName());
                }
                if (connectionParameter.getTo() != null && connectionParameter.getTo().getName() != null) {
                    description.append("\n");
                    description.append(connectionParameter.getTo().getName());
                }
                if (connectionParameter.getDatetimeDeparture() != null) {
                    description.append("\n");
                    description.append(connectionParameter.getDatetimeDeparture());
                }
                if (connectionParameter.getDatetimeArrival() != null) {
                    description.append("\n");
                    description.append(connectionParameter.getDatetimeArrival());
                }
                ErrorLoggingManager.sendLogsToServer("Filter is null", description.toString(), (String) null, (Throwable) e, false);
            }
        }
        currentBundle.putParcelable("KEY_CONNECTIONS_FILTER", connectionFilterDataModelView);
        return currentBundle;
    }

    public String getConnectionsHeaderTitle() {
        // The combination ticket mode chooses both the title key here and the colour and subtitle
        // below.
        return Wording.convertString(isCombinationTicketMode ? "#timetable.selectJourney.title" : "#timetable.myTimetable");
    }

    public int getHeaderTitleTextColor() {
        // The colour resource is resolved against the fragment's activity, so this getter is only
        // meaningful while the fragment is attached.
        int headerColor = 0;
        if (isCombinationTicketMode) {
            headerColor = ContextCompat.getColor(connectionsFragment.getActivity(), R.color.white);
        } else {
            headerColor = ContextCompat.getColor(connectionsFragment.getActivity(), R.color.font_standard);
        }
        return headerColor;
    }

    public String getConnectionsHeaderSubTitle() {
        // entryPoint.getTitle() is dereferenced without a check, so in combination mode an entry
        // point must come with a title.
        if (entryPoint != null && isCombinationTicketMode) {
            return Wording.getString("#timetable.selectJourney.text", entryPoint.getTitle().getValue());
        } else {
            return "";
        }
    }

    public boolean isHeaderSubTitleVisible() {
        return isCombinationTicketMode;
    }


    public List<TsRecyclerAdapter.ItemViewModelMapping> getItemMapping() {
        return itemMapping;
    }

    @Override
    public void onBundleChanged(Object data) {
        super.onBundleChanged(data);
        Bundle currentBundle = (Bundle) data;
        if (currentBundle != null) {
            // Only CALLER 1 triggers an action: it opens the date-time picker on the time page,
            // preselected with the current date input and limited to the validity window. This is
            // the same picker setup that onActivate uses after a return journey, so
            // currentSetDateTime must already be set.
            int caller = currentBundle.getInt("CALLER", 0);
            L.info(TAG, "caller: " + caller);
            if (caller == 1) {
                DateTime now = DateUtils.getNow();

                DateTimePickerActivity.IntentBuilder builder = new DateTimePickerActivity.IntentBuilder();
                builder.showPickers(DateTimePickerActivity.Pickers.DATETIME);
                builder.preselectedDateTime(currentSetDateTime.getDateTime());
                builder.titles("#start.dateAndTimeSelection.selectValidityStartTime");
                builder.startWith(DateTimePickerActivity.IntentBuilder.StartPage.TIME);
                builder.dateTimeValidator(new BaseDateTimeValidator(
                        DateUtils.getMinValidityDate(),
                        DateUtils.getMaxValidityDate(),
                        now
                ));
                builder.startForResult(connectionsFragment, 6742);
            }
        } else {
            L.info(TAG, "caller: null");
        }
    }


    /**
     * Appends the given connections to the end of the cached lists.
     *
     * @param connectionList connections to be added
     */
    public void appendConnection(List<ConnectionState> connectionList) {
        // Pages that arrive after the model was deactivated are dropped, so a late response does
        // not change lists of an inactive screen.
        if (!isActive()) {
            return;
        }
        L.info(TAG, "appendConnection");
        // Without a cache, the cache becomes the shown list itself, so this addAll also updates
        // the view's list.
        if (cachedFilteredConnections == null) {
            cachedFilteredConnections = connections;
        }
        // Example: a cache [A, B] and a new page [C, D] give [A, B, C, D]; the backup list grows
        // the same way.
        cachedFilteredConnections.addAll(new ArrayList<ConnectionState>(connectionList));
        if (cachedBackupConnections == null) {
            cachedBackupConnections = new ObservableList<>();
        }
        cachedBackupConnections.addAll(new ArrayList<ConnectionState>(connectionList));
    }

    /**
     * Inserts the given connections at the start of the cached lists.
     *
     * @param connectionList connections to be added
     */
    public void prependConnection(List<ConnectionState> connectionList) {
        if (!isActive()) {
            return;
        }
        L.info(TAG, "prependConnection");
        if (cachedFilteredConnections == null) {
            cachedFilteredConnections = connections;
        }
        // Inserting at index 0 keeps the page's own order ahead of the existing items: a page [C,
        // D] before [E] gives [C, D, E].
        cachedFilteredConnections.addAll(0, new ArrayList<ConnectionState>(connectionList));
        if (cachedBackupConnections == null) {
            cachedBackupConnections = new ObservableList<>();
        }
        cachedBackupConnections.addAll(0, new ArrayList<ConnectionState>(connectionList));
    }

    public final void notifyConnectionsChanged() {
        // Only needed where connections is reassigned. Changes to single items are reported
        // through ObservableList.changed in appendPriceToConnection.
        getPresentationModelChangeSupport().firePropertyChange("connections");
    }

    public ObservableList<ConnectionState> getConnections() {
        return connections;
    }

    public void setConnections(ObservableList<ConnectionState> connections) {
        L.info(TAG, "setConnection");
        // With BOTH, only the fragment is told to stop load-more; the switch in disableScroll has
        // no case for BOTH, so isLoadingAfterEnabled and isLoadingBeforeEnabled keep their values.
        disableScroll(ConnectionParameter.Direction.BOTH, false);
        ConnectionsPresentationModel.this.connections = connections;
    }

    public ConnectionItemPresentationModel createItemPresentationModel() {
        // Called by reflection through itemMapping; the name must stay
        // "createItemPresentationModel".
        return new ConnectionItemPresentationModel(this);
    }

    public void notifyItemVisibilityChanged() {
        // Shows the cache in place of the current list; when the cache is null, the bound list
        // becomes null as well.
        connections = cachedFilteredConnections;
        notifyConnectionsChanged();
    }

    public final void loadConnections(
            ConnectionParameter connectionParameter,
            boolean updateFromCache,
            boolean useSessionHandling) {

        // The list and the bubble are hidden before either path runs, and each path shows one of
        // them again once data is present.
        showLoadingAnimation();
        setInfoBubbleVisibility(View.GONE);
        setConnectionsVisibility(View.GONE);

        // The cached list is reused only when the caller asks for it and the filter does not still
        // need to be applied; otherwise the server is asked again.
        if (updateFromCache && !needsFilterUpdate()) {
            reloadAllPricesForCachedData(connectionParameter);
        } else {
            onLoadConnectionsFromServer(connectionParameter, useSessionHandling);
        }
    }

    public final boolean needsFilterUpdate() {
        // A filter that exists but is not marked applied forces a server load.
        // connectionFilterDataModelView must be non-null whenever connectionFilterData is.
        return connectionFilterData != null && !connectionFilterDataModelView.isApplied();
    }

    public final void reloadAllPricesForCachedData(ConnectionParameter connectionParameter) {
        // Old prices are cleared before the cached list is shown, so the list shows no stale
        // prices while the new price request runs.
        removePricesFromOrders();
        onLoadConnectionsFromCache(connectionParameter);
        loadPricesAndUpdateConnections(cachedBackupConnections);
    }

    public final void removePricesFromOrders() {
        // A price of -1 together with priceLoaded false marks an entry as unpriced.
        // cachedBackupConnections must be non-null here.
        for (ConnectionState connectionState : cachedBackupConnections) {
            ConnectionUiData.setPrice(connectionState.getConnection(), -1d);
            connectionState.setPriceLoaded(false);
        }
    }

    public final void onLoadConnectionsFromServer(final ConnectionParameter connectionParameter, boolean useSessionHandling) {
        setLoadingVisibility(View.VISIBLE);
        // Cancelling the previous request keeps an older, slower response from overwriting the
        // list built for the new parameter.
        if (loadTimetableSubscription != null) {
            loadTimetableSubscription.unsubscribe();
            loadTimetableSubscription = null;
        }
        loadTimetableSubscription = FacadeRestClientProvider.getInstance().getHafasFacade()
                .loadTimetable(connectionParameter, useSessionHandling)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                new Action1<TimeTableResponse>() {
                    @Override
                    public void call(TimeTableResponse timeTableResponse) {
                        // Cleared first, so the field never points at a finished subscription.
                        loadTimetableSubscription = null;
                        if (timeTableResponse != null) {
                            timeTableResponseAtomicReference.set(timeTableResponse);
                            // A non-empty HIM list takes precedence: the fragment receives it, and
                            // the connections of that response are not passed to
                            // onConnectionsLoaded.
                            if (!Utils.isNullOrEmpty(timeTableResponse.getHimInfoList())) {
                                connectionsFragment.onHimSet(timeTableResponse.getHimInfoList(), true);
                            } else if (timeTableResponse.getConnections() != null) {
                                onConnectionsLoaded(timeTableResponse.getConnections(), connectionParameter);
                            }
                            mLongestConnectionDuration = ConnectionHelper.getLongestConnection(timeTableResponse.getConnections());
                        }
                    }
                }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadTimetableSubscription = null;
                hideLoadingAnimation();
                // Error 12015 starts the best price loading screen instead of showing a report;
                // nothing else runs for it.
                if (handlePriceNotCachedError(throwable)) {
                    // already handled by starting the best price loading
                    return;
                }
                // A failed price-sorted load switches back to time sorting and reloads, and the
                // error report is shown as well.
                if (sortType == ConnectionParameter.SortType.PRICE) {
                    fallbackAndReloadConnections();
                }
                L.debug(TAG, "Hafas call failed on Connection Screen");
                ErrorManager.resolveAndShowReport(throwable);
            }
        });
    }

    public ConnectionParameter getConnectionParameter() {
        return connectionParameter;
    }

    /**
     * @return latest timetable response, null if none was loaded yet
     */
    public TimeTableResponse getTimeTableResponse() {
        return timeTableResponseAtomicReference.get();
    }

    public final void fallbackAndReloadConnections() {
        // Order matters: the sort type must no longer be PRICE before updateConnectionParameter
        // rebuilds the dates and starts refresh. The spinner count is reset so that the selection
        // events caused by the property refresh are ignored.
        fallBackToDepartureOrArrivalSorting();
        updateConnectionParameter();
        spinnerChangedCount = 0;
        getPresentationModelChangeSupport().refreshPresentationModel();
    }

    public final boolean handlePriceNotCachedError(Throwable throwable) {
        // Only Retrofit errors that carry an HTTP response are inspected; network failures without
        // a response return false straight away.
        if (throwable instanceof RetrofitError && ((RetrofitError) throwable).getResponse() != null) {

            ConnectionsErrorResponse errorResponse = ErrorManager.parseErrorResponse(
                    ((RetrofitError) throwable).getResponse().getBody(), ConnectionsErrorResponse.class);

            // Any response with code 12015 returns true, with or without best price data, so
            // callers skip their own fallback and report.
            if (errorResponse != null && errorResponse.getError() != null && errorResponse.getError().getCode() == 12015) {
                ConnectionsErrorResponse.ConnectionsErrorData errorData = errorResponse.getError().getData();
                if (errorData != null) {
                    BestPriceLoadingActivity.Companion.startActivityWithResult(connectionsFragment, errorData.getBestPriceId(), 1111);
                } else {
                    Exception ex = new RuntimeException("error 12015 received without best price id from server");
                    ErrorManager.showReport(
                            Wording.convertString("#general.error.title"),
                            Wording.convertString("#general.error.text"),
                            ex);
                }
                return true;
            }
        }
        return false;
    }

    public final void onLoadConnectionsFromCache(ConnectionParameter connectionParameter) {
        L.info(TAG, "Loading cached list of connections... ");

        // No server call is made here; the cached filtered list is shown at once, and its prices
        // are requested through showConnectionListAndLoadPrices.
        hideLoadingAnimation();

        showConnectionListAndLoadPrices(cachedFilteredConnections);
    }

    public void onConnectionsLoaded(List<Connection> connectionList, ConnectionParameter connectionParameter) {
        L.debug(TAG, "onConnectionsLoaded", "connectionList size: %d", connectionList.size());

        // Every server connection becomes a ConnectionState that carries the current travelAction.
        ObservableList<ConnectionState> filteredConnList = createConnectionStateList(connectionList);

        // Built before dismissed ids are removed below, so the backup keeps every loaded
        // connection for paging anchors and price requests.
        cachedBackupConnections = new ObservableList<>(filteredConnList);

        createNewListOfRemovedConnectionsAndRemoveFromCurrent(filteredConnList);

        L.debug(TAG, "onConnectionsLoaded", "connectionList size after filtering: %d", connectionList.size());
        // The size of the previous filtered list, used to top the list up again after dismissed
        // items are removed.
        int listSizeBefore = 0;
        if (cachedFilteredConnections != null) {
            listSizeBefore = cachedFilteredConnections.size();
        }

        cachedFilteredConnections = filteredConnList; // here cachedFilteredConnections is updated

        hideLoadingAnimation();

        showConnectionListAndLoadPrices(filteredConnList);

        // load as many later connections as the list got smaller
        if (listSizeBefore > filteredConnList.size() && filteredConnList.size() > 0) {
            loadLaterConnection(listSizeBefore - filteredConnList.size());
        }

        redrawFilterCounter();
        // Cleared once the data is shown, so a later activation with this bundle does not trigger
        // another full load.
        getBundle().putBoolean("KEY_SHOULD_UPDATE_SCREEN", false);
    }

    /**
     * Removes from the new list each connection whose id matches a dismissed one, first copying
     * the dismissed entry's price onto it. Example: new [A, B, C] with B dismissed gives [A, C].
     * When removedFilteredConnections is empty, the list is unchanged.
     */
    public final void createNewListOfRemovedConnectionsAndRemoveFromCurrent(List<ConnectionState> filteredConnList) {

        if (!Utils.isNullOrEmpty(filteredConnList)) {
            for (Iterator<ConnectionState> iterator = filteredConnList.iterator(); iterator.hasNext(); ) {
                final ConnectionState state = iterator.next();
                if (!Utils.isNullOrEmpty(removedFilteredConnections)) {
                    for (ConnectionState state1 : removedFilteredConnections) {
                        if (state.getConnection().getId().equals(state1.getConnection().getId())) {
                            //carry over price data
                            ConnectionUiData.setPrice(state.getConnection(), ConnectionUiData.getPrice(state1.getConnection()));
                            // The loop stops after the removal, so remove is called at most once
                            // per element even when dismissed entries share the same id.
                            iterator.remove();
                            break;
                        }
                    }
                }

            }
        }
    }

    /**
     * Builds a new list in the same order as connectionList; an empty input gives an empty list.
     */
    public final ObservableList<ConnectionState> createConnectionStateList(List<Connection> connectionList) {
        ObservableList<ConnectionState> connectionItems = new ObservableList<>();
        for (Connection connection : connectionList) {
            ConnectionState.Builder builder = new ConnectionState.Builder();
            builder.connection(connection);
            builder.tavelAction(travelAction);
            connectionItems.add(builder.build());
        }
        return connectionItems;
    }

    public final void showConnectionListAndLoadPrices(ObservableList<ConnectionState> filteredConnectionItems) {
        // A non-empty list is shown and prices are requested for the whole backup list. An empty
        // list shows the info bubble instead, with the filter-specific message only when a filter
        // is active.
        if (filteredConnectionItems.size() > 0) {
            setConnectionsVisibility(View.VISIBLE);

            updateConnectionList(filteredConnectionItems, ConnectionParameter.Direction.NONE);

            loadPricesAndUpdateConnections(cachedBackupConnections);
        } else {
            if (connectionFilterData != null) {
                if (connectionFilterData.isFilterActive()) {
                    setInfoBubbleMessage("#timetable.noConnectionsFoundWithFilter.text");
                } else {
                    setInfoBubbleMessage("#timetable.noConnectionsFound");
                }
                setInfoBubbleVisibility(View.VISIBLE);
            } else {
                setInfoBubbleVisibility(View.VISIBLE);
            }


        }
    }

    public final void loadTimeTableScroll(ConnectionParameter connectionParameter, final ConnectionParameter.Direction direction) {
        // This subscription is not stored, so a running page request is not cancelled by a new
        // full load. scrollingDone is reached on both success and failure, which keeps the
        // in-progress flag from staying set.
        FacadeRestClientProvider.getInstance().getHafasFacade()
                .loadTimeTableScroll(connectionParameter)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<TimeTableResponse>() {
                            @Override
                            public void call(TimeTableResponse timeTableResponse) {

                                timeTableResponseAtomicReference.set(timeTableResponse);
                                // A page with a null list neither updates nor disables scrolling;
                                // only the in-progress flag is cleared.
                                if (timeTableResponse.getConnections() != null) {
                                    onTimeTableScrollLoaded(timeTableResponse.getConnections(), direction);
                                }
                                scrollingDone(direction);
                            }
                        }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoadingAnimation();
                        ErrorManager.resolveAndShowReport(throwable);
                        scrollingDone(direction);
                        if (sortType == ConnectionParameter.SortType.PRICE) {
                            fallbackAndReloadConnections();
                        }
                    }
                });
    }

    public final void scrollingDone(ConnectionParameter.Direction direction) {
        // NONE and BOTH clear neither flag.
        switch (direction) {
            case BEFORE:
                isLoadingBeforeInProgress = false;
                break;
            case AFTER:
                isLoadingAfterInProgress = false;
                break;
        }
    }

    public final void onTimeTableScrollLoaded(List<Connection> connectionList, ConnectionParameter.Direction direction) {

        hideLoadingAnimation();

        // An empty page means no more connections in that direction, so further paging there is
        // switched off.
        if (connectionList.size() > 0) {
            ObservableList<ConnectionState> filteredConnectionItems = createConnectionStateList(connectionList);
            updateConnectionList(filteredConnectionItems, direction);
            loadPricesAndUpdateConnections(filteredConnectionItems);
        } else {
            disableScroll(direction, true);
        }
    }

    public final void disableScroll(ConnectionParameter.Direction direction, boolean loadMore) {
        // The fragment is told first; the switch then clears only the matching enabled flag, and
        // BOTH and NONE leave the flags unchanged.
        connectionsFragment.enableLoad(direction, loadMore);
        switch (direction) {
            case AFTER:
                isLoadingAfterEnabled = false;
                break;
            case BEFORE:
                isLoadingBeforeEnabled = false;
                break;
        }
    }

    public final void loadPricesAndUpdateConnections(final List<ConnectionState> connectionItems) {

        // Prices are requested for the ids in list order, together with the current sort type and
        // best price id, and are applied on the main thread.
        FacadeRestClientProvider.getInstance().getOffersFacade()
                .loadPrices(makeIdArray(connectionItems), sortType, bestPriceID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PriceOffer>>() {
                    @Override
                    public void call(List<PriceOffer> priceOffers) {
                        hideLoadingAnimation();
                        if (priceOffers != null && priceOffers.size() > 0) {
                            // The tracking event goes out only on the first non-empty response of
                            // an activation.
                            if (!screen04AllDataEventSent) {
                                EventTracking.fireEvent(EventType.SHOW_SCREEN_04_ALLDATA);
                                screen04AllDataEventSent = true;
                            }
                            appendPriceAndUpdateList(priceOffers);
                        } else {
                            AppManager.getInstance().showToast("konnte Preise nicht laden");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoadingAnimation();

                        // On failure with price sorting, the screen switches back to time sorting,
                        // which starts a new timetable load.
                        if (sortType == ConnectionParameter.SortType.PRICE) {
                            fallbackAndReloadConnections();
                        }
                        ErrorManager.resolveAndShowReport(throwable);
                    }
                });
    }

    public final void appendPriceAndUpdateList(List<PriceOffer> priceOffers) {
        // Each offer is matched by connection id, first against the shown list and then against
        // the dismissed list. Example: an offer for B while B is dismissed and not shown is
        // applied to the dismissed B, so its price can be carried over if B comes back in a later
        // result. An offer matching neither is ignored.
        for (PriceOffer priceOffer : priceOffers) {
            boolean found = false;
            for (ConnectionState connectionState : connections) {
                if (connectionState.getConnection().getId().equals(priceOffer.getConnectionId())) {
                    appendPriceToConnection(priceOffer, connectionState);
                    found = true;
                    break;
                }
            }
            //The connection was dismissed while the price request was running
            if (!found) {
                for (ConnectionState connectionState : removedFilteredConnections) {
                    if (connectionState.getConnection().getId().equals(priceOffer.getConnectionId())) {
                        appendPriceToConnection(priceOffer, connectionState);
                        break;
                    }
                }
            }

        }
    }

    public final void appendPriceToConnection(PriceOffer priceOffer, ConnectionState connectionState) {

        // The price, offer error, first-class flag, special note and HIM data are all stored on
        // the Connection through ConnectionUiData, and the state flags tell the view to redraw
        // this item.
        ConnectionUiData.setPrice(connectionState.getConnection(), priceOffer.getPrice());

        ConnectionUiData.setOfferError(connectionState.getConnection(), priceOffer.getOfferError());

        connectionState.setPriceLoaded(true);
        connectionState.setNeedToRedraw(true);
        connectionState.setIsFirstClass(priceOffer.isFirstClass()); // update flag if price offer includes first class


        String specialNote = getSpecialNoteForCurrentLanguage(priceOffer);
        ConnectionUiData.setSpecialNote(connectionState.getConnection(), specialNote);

        ConnectionUiData.setHimData(connectionState.getConnection(), connectionState.getConnection().getHimInfoList());

        //Add actual selected reduction scope
        if (!Utils.isNullOrEmpty(priceOffer.getReducedScope())) {
            addReductionScopeToOffer(priceOffer.getReducedScope(), connectionState.getConnection());
        }
        // Reported against the shown list, including for items found only among the dismissed
        // ones.
        connections.changed(connectionState); // mark object as changed for observabale list
    }

    public final void addReductionScopeToOffer(List<Offers.Scope> reducedScopeList, Connection connection) {
        ConnectionUiData.setReductionScope(connection, reducedScopeList);
    }

    public final String[] makeIdArray(List<ConnectionState> connectionsList) {
        // The ids keep the order of the list; this array is what loadPrices receives.
        String[] connectionIds = new String[connectionsList.size()];
        for (int i = 0; i < connectionsList.size(); i++) {
            connectionIds[i] = connectionsList.get(i).getConnection().getId();
        }
        return connectionIds;
    }

    public final void updateConnectionList(
            ObservableList<ConnectionState> filteredConnectionItems,
            ConnectionParameter.Direction direction) {

        hideLoadingAnimation();
        // BEFORE and AFTER merge a page into the cached lists, while NONE replaces the shown list
        // and fires the delayed tracking events.
        switch (direction) {
            case BEFORE:
                prependConnection(filteredConnectionItems);
                break;
            case AFTER:
                appendConnection(filteredConnectionItems);
                break;
            case NONE:
                setConnections(filteredConnectionItems);
                eventHelper.fireEventsDelayed(filteredConnectionItems);
                break;
        }
    }

    public final void hideLoadingAnimation() {
        // Stops the spinner animation, drops a placeholder item and hides the loading view; it is
        // called at the start of most result handlers.
        setClearAnimation(true);
        removeLoadingView();
        setLoadingVisibility(View.GONE);
    }

    public final void removeLoadingView() {
        // At most one placeholder is removed, and the head is checked first. Example: [Loading, A,
        // B] becomes [A, B]; with placeholders at both ends, only the head one goes.
        if (!Utils.isNullOrEmpty(connections)) {
            if (connections.get(0) instanceof ConnectionLoadingModel) {
                connections.remove(0);
            } else if (connections.get(connections.size() - 1) instanceof ConnectionLoadingModel) {
                connections.remove(connections.size() - 1);
            }
        }
    }

    /**
     * Bound flag: false while the loading animation should run, true once it should stop.
     */
    public boolean clearAnimation;

    public boolean isClearAnimation() {
        return clearAnimation;
    }

    public void setClearAnimation(boolean clearAnimation) {
        this.clearAnimation = clearAnimation;
    }

    @Override
    public void onInit() {
        super.onInit();

        // The animation loaded here is what getLoadingAnimation returns; it needs the context
        // available at init.
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotation);
    }

    @Override
    public void onActivate(boolean isConfigurationChange) {
        super.onActivate(isConfigurationChange);

        HeaderManager.getInstance().showComposition(R.array.header_composition_connections);

        // The handler unsubscribes itself before acting, so one back event runs onBackClicked only
        // once. Events that arrive while the model is inactive or that are not BACK are ignored.
        backButtonSubscription = BlockingBackPressedBus.getInstance()
                .subscribe(new Action1<NavigationEvent>() {
                    @Override
                    public void call(NavigationEvent navigationEvent) {
                        if (!isActive() || !(navigationEvent.getEventType() == NavigationEvent.NavigationEventType.BACK)) {
                            return;
                        }
                        backButtonSubscription.unsubscribe();
                        onBackClicked();
                    }
                });

        // The session is checked only when returning to existing data or after a configuration
        // change. When the check fails, activation stops here, before the bundle is read and
        // before the shared data subscription is made.
        if (isConfigurationChange || !Utils.isNullOrEmpty(connections)) {
            if (!validateSession(true)) {
                return;
            }
        }

        getDataFromBundle(getBundle());

        //Price sorting is only offered for the timetable entry point
        if (entryPoint == null || entryPoint.getId() == null || !entryPoint.getId().equals("timetable")) {
            // Removal is by string equality with SORT_BY_PRICE, so price sorting is offered only
            // for the "timetable" entry point.
            sortByList.remove(SORT_BY_PRICE);
        }

        //Number of initial spinner selection events to ignore
        spinnerChangedCount = 0;
        // When the preselected sort has ordinal 0, the first spinner event is ignored and the
        // second is handled (count 0 becomes 1, then 1 > 0). With any other ordinal, two events
        // are ignored before one is handled.
        if (sortType != null) {
            spinnerChangedMaxCount = sortType.ordinal() == 0 ? 0 : 1;
        } else {
            spinnerChangedMaxCount = 0;
        }
        // Only a bundle flagged for update rebuilds the parameter and reloads from the server.
        if (shouldUpdate) {
            updateConnectionParameter();
        }
        HeaderUpdateHelper.updateHomeHeader(isCombinationTicketMode);

        // Without a usable travel action, one is built from connectionParameter, which must
        // therefore be non-null after getDataFromBundle.
        if (travelAction == null || travelAction.getFrom() == null) {

            travelAction = new TravelAction(connectionParameter.getTravelActionId());
            travelAction.setTo(connectionParameter.getTo());
            travelAction.setFrom(connectionParameter.getFrom());

            List<Via> vias = connectionParameter.getVias();
            if (!Utils.isNullOrEmpty(vias)) {
                // only the first via from the list is used
                travelAction.setVia(vias.get(0));
            }
        }

        // These getters depend on travelAction, which may have been replaced just above, so their
        // bindings are refreshed explicitly.
        getPresentationModelChangeSupport().firePropertyChange("viaAvailable");
        getPresentationModelChangeSupport().firePropertyChange("viaStationName");
        getPresentationModelChangeSupport().firePropertyChange("viaStationNameColor");
        getPresentationModelChangeSupport().firePropertyChange("viaLabelColor");
        getPresentationModelChangeSupport().firePropertyChange("sortByList");

        redrawFilterCounter();

        // The header is chosen in order: combination mode with an entry point, then price sorting
        // with a date-only header set to midnight, then the normal time header.
        if (isCombinationTicketMode && (entrypointParcelable != null)) {
            HeaderUpdateHelper.updateHeaderDateTimeWithConnectionDate(R.layout.header_ele_time, currentSetDateTime, entrypointParcelable);
        } else if (sortType == ConnectionParameter.SortType.PRICE) {
            HeaderManager.getInstance().showComposition(R.array.header_composition_connections_calender_date);
            setHeaderDepartureTimeToMidnight();
        } else {
            HeaderUpdateHelper.updateHeaderDateTimeWithConnectionDate(R.layout.header_ele_time, currentSetDateTime, null);
        }
        HeaderUpdateHelper.updateHeaderPassengers(passengers, travelAction != null ? travelAction.isAbroad() : false);

        // The connection header is updated unless combination mode is active without shopping cart
        // editing data.
        if (!isCombinationTicketMode || getBundle().getParcelable("KEY_SHOPPINGCART_EDITING_DATA") != null) {

            HeaderUpdateHelper.updateConnection(travelAction, getBundle().getParcelable("KEY_SHOPPINGCART_EDITING_DATA"));
        }

        screen04AllDataEventSent = false;

        DeeplinkHelper.showErrorIfAvailable();

        // The result is discarded; the call resets the user-changed flag for this observer, so
        // only changes after activation lead to the navigation below.
        SharedDataBus.getInstance().checkIfChangedAndReset(SharedDataBus.SharedDataObserver.CONNECTIONS_FRAGMENT, SharedDataBus.DataChangeType.USER_CHANGED);
        mDataSubscription = SharedDataBus.getInstance().subscribe(new Action1<SharedData>() {
            @Override
            public void call(SharedData sharedData) {
                SharedDataBus sharedDataBus = SharedDataBus.getInstance();
                // Both flags are read and reset on every emission, even when the first is already
                // true, so neither change is reported twice.
                boolean userChanged = sharedDataBus.checkIfChangedAndReset(SharedDataBus.SharedDataObserver.CONNECTIONS_FRAGMENT,
                        SharedDataBus.DataChangeType.USER_CHANGED);
                boolean shoppingEditingStarted = sharedDataBus.checkIfChangedAndReset(SharedDataBus.SharedDataObserver.CONNECTIONS_FRAGMENT,
                        SharedDataBus.DataChangeType.SHOPPING_CART_EDITING_STARTED);
                if (userChanged) {
                    NavigationBus.getInstance().send(new NavigationEvent(Composition.HOME));
                } else if (shoppingEditingStarted) {
                    getPresentationModelChangeSupport().firePropertyChange("saveToInfoCardVisible");
                }
            }
        }, RxUtils.stdErrorHandler, true);
        EventTracking.fireEvent(EventType.SHOW_SCREEN_04_BASIC);
        // Consumed at once, so later activations of the same model do not open the picker again.
        if (openTimePickerOnceAfterReturnJoruneyInitIsDone) {
            // return journey set up -> show time selection once
            openTimePickerOnceAfterReturnJoruneyInitIsDone = false;
            DateTime now = DateUtils.getNow();
            DateTimePickerActivity.IntentBuilder builder = new DateTimePickerActivity.IntentBuilder();

            builder.showPickers(DateTimePickerActivity.Pickers.DATETIME);
            builder.preselectedDateTime(currentSetDateTime.getDateTime());
            builder.titles("#start.dateAndTimeSelection.selectValidityStartTime");
            builder.startWith(DateTimePickerActivity.IntentBuilder.StartPage.TIME);
            builder.dateTimeValidator(new BaseDateTimeValidator(
                    DateUtils.getMinValidityDate(),
                    DateUtils.getMaxValidityDate(),
                    now
            ));
            builder.startForResult(connectionsFragment, 6742);

        }
    }

    public final String getUpdatedPassengersForReturnJourney(ReturnJourneyResponse returnJourneyResponse) {
        // There are three outcomes: the passengers updated with the remembered passengers, the
        // unchanged input string when that update fails, or default passengers when parsing fails.
        // Each failure sends a log to the server.
        String passengersString = returnJourneyResponse.getPassengers();
        OfferPassengersTypeAdapter parser = new OfferPassengersTypeAdapter();
        try {
            Passengers passengers = parser.parse(passengersString);
            try {
                passengers.updateRememberedPassengers(App.getContext().getRememberedPassengerManager().getRememberedPassengers());
            } catch (Exception e) {
                L.error("ShoppingCartPresentationModel", "getUpdatedPassengersForReturnJourney", e);
                ErrorLoggingManager.sendLogsToServer("updateRememberedPassengers() for return " +
                        "journey failed -> Ignore.", e.toString(), (String) null, (Throwable) e, false);
                return passengersString;
            }
            return parser.toJson(passengers);
        } catch (Exception e) {
            L.error("ShoppingCartPresentationModel", "getUpdatedPassengersForReturnJourney", e);
            // something went wrong parsing the passengers
            ErrorLoggingManager.sendLogsToServer(e);
            // fall back to the default passengers
            return parser.toJson(PassengerHelper.createDefaultActivePassengers());
        }
    }

    public final void setFilterForReturnTravel(ConnectionParameter connectionParameter) {
        String passengersAsJson = connectionParameter.getPassengers();
        // Without a passengers string, the filter is left as it is.
        if (passengersAsJson == null) {
            return;
        }

        OfferPassengersTypeAdapter offerPassengersTypeAdapter = new OfferPassengersTypeAdapter();
        Passengers passengers = offerPassengersTypeAdapter.parse(passengersAsJson);

        // Creates the filter when needed and turns on bikes for any Bike and wheelchair for any
        // passenger with a wheelchair; it never switches a flag off.
        for (TransportObject transportObject : passengers) {
            if (transportObject instanceof Bike) {
                initConnectionFilter();
                connectionFilterData.setBikes(true);
            }
            if (transportObject instanceof HumanPassenger) {
                if (((HumanPassenger) transportObject).hasWheelChair()) {
                    initConnectionFilter();
                    connectionFilterData.setWheelchair(true);
                }
            }
        }
    }

    public final void initConnectionFilter() {
        // Lazy creation keeps an existing filter together with the flags already set on it.
        if (connectionFilterData == null) {
            connectionFilterData = new ConnectionParameter.ConnectionsFilter();
        }
    }

    public final void getDataFromBundle(Bundle bundle) {
        // A missing bundle is treated as a programming error and stops activation.
        if (bundle == null) {
            throw new IllegalArgumentException("null bundle");
        }

        shouldUpdate = bundle.getBoolean("KEY_SHOULD_UPDATE_SCREEN");
        isCombinationTicketMode = bundle.getBoolean("KEY_IS_COMBINATION_TICKET_MODE");
        isGoBackHomeOnBackPress = bundle.getBoolean("KEY_IS_GO_BACK_HOME_ON_BACK_PRESS");


        // A pending return journey takes precedence; setupReturnJourneyFromBundle removes that
        // key, so the next activation takes the normal path.
        if (bundle.containsKey("KEY_RETURN_JOURNEY")) {
            setupReturnJourneyFromBundle(bundle);
        } else {
            setupNormalCasefromBundle(bundle);
        }
    }

    public final void setupNormalCasefromBundle(Bundle bundle) {
        connectionParameter = GsonHelper.getGson().fromJson(bundle.getString("KEY_CONNECTIONS_PARAM"), ConnectionParameter.class);
        if (bundle.containsKey("KEY_BEST_PRICE_ID")) {
            bestPriceID = bundle.getString("KEY_BEST_PRICE_ID");
        }

        // A missing key gives index 0, the first enum constant; an index outside the enum throws
        // ArrayIndexOutOfBoundsException.
        int sortIndex = bundle.getInt("KEY_SORT_CONNECTIONS_BY");
        sortType = ConnectionParameter.SortType.values()[sortIndex];

        // Both values are null when the keys are absent; only the dismissed list gets a default
        // further down.
        removedFilteredConnections = (ArrayList<ConnectionState>) bundle.getSerializable("removed_filtered_connection");
        cachedFilteredConnections = (ObservableList<ConnectionState>) bundle.getSerializable("cached_filtered_connection");

        currentSetDateTime = bundle.getParcelable("KEY_DATE_TIME");
        if (currentSetDateTime != null
                && !(currentSetDateTime instanceof DateInputWithConnection)) {
            // not yet parametrized with is departure boolean, converting
            currentSetDateTime = new DateInputWithConnection(currentSetDateTime.getDateTime(), true);
            ((DateInputWithConnection) currentSetDateTime).setIsDepartureDate(true);
            // note: this modifies the passed bundle
            bundle.putParcelable("KEY_DATE_TIME", currentSetDateTime);
        }

        if (bundle.containsKey("KEY_TRAVEL_ACTION")) {
            // When the key is present, its value must not be null, or requireNonNull throws.
            travelAction = Objects.requireNonNull(((TravelActionParcelable) bundle.getParcelable("KEY_TRAVEL_ACTION"))).getTravelAction();
        }

        // Read from the model's own bundle, not from the bundle argument.
        EntrypointParcelable entrypointParcelable = getBundle().getParcelable("KEY_ENTRYPOINT");

        this.entrypointParcelable = entrypointParcelable;
        if (entrypointParcelable != null) {
            entryPoint = entrypointParcelable.getEntryPoint();
        }
        passengers = bundle.getParcelable("KEY_PASSENGERS");

        // Defaults: the current time as an arrival-style input (departure flag false), and the
        // default active passengers.
        if (currentSetDateTime == null) {
            currentSetDateTime = new DateInputWithConnection(DateTime.now(), false); // create default now DateInputConnectionLess
        }
        if (passengers == null) {
            passengers = PassengerHelper.createDefaultActivePassengers();
        }
        if (removedFilteredConnections == null) {
            removedFilteredConnections = new ArrayList<>();
        }

        // The filter view model is derived from the passengers and the bundle; the raw filter is
        // copied from it only when it exists.
        connectionFilterDataModelView = HeaderUpdateHelper.applyFilterFromPassengers(passengers, bundle);
        if (connectionFilterDataModelView != null) {
            connectionFilterData = connectionFilterDataModelView.getConnectionsFilter();
        }


        // When the bundle had no parameter JSON, a minimal one is built from the travel action.
        // Its times are set later in updateConnectionParameter.
        if (connectionParameter == null && travelAction != null) {
            ConnectionParameter.Builder builder = new ConnectionParameter.Builder();
            builder.travelActionId(travelAction.getId());
            builder.filter(connectionFilterData);

            OfferPassengersTypeAdapter passengersTypeAdapter = new OfferPassengersTypeAdapter();
            builder.passengers(passengersTypeAdapter.toJson(passengers));
            if (travelAction.getFrom() != null) {
                builder.from(travelAction.getFrom().getNumber(), travelAction.getFrom().getName());
            }
            if (travelAction.getTo() != null) {
                builder.to(travelAction.getTo().getNumber(), travelAction.getTo().getName());
            }
            connectionParameter = builder.build();

        }
        shoppingCartEditingData = bundle.getParcelable("KEY_SHOPPINGCART_EDITING_DATA");
        // Pushes every bound property again after the fields were replaced in bulk.
        getPresentationModelChangeSupport().refreshPresentationModel();
    }

    public final void setupReturnJourneyFromBundle(Bundle bundle) {
        // The bundle must hold a return journey when this runs, or requireNonNull throws.
        ReturnJourneyResponse returnJourneyResponse = ((ReturnJourneyResponseParcelable) Objects.requireNonNull(bundle.getParcelable("KEY_RETURN_JOURNEY"))).getReturnJourneyResponse();
        ConnectionParameter.Builder builder = new ConnectionParameter.Builder();
        builder.travelActionId(returnJourneyResponse.getTravelactionId());
        builder.filter(returnJourneyResponse.getFilter());
        // Station numbers come from the esn strings; a non-numeric value makes parseInt throw.
        builder.from(Integer.parseInt(returnJourneyResponse.getFrom().getEsn()), returnJourneyResponse.getFrom().getName());
        builder.to(Integer.parseInt(returnJourneyResponse.getTo().getEsn()), returnJourneyResponse.getTo().getName());
        builder.datetimeDeparture(returnJourneyResponse.getDepartureDatetime());
        builder.passengers(getUpdatedPassengersForReturnJourney(returnJourneyResponse));

        currentSetDateTime = new DateInputWithConnection(DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS,
                returnJourneyResponse.getDepartureDatetime(), true), false);
        travelAction = new TravelAction(returnJourneyResponse.getTravelactionId());
        // Return journeys always start sorted by departure and without a best price id.
        sortType = ConnectionParameter.SortType.DEPARTURE;

        entryPoint = returnJourneyResponse.getEntrypoint();
        // The first via is included only while via stops are enabled.
        if (FeatureTogglesManager.isFeatureActive(FeatureKey.VIA_STOPS_ENABLED)) {
            builder.via(returnJourneyResponse.getFirstVia());
        }
        travelAction.setIsAbroad(returnJourneyResponse.isAbroad());
        connectionParameter = builder.build();
        passengers = Utils.isNullOrEmpty(connectionParameter.getPassengers()) ? new Passengers() : new OfferPassengersTypeAdapter().parse(connectionParameter.getPassengers());
        setFilterForReturnTravel(connectionParameter);
        // Rewrites this model's own bundle with the new parameter and sets the update flag there.
        // shouldUpdate was already read before this method ran, so the new flag is only seen when
        // the bundle is read again.
        createConnectionsBundleFromConnectionsParameter(connectionParameter, getBundle(), false);
        getBundle().remove("KEY_RETURN_JOURNEY");

        selectionFromReturnJourney = returnJourneyResponse.getSelection();
        outwardOrderItemIdForReturnJourney = returnJourneyResponse.getOutwardOrderItemId();
        // Requests the time picker at the end of onActivate, after the header and the
        // subscriptions are set up.
        openTimePickerOnceAfterReturnJoruneyInitIsDone = true;
    }

    public final void setHeaderDepartureTimeToMidnight() {
        // Only the header shows midnight; currentSetDateTime itself is not changed.
        DateTime currentDateTime = currentSetDateTime.getDateTime();
        currentDateTime = DateTimeExtensionKt.getMidnightDateTime(currentDateTime);

        HeaderUpdateHelper.updateDateOnlyHeaderWithDateFromConnections(new DateInputConnectionLess(currentDateTime, false), ConnectionParameter.SortType.PRICE);
    }

    public final void updateConnectionParameter() {
        //price sorting only allows loading later connections
        isLoadingAfterEnabled = true;
        // Example: 14:30 with PRICE sorting becomes midnight of the same day, is sent as the
        // departure time with the arrival cleared, and loading earlier connections is disabled.
        DateTime currentDate = currentSetDateTime.getDateTime();
        if (sortType == ConnectionParameter.SortType.PRICE) {
            isLoadingBeforeEnabled = false;
            currentDate = DateTimeExtensionKt.getMidnightDateTime(currentDate);
        } else {
            isLoadingBeforeEnabled = true;
        }
        // The best price id, filter and passengers are written before each load, so the parameter
        // reflects the current fields.
        connectionParameter.setBestPriceId(bestPriceID);
        connectionParameter.setFilter(connectionFilterData);
        connectionParameter.setPassengers(new OfferPassengersTypeAdapter().toJson(passengers));
        // This cast requires currentSetDateTime to be a DateInputWithConnection;
        // setupNormalCasefromBundle converts other types to one.
        if (((DateInputWithConnection) currentSetDateTime).isDepartureDate() || sortType == ConnectionParameter.SortType.PRICE) {
            connectionParameter.setDatetimeDeparture(DateUtils.convertDateToString(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, currentDate));
            connectionParameter.setDatetimeArrival(null);
        } else {
            connectionParameter.setDatetimeArrival(DateUtils.convertDateToString(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, currentDate));
            connectionParameter.setDatetimeDeparture(null);
        }
        //If the sorttype is null set the sorttype based on date clicked
        if (sortType == null) {
            connectionParameter.setSortType(((DateInputWithConnection) currentSetDateTime).isDepartureDate() ? ConnectionParameter.SortType.DEPARTURE : ConnectionParameter.SortType.ARRIVAL);
        } else {
            connectionParameter.setSortType(sortType);
        }
        // Always starts a server load without session handling.
        refresh(connectionParameter, false);
    }

    public final void refresh(ConnectionParameter connectionParameter, boolean isSessionHandling) {
        L.info(TAG, "Connection parameters changed, refreshing");
        // The shown list is emptied before the load starts, and the filter counter is redrawn
        // against the new state.
        setConnections(new ObservableList<>());
        loadConnections(connectionParameter, false, isSessionHandling);
        redrawFilterCounter();
    }

    public void redrawFilterCounter() {
        int filterCounter = getFilterCount();
        // When nothing is dismissed but the sizes of the shown and backup lists differ, the shown
        // list is replaced by the backup. Example: 8 shown and 10 in the backup with no dismissals
        // shows all 10 again.
        if (removedFilteredConnections != null && removedFilteredConnections.size() == 0 && cachedBackupConnections != null
                && (connections.size() != cachedBackupConnections.size())) {
            connections = cachedBackupConnections;
            getPresentationModelChangeSupport().firePropertyChange("connections");
        }
        // filterCounterText is only updated when the count is positive; otherwise it keeps its
        // last value while the counter is hidden.
        if (getFilterCount() > 0) {
            filterCounterVisibility = true;
            filterCounterText = String.valueOf(filterCounter);
            getPresentationModelChangeSupport().firePropertyChange("filterCounterVisibility");
            getPresentationModelChangeSupport().firePropertyChange("filterCounterText");
        } else {
            filterCounterVisibility = false;
            getPresentationModelChangeSupport().firePropertyChange("filterCounterVisibility");
            getPresentationModelChangeSupport().firePropertyChange("filterCounterText");
        }
    }

    public final int getFilterCount() {
        // Any number of dismissed items counts as one filter, added to the filter's own count.
        // Example: 3 dismissed items and a filter reporting 2 give 3.
        int filterCounter = removedFilteredConnections != null && removedFilteredConnections.size() > 0 ? 1 : 0;
        if (connectionFilterData != null) {
            filterCounter += connectionFilterData.getFilterCount();
        }
        return filterCounter;
    }

    public final void editRfInfocard() {
        RfInfocardFromDatabase selectedRfInfocard = SharedDataBus.getInstance().getSharedData().selectedRfInfocard;
        // The fragment's RF connection is reset whenever an infocard is selected; it is saved only
        // when an RF connection is also set.
        if(selectedRfInfocard != null) {
            connectionsFragment.resetConnectionForRf();
            if (SharedDataBus.getInstance().getSharedData().rfConnection != null) {
                CreateInfocardRequest createInfocardRequest = new CreateInfocardRequest();
                createInfocardRequest.withId(selectedRfInfocard.getId());
                createInfocardRequest.withType(InfocardType.RF);
                // The id of the selected RF connection is sent as the scroll position of the
                // infocard.
                createInfocardRequest.withScrollPosition(SharedDataBus.getInstance().getSharedData().rfConnection.getId());

                final RfInfocardFromDatabase infocard = selectedRfInfocard;

                FacadeRestClientProvider.getInstance().getInfoCardFacade().saveInfoCard(createInfocardRequest, false)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Infocard>() {
                            @Override
                            public void call(final Infocard infocard1) {
                                L.debug(TAG, "changeRfInfocard", "RESPONSE OK" + " - " + infocard1.toString());
                                // Created inside the main-thread callback, so the database
                                // replacement result is posted back to the main thread before the
                                // shared data is changed.
                                final Handler handler = new Handler();
                                InfocardDatabaseManager.replaceRfInfocard(infocard, infocard1, new InfocardDatabaseManager.RfReplaceHandler() {
                                    @Override
                                    public void handle(final RfInfocardFromDatabase replacement) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                SharedDataBus.getInstance().getSharedData().selectedRfInfocard = replacement;
                                                SharedDataBus.getInstance().setInfocardChanged();
                                            }
                                        });
                                    }
                                });

                            }
                        }, RxUtils.silentErrorHandler);
            }

        }
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        // The RF infocard is saved on every deactivation, before the subscriptions are released.
        editRfInfocard();
        if (mDataSubscription != null) {
            mDataSubscription.unsubscribe();
        }
        if (backButtonSubscription != null && !backButtonSubscription.isUnsubscribed()) {
            backButtonSubscription.unsubscribe();
        }
        // The next activation starts counting spinner binding events again from zero.
        spinnerChangedCount = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void showLoadingAnimation() {
        setClearAnimation(false);
        // A property change is fired so the bound view picks up the cleared flag and restarts the
        // rotation.
        getPresentationModelChangeSupport().firePropertyChange("loadingAnimation");
        setLoadingVisibility(View.VISIBLE);
    }

    public void onConnectionClicked(final OnItemClickedEvent event) {
        // Without a valid session nothing else happens, not even resetting the offers total price.
        if (!validateSession(true)) return;

        OffersDataBus.getInstance().setTotalPrice(null);

        // event.getPosition() is an index into the list as it is currently shown.
        Connection connection = getConnections().get(event.getPosition()).getConnection();
        Bundle offersBundle = OffersPresentationModel.createOfferDefaultBundle(currentSetDateTime, passengers, shoppingCartEditingData);
        offersBundle.putParcelable("KEY_CONNECTION", new ConnectionParcelable(connection));
        offersBundle.putParcelable("KEY_TRAVEL_ACTION", new TravelActionParcelable(travelAction));
        offersBundle.putParcelable("KEY_CONNECTIONS_FILTER", connectionFilterDataModelView);
        offersBundle.putBoolean("KEY_IS_COMBINATION_TICKET_MODE", isCombinationTicketMode);
        // sortType must be non-null here.
        offersBundle.putInt("KEY_SORT_CONNECTIONS_BY", sortType.ordinal());
        if (getBundle().containsKey("KEY_SELECTION")) {

            Selection selection = (Objects.requireNonNull(((SelectionParcelable) getBundle().getParcelable("KEY_SELECTION")))).getSelection();
            // A JSON round trip through Gson produces a separate Selection, so the changes below
            // do not alter the selection stored in this model's bundle.
            Selection selection2 = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(selection), Selection.class);
            selection2.setConnectionId(connection.getId());
            ShoppingCartEditingData shoppingCartEditingData = SharedDataBus.getInstance().getShoppingCardEditingData();
            // A graphical reservation is kept only when the clicked connection is the one being
            // edited in the shopping cart.
            if (connection.getId() == null || shoppingCartEditingData == null || !connection.getId().equals(shoppingCartEditingData.getConnectionId())) {
                SelectionHelper.removeGraphicalReservation(selection2);
            }


            if (getBundle().containsKey("KEY_SELECTION_PARALLEL_RIDE_NUMBER")) {
                ParallelRideParcelable parallelRideParcelable = getBundle().getParcelable("KEY_SELECTION_PARALLEL_RIDE_NUMBER");

                if (parallelRideParcelable != null && parallelRideParcelable.getConnectionId() != null && parallelRideParcelable.getConnectionId().equals(selection2.getConnectionId())) {
                    //only install the parallelride number when the connection is the same
                    selection2.setParallelRideNumbers(parallelRideParcelable.getParallelRideNumbers());
                } else {
                    selection2.removeParallelRideNumbers();
                }
            } else {
                //no parallel ride numbers given: remove them from the selection
                selection2.removeParallelRideNumbers();
            }
            offersBundle.putParcelable("KEY_SELECTION", new SelectionParcelable(selection2));
        } else if (selectionFromReturnJourney != null) {
            // Unlike the bundle selection, the return journey selection is changed directly, so
            // the last clicked connection id stays on it.
            selectionFromReturnJourney.setConnectionId(connection.getId());
            offersBundle.putParcelable("KEY_SELECTION", new SelectionParcelable(selectionFromReturnJourney));
        }

        if (outwardOrderItemIdForReturnJourney != null) {
            offersBundle.putString("KEY_OUTWARD_ORDER_ITEM_ID_FOR_RETURN_JOURNEY", outwardOrderItemIdForReturnJourney);
        }

        // Drag-to-go-back is allowed only while a shopping cart item is being edited.
        boolean isAllowDragToBackNavigation = isShoppingCartEditingEnabled();
        NavigationBus.getInstance().navigate(Composition.OFFERS, offersBundle, isAllowDragToBackNavigation);
    }

    public void loadBeforeConnection() {

        // Skipped while a request for earlier connections is running or paging backwards is
        // disabled, for example under price sorting.
        if (isLoadingBeforeInProgress || !isLoadingBeforeEnabled) {
            L.debug(TAG, "loadBeforeConnection not doing anything, load already in progress");
            return;
        }

        isLoadingBeforeInProgress = true;

        // The placeholder goes to the head of the shown list and is removed by removeLoadingView
        // when the page arrives.
        connections.add(0, new ConnectionLoadingModel());
        ConnectionParameter.Builder builder = new ConnectionParameter.Builder();

        // An item without a connection is treated as the placeholder, so the next item becomes the
        // anchor. The backup list must not be empty.
        int index = cachedBackupConnections.get(0).getConnection() != null ? 0 : 1; // if this is the loading item, we take the second item
        builder.connectionId(cachedBackupConnections.get(index).getConnection().getId());
        // Earlier pages always ask for five connections, and neither the sort type nor the best
        // price id is passed.
        int count = 5;
        builder.count(count);
        builder.direction(ConnectionParameter.Direction.BEFORE);
        ConnectionParameter firstConnectionParam = builder.build();
        if (firstConnectionParam.getFilter() == null) {
            // use an empty filter if none is set
            firstConnectionParam.setFilter(new ConnectionParameter.ConnectionsFilter());
        }
        loadTimeTableScroll(firstConnectionParam, ConnectionParameter.Direction.BEFORE);
    }

    public void loadLaterConnection(int count) {
        // Skipped while a request for later connections is running or paging forwards is disabled.
        if (isLoadingAfterInProgress || !isLoadingAfterEnabled) {
            L.debug(TAG, "loadLaterConnection not doing anything, load already in progress");
            return;
        }

        isLoadingAfterInProgress = true;

        connections.add(new ConnectionLoadingModel());
        L.debug(TAG, "loadLaterConnection", "REQUEST STARTED");
        ConnectionParameter.Builder builder = new ConnectionParameter.Builder();
        // Example: with 12 backup items and a real last item, index 11 is the anchor; when the
        // last item has no connection, index 10 is used. cachedBackupConnections must hold at
        // least one item, or get(-1) throws.
        int index = cachedBackupConnections.size();
        if (cachedBackupConnections.get(index - 1).getConnection() == null) {
            index -= 2; // if last item is loading, we take second last item
        } else {
            index -= 1;
        }
        builder.connectionId(cachedBackupConnections.get(index).getConnection().getId());
        builder.count(count);
        builder.direction(ConnectionParameter.Direction.AFTER);
        // Later pages keep the best price id and the sort type, so they continue a price-sorted
        // list.
        builder.bestPriceId(bestPriceID);
        builder.sortType(sortType);
        ConnectionParameter firstConnectionParam = builder.build();
        if (firstConnectionParam.getFilter() == null) {
            // use an empty filter if none is set
            firstConnectionParam.setFilter(new ConnectionParameter.ConnectionsFilter());
        }
        loadTimeTableScroll(firstConnectionParam, ConnectionParameter.Direction.AFTER);
    }

    public void onFilterClicked() {
        ConnectionFilterDataModelView connectionFilterDataViewModel = connectionFilterDataModelView;
        // Falls back to an empty filter view model, with a log entry, so the filter screen can
        // always open.
        if (connectionFilterDataViewModel == null) {
            ErrorLoggingManager.sendLogsToServer("RouteSearchFragment", "connectionFilterDataViewModel was null",
                    (String) null, (Throwable) null, false);
            connectionFilterDataViewModel = new ConnectionFilterDataModelView(false, false, false, new ConnectionParameter.ConnectionsFilter());
        }
        // The dismissed connections are passed along, so the filter screen can show them; 3 is the
        // request code for the result.
        connectionsFragment.startActivityForResult(ConnectionsFilterActivity.getIntent(getContext(), connectionFilterDataViewModel, removedFilteredConnections, false), 3);
    }

    public Animation getLoadingAnimation() {
        return rotateAnimation;
    }

    public int getArrowXPosition() {
        // 160 dp converted to pixels for the current display density.
        return ViewHelper.getPixelFromDp(getContext(), 160);
    }

    public int getLoadingVisibility() {
        return loadingVisibility;
    }

    public void setLoadingVisibility(int loadingVisibility) {
        this.loadingVisibility = loadingVisibility;
    }

    public int getInfoBubbleVisibility() {
        return infoBubbleVisibility;
    }

    public void setInfoBubbleVisibility(int infoBubbleVisibility) {
        this.infoBubbleVisibility = infoBubbleVisibility;
    }

    public int getConnectionsVisibility() {
        return connectionsVisibility;
    }

    public void setConnectionsVisibility(int connectionsVisibility) {
        this.connectionsVisibility = connectionsVisibility;
    }

    public Spanned getFilterCounterText() {
        // The counter text is wrapped in bold HTML and converted to a Spanned for the view.
        String formattedString = "<b>" + filterCounterText + "</b>";
        Spanned htmlFormattedText;
        htmlFormattedText = HtmlUtils.fromHtml(formattedString);
        return htmlFormattedText;
    }

    public boolean isFilterCounterVisibility() {
        return filterCounterVisibility;
    }

    public String getInfoBubbleMessage() {
        return infoBubbleMessage;
    }

    public void setInfoBubbleMessage(String infoBubbleMessage) {
        this.infoBubbleMessage = infoBubbleMessage;
        // Unlike the visibility setters, this setter fires its own property change.
        getPresentationModelChangeSupport().firePropertyChange("infoBubbleMessage");
    }

    public void onItemDismissed(OnItemDismissedEvent event) {
        ConnectionState item = (ConnectionState) event.getItem();

        // The item leaves the shown list and the cache and joins the dismissed list; when the
        // cache and the shown list are the same object, the second remove finds nothing.
        connections.remove(item);
        removedFilteredConnections.add(item);
        if (cachedFilteredConnections != null) {
            cachedFilteredConnections.remove(item);
        }
        // Both lists are saved in the bundle, so setupNormalCasefromBundle restores them on the
        // next activation.
        getBundle().putSerializable("removed_filtered_connection", removedFilteredConnections);
        getBundle().putSerializable("cached_filtered_connection", cachedFilteredConnections);
        redrawFilterCounter();
        connectionsFragment.showHeader();
        // load one replacement connection after a short delay
        RxUtils.delay(700, new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                loadLaterConnection(1);
            }
        });
    }

    public void onCreateRtfClicked() {
        if (clickIsBeingHandled) {
            return;
        }

        clickIsBeingHandled = true;
        // Created on the click thread, so the count callback posts its work back to that thread
        // before it touches bound properties.
        final Handler handler = new Handler();

        InfocardDatabaseManager.queryTemplateInfocardCount(new InfocardDatabaseManager.TemplateInfocardCountHandler() {
            @Override
            public void handleCount(final int templateCount) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {


                            Domain domain = DomainDataManager.getInstance().getModel().getDomain();
                            int maxTemplates = domain.getMaxInfoCards();
                            // A new template is allowed only below the domain maximum. Example: a
                            // maximum of 5 with 5 templates shows the limit bubble, and 4
                            // templates open the creation screen.
                            if (maxTemplates > templateCount) {
                                Bundle bundle = CreateOrEditRtfFragment.createInfoCardBundle(connectionParameter, passengers, travelAction, (DateInputWithConnection) currentSetDateTime, connectionFilterData);
                                NavigationBus.getInstance().send(new NavigationEvent(Composition.RTF_INFOCARD_DETAIL, bundle));
                            } else {
                                maxTemplatesReachedBubbleVisible = true;
                                changeSupport.firePropertyChange("templateMaxReachedInfoBubbleVisible");
                            }
                        } finally {
                            // In a finally block, so the guard is released even when reading the
                            // domain throws.
                            clickIsBeingHandled = false;
                        }
                    }
                });
            }
        });
    }

    public boolean isSaveToInfoCardVisible() {
        // Hidden while a shopping cart item is edited and in combination ticket mode.
        return !isShoppingCartEditingEnabled() && !isCombinationTicketMode;
    }

    public boolean isTemplateMaxReachedInfoBubbleVisible() {
        return maxTemplatesReachedBubbleVisible;
    }

    public void canItemDismissed(OnItemDismissedEvent event) {
        // Every item may be swiped away; onItemDismissed handles the result.
        event.swipeAble = true;
    }

    public LoadingConnectionPresentationModel createLoadingPresentationModel() {
        // Called by reflection through itemMapping; the name must stay
        // "createLoadingPresentationModel".
        return new LoadingConnectionPresentationModel();
    }

    public void onBackToTravelActions() {
        // With travel actions in the back stack, the screen navigates back to it; otherwise it
        // opens travel actions with a reset back stack, and the bundle is told which case applies.
        // travelAction and sortType must be non-null.
        boolean isTravelActionsInBackStack = NavigationBus.getInstance().isInBackstack(Composition.TRAVEL_ACTIONS);
        Bundle bundle = TravelActionsFragment.createBackToTravelActionBundle(
                passengers,
                currentSetDateTime,
                connectionFilterDataModelView,
                new StationInApp(travelAction.getFrom()),
                new StationInApp(travelAction.getTo()),
                travelAction.getVia(),
                !isTravelActionsInBackStack,
                isCombinationTicketMode,
                sortType.ordinal()
        );
        if (isTravelActionsInBackStack) {
            NavigationBus.getInstance().navigateBack(bundle);
        } else {
            NavigationBus.getInstance().sendEvent(new NavigationEvent(Composition.TRAVEL_ACTIONS, NavigationManager.ViewCompositionFlag.RESET_BACKSTACK, bundle));
        }
    }

    public String getStationFrom() {
        // Null when there is no travel action or station; the bound view receives null.
        if (travelAction != null && travelAction.getFrom() != null) {
            return travelAction.getFrom().getName();
        }
        return null;
    }

    public String getStationTo() {
        if (travelAction != null && travelAction.getTo() != null) {
            return travelAction.getTo().getName();
        }
        return null;
    }

    public void onBackClicked() {
        // Runs first, so a PRICE sort stored in the bundle is replaced by departure or arrival
        // before leaving. Targets are checked in order: shopping cart editing, then go-back-home,
        // then travel actions.
        fallBackToDepartureOrArrivalSorting();
        if (shoppingCartEditingData != null) {
            NavigationBus.getInstance().navigateBack();
        } else if (isGoBackHomeOnBackPress) {
            NavigationBus.getInstance().navigateHome();
        } else {
            onBackToTravelActions();
        }
    }

    public void fallBackToDepartureOrArrivalSorting() {
        // Only price sorting changes anything: the departure flag of the date picks departure or
        // arrival, the header returns to the time view, and earlier loading is allowed again. No
        // reload starts here.
        if (sortType == ConnectionParameter.SortType.PRICE) {
            sortType = ((DateInputWithConnection) currentSetDateTime).isDepartureDate() ? ConnectionParameter.SortType.DEPARTURE : ConnectionParameter.SortType.ARRIVAL;
            getBundle().putInt("KEY_SORT_CONNECTIONS_BY", sortType.ordinal());
            HeaderManager.getInstance().showComposition(R.array.header_composition_connections);
            HeaderUpdateHelper.updateHeaderDateTimeWithConnectionDate(R.layout.header_ele_time, currentSetDateTime, entrypointParcelable);
            bestPriceID = null; // Best price ID applicable only when sorting is price
            isLoadingBeforeEnabled = true;
            getBundle().putString("KEY_BEST_PRICE_ID", bestPriceID);
        }
    }

    public void navigateToTravelActionsWitNewVia(Via selectedVia) {
        // Resets price sorting first, so the travel actions bundle receives a departure or arrival
        // sort ordinal.
        fallBackToDepartureOrArrivalSorting();
        Bundle bundle = TravelActionsFragment.createBackToTravelActionBundle(
                passengers,
                currentSetDateTime,
                connectionFilterDataModelView,
                new StationInApp(travelAction.getFrom()),
                new StationInApp(travelAction.getTo()),
                selectedVia,
                true,
                isCombinationTicketMode,
                sortType.ordinal()
        );

        NavigationBus.getInstance().navigate(Composition.TRAVEL_ACTIONS, bundle, true);
    }

    public boolean isAbroad() {
        return travelAction.isAbroad();
    }

    public List<String> getSortByList() {
        return sortByList;
    }

    public int getSelectedSortByItem() {
        // Positions match sortByList; a null sort type selects 0, departure.
        int item = 0;

        if (sortType != null) {
            switch (sortType) {
                case DEPARTURE:
                    item = 0;
                    break;
                case ARRIVAL:
                    item = 1;
                    break;
                case PRICE:
                    item = 2;
                    break;
            }

        }
        return item;
    }

    public void onSortBySpinnerChanged(ItemClickEvent sortBySpinnerChanged) {
        // Binding events are counted until the count exceeds the maximum, and only later events
        // act. Choosing the sort that is already active does nothing, so the reselection that
        // follows a refresh does not trigger a second load.
        if (spinnerChangedCount > spinnerChangedMaxCount) {
            if (sortBySpinnerChanged.getPosition() == 2 && sortType != ConnectionParameter.SortType.PRICE) {
                sortByPrice();
            } else if (sortBySpinnerChanged.getPosition() == 0 && sortType != ConnectionParameter.SortType.DEPARTURE) {
                sortByDepartureOrArrivalTime(true);
            } else if (sortBySpinnerChanged.getPosition() == 1 && sortType != ConnectionParameter.SortType.ARRIVAL) {
                sortByDepartureOrArrivalTime(false);
            }
        } else {
            spinnerChangedCount++;
        }
    }

    public final void sortByPrice() {
        // The sort type is set before updateConnectionParameter, so the request uses midnight and
        // earlier loading stays off.
        sortType = ConnectionParameter.SortType.PRICE;
        getBundle().putInt("KEY_SORT_CONNECTIONS_BY", sortType.ordinal());
        disableScroll(ConnectionParameter.Direction.BEFORE, true);
        HeaderManager.getInstance().showComposition(R.array.header_composition_connections_calender_date);
        setHeaderDepartureTimeToMidnight();
        updateConnectionParameter();
    }

    public final void sortByDepartureOrArrivalTime(boolean departure) {
        ((DateInputWithConnection) currentSetDateTime).setIsDepartureDate(departure);
        sortType = departure ? ConnectionParameter.SortType.DEPARTURE : ConnectionParameter.SortType.ARRIVAL;
        HeaderManager.getInstance().showComposition(R.array.header_composition_connections);
        getBundle().putInt("KEY_SORT_CONNECTIONS_BY", sortType.ordinal());
        HeaderUpdateHelper.updateHeaderDateTimeWithConnectionDate(R.layout.header_ele_time, currentSetDateTime, entrypointParcelable);
        bestPriceID = null; // Best price ID applicable only when sorting is price
        getBundle().putString("KEY_BEST_PRICE_ID", bestPriceID);
        updateConnectionParameter();
    }


    public boolean isViaAvailable() {
        // Needs the via feature toggle and a via on the travel action.
        if (FeatureTogglesManager.isFeatureActive(FeatureKey.VIA_STOPS_ENABLED) && travelAction != null && travelAction.getVia() != null) {
            return true;
        }
        return false;
    }

    public String getViaStationName() {
        if (FeatureTogglesManager.isFeatureActive(FeatureKey.VIA_STOPS_ENABLED) && travelAction != null && travelAction.getVia() != null) {
            return travelAction.getVia().buildName();
        }

        return null;
    }

    public int getViaStationNameColor() {
        // Returns 0 when there is no via; the feature toggle is not checked here.
        if (travelAction != null && travelAction.getVia() != null) {
            return DeprecationUtil.getColor(getContext(), R.color.font_standard);
        }

        return 0;
    }

    public int getViaLabelColor() {
        if (travelAction != null && travelAction.getVia() != null) {
            // While editing the shopping cart, the label uses the standard font colour, and
            // onViaClicked ignores clicks.
            if (isShoppingCartEditingEnabled()) {
                return DeprecationUtil.getColor(getContext(), R.color.font_standard);
            } else {
                return DeprecationUtil.getColor(getContext(), R.color.ticketshop_green_3);
            }
        }

        return 0;
    }

    public void onViaClicked() {
        // Vias cannot be changed while a shopping cart item is edited.
        if (isShoppingCartEditingEnabled()) {
            return;
        }
        Domain domain = DomainDataManager.getInstance().getModel().getDomain();
        ViaRelationActivity.IntentBuilder builder = ViaRelationActivity.intent(
                new StationInApp(travelAction.getFrom()),
                new StationInApp(travelAction.getTo()));
        // The stay limits come from the domain model, and the current via is preselected.
        builder.minStayMaxValue(domain.getViasMinStayUpperLimit());
        builder.defaultStay(domain.getViasMinStayUpperDefault());
        builder.via(travelAction.getVia());
        builder.startForResult(connectionsFragment, 3942);
    }

    public boolean isShoppingCartEditingEnabled() {
        return shoppingCartEditingData != null;
    }

    /**
     * Stores the data returned by the connections filter in the bundle.
     */

    public void updateFilterData(boolean shouldUpdate, ArrayList<ConnectionState> removedFilteredConnectionItems, ConnectionFilterDataModelView connectionFilterDataModelView1) {
        // Only the bundle is written; the new values take effect when the bundle is read on the
        // next activation. Nothing happens when the bundle is null.
        Bundle updateBundle = getBundle();
        if (updateBundle != null) {
            updateBundle.putBoolean("KEY_SHOULD_UPDATE_SCREEN", shouldUpdate);
            updateBundle.putSerializable("removed_filtered_connection", removedFilteredConnectionItems);
            updateBundle.putParcelable("KEY_CONNECTIONS_FILTER", connectionFilterDataModelView1);
        }
    }

    public boolean getUsesSwiping() {
        // Always true, so the list can be swiped and onItemDismissed can run.
        return true;
    }

    public ScrollParams getScroll() {
        // we do handle the scoll on our own (load before connection if first item visible)
        return null;
    }

    public int getSortByItemLayout() {
        return R.layout.sort_by_spinner_item_layout;
    }

    public int getSortByDropDownLayout() {
        return R.layout.sort_by_spinner_item_drop_down_layout;
    }

    /**
     * Marker type for the loading placeholder that paging adds to the head or tail of the shown
     * list. removeLoadingView finds it with instanceof, while the paging code treats an item
     * without a connection as the placeholder.
     */
    public class ConnectionLoadingModel extends ConnectionState {
    }
}
