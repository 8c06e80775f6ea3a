/*
 * Shows the routes for one travel action and lets the user open offers for a route, change
 * connection filters or go back. All screen state comes from the arguments bundle, which
 * createRouteSearchBundle builds and setArguments later merges into. onStart copies it into fields
 * through getDataFromBundle. When the update flag is set, onStart calls doApiCall, which swaps the
 * old route and info items for a spinner and fills the shared adapter from the response. The
 * filter activity's result is written back into the arguments with a new update flag. Back presses
 * reach onBackClicked only through a bus subscription held between onResume and onPause.
 */
package at.talrerix.ts.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.internal.exception.AlreadyHandledException;
import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.TravelAction;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.api.core.model.route.RouteRequestParams;
import at.talrerix.ts.api.core.model.route.RouteResponse;
import at.talrerix.ts.connectionsfilter.ConnectionsFilterActivity;
import at.talrerix.ts.connectionsfilter.model.ReturnData;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.ErrorLoggingManager;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.core.TsFragment;
import at.talrerix.ts.model.ConnectionState;
import at.talrerix.ts.model.RouteParcelable;
import at.talrerix.ts.model.SelectionParcelable;
import at.talrerix.ts.model.TravelActionParcelable;
import at.talrerix.ts.passenger.model.OfferPassengersTypeAdapter;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.rxbus.BlockingBackPressedBus;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.shoppingcart.editing.ShoppingCartEditingData;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.HeaderUpdateHelper;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.utils.ViewHelper;
import at.talrerix.ts.viewmodel.connectionFilter.ConnectionFilterDataModelView;
import at.talrerix.ts.viewmodel.connections.HidingScrollListener;
import at.talrerix.ts.viewmodel.header.HeaderManager;
import at.talrerix.ts.viewmodel.offers.DateInputConnectionLess;
import at.talrerix.ts.viewmodel.offers.OffersPresentationModel;
import at.talrerix.ts.views.recyclerview.animators.FadeInRightAnimator;
import at.talrerix.ts.views.recyclerview.v2.RecyclerAdapter;
import at.talrerix.ts.views.recyclerview.v2.RecyclerView;
import at.talrerix.ts.views.recyclerview.v2.item.data.InlineInfoBubbleData;
import at.talrerix.ts.views.recyclerview.v2.item.data.ProgressBarData;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;
import at.talrerix.ts.views.recyclerview.v2.item.data.RouteData;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import retrofit.RetrofitError;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RouteSearchFragment extends TsFragment {

    public static final String TAG = RouteSearchFragment.class.getSimpleName();
    /**
     * Shown with ERROR_TITLE in an inline bubble when a response arrives with a null or empty
     * route list.
     */
    public static final String ERROR_EMPTY_LIST = Wording.getString("#routes.error.noResults");

    static {
        Wording.getString("#routes.error.noPrices");
    }

    public static final String ERROR_TITLE = Wording.getString("#routes.error.title");
    /**
     * Kept across view recreation: onCreateView creates it only when null, so loaded items survive
     * a rebuilt view.
     */
    public RecyclerAdapter adapter;
    /**
     * Copied from KEY_SHOULD_UPDATE_SCREEN. When true, onStart reloads, then clears both this
     * field and the argument.
     */
    public boolean shouldUpdate;
    /**
     * Search date. getDataFromBundle defaults it to now, and doApiCall replaces a past date with
     * now before the request.
     */
    public DateInputConnectionLess curremtSetDateTime;
    /**
     * Filter sent with the route request and counted by getFilterCount. It is the inner filter of
     * connectionFilterDataViewModel.
     */
    public ConnectionParameter.ConnectionsFilter connectionFilterData;
    /**
     * Live only from onResume until the first BACK event, onPause or onStop.
     */
    public Subscription backButtonSubscription;
    public Passengers passengers;
    public TextView filterCounterText;
    /**
     * Adds exactly one to the filter count when non-empty, whatever its size.
     */
    public ArrayList<ConnectionState> removedFilteredConnections;
    /**
     * Set when doApiCall swapped a past date for now. onBackClicked then marks the date as
     * user-chosen again, so the previous screen gets the date back as the user's own choice.
     */
    public boolean dateWasSetByUserInPast;
    /**
     * Blocks overlapping requests. Both the success and the error callbacks clear it.
     */
    public boolean apiCallInProgress;
    public TravelAction travelAction;
    public boolean travelActionReversed;
    /**
     * When non-null, it is forwarded to the offers screen, and navigation there asks for a header
     * update.
     */
    public ShoppingCartEditingData shoppingCartEditingData;
    /**
     * Filter view model handed to the filter activity and to the bundle built on back navigation.
     * onActivityResult replaces it.
     */
    public ConnectionFilterDataModelView connectionFilterDataViewModel;

    /**
     * Sets the update flag to true, so the first onStart after these arguments are applied loads
     * routes. Keys must match those read in getDataFromBundle.
     */
    public static Bundle createRouteSearchBundle(DateInputConnectionLess dateInput, TravelAction travelAction,
                                                 Passengers passengers, ConnectionFilterDataModelView filter, boolean isTravelActionReversed) {

        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_SHOULD_UPDATE_SCREEN", true);
        bundle.putParcelable("KEY_TRAVEL_ACTION", new TravelActionParcelable(travelAction));
        bundle.putParcelable("KEY_DATE_TIME", dateInput);
        bundle.putParcelable("KEY_PASSENGERS", passengers);
        bundle.putParcelable("KEY_CONNECTIONS_FILTER", filter);
        bundle.putBoolean("KEY_IS_TRAVEL_ACTION_REVERSED", isTravelActionReversed);

        return bundle;
    }

    /**
     * Create instance of RouteSearchFragment
     *
     * @return RouteSearchFragment instance
     */
    @Override
    public Fragment newInstance() {
        L.debug(TAG, "newInstance");
        return new RouteSearchFragment();
    }

    /**
     * Builds the route list layout and wires the item and filter click handlers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.debug(TAG, "onCreateView");
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setBackgroundDrawableResource(R.drawable.background_blurred_drawable);
        }
        // Inflated with a null parent, so the root view gets no layout params from a container.
        final View view = inflater.inflate(R.layout.fragment_routes, null);
        // Kept in a field because updateFilterCounter writes to it from onStart.
        filterCounterText = view.findViewById(R.id.routes_icon_settings_filter_count);

        final LinearLayout header = view.findViewById(R.id.routes_header);
        final RecyclerView recyclerView = view.findViewById(R.id.routes_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Runs on every global layout of the header, and each run replaces the previous scroll
        // listener on the list.
        header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private HidingScrollListener listener;

            @Override
            public void onGlobalLayout() {
                // Removing the previous listener first keeps at most one hiding listener on the
                // list, even though layout passes repeat.
                if (listener != null) {
                    recyclerView.removeOnScrollListener(listener);
                }
                // A new listener is built from the header as it is currently laid out, tied to the
                // price_from view id.
                listener = ViewHelper.initHideHeaderListener(header, R.id.price_from);
                recyclerView.addOnScrollListener(listener);
            }
        });

        recyclerView.setOnItemClickListener(new RecyclerView.ItemClickListener() {

            @Override
            public boolean onItemClick(View view,  int position) {
                // Shopping-cart editing data here comes from SharedDataBus, while the
                // KEY_SHOPPINGCART_EDITING_DATA entry added below comes from this fragment's
                // arguments.
                Bundle offerBundle = OffersPresentationModel.createOfferDefaultBundle(curremtSetDateTime, passengers, SharedDataBus.getInstance()
                  .getShoppingCardEditingData());

                final RecyclerViewData item = (RecyclerViewData) adapter.getItems().get(position);
                // The adapter also holds spinner and info-bubble items. Only RouteData rows
                // navigate, and other rows return false as not handled.
                if (!(item instanceof RouteData)) {
                    return false;
                }
                final RouteData data = (RouteData) item;

                offerBundle.putParcelable("RouteParcelable", new RouteParcelable(data.getRoute()));
                offerBundle.putParcelable("KEY_TRAVEL_ACTION", new TravelActionParcelable(travelAction));
                if (shoppingCartEditingData != null) {
                    offerBundle.putParcelable("KEY_SHOPPINGCART_EDITING_DATA", shoppingCartEditingData);
                }
                // A preselection from the arguments gets the tapped route's id, so the offers
                // screen receives it tied to that route.
                if (getArguments().containsKey("KEY_SELECTION")) {
                    SelectionParcelable preSelectionParcelable = getArguments().getParcelable("KEY_SELECTION");
                    Selection preSelection = preSelectionParcelable.getSelection();
                    preSelection.setRouteId(data.getRoute().getId());
                    offerBundle.putParcelable("KEY_SELECTION", new SelectionParcelable(preSelection));
                }

                // The header is updated on navigation only while a shopping cart is being edited.
                boolean shouldUpdateHeader = shoppingCartEditingData != null;
                NavigationBus.getInstance().navigate(Composition.OFFERS, offerBundle, shouldUpdateHeader);
                return true;
            }
        });

        if (adapter == null) {
            adapter = new RecyclerAdapter();
        }
        recyclerView.setAdapter(adapter);
        RecyclerView.ItemAnimator animator = new FadeInRightAnimator();
        recyclerView.setItemAnimator(animator);


        // Opens the filter activity with request code 1, which onActivityResult checks. A missing
        // filter model is replaced by an all-false default with an empty filter, and the fact is
        // logged to the server.
        view.findViewById(R.id.routes_icon_settings_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectionFilterDataModelView connectionFilterModel = connectionFilterDataViewModel;
                if (connectionFilterModel == null) {
                    connectionFilterModel = new ConnectionFilterDataModelView(false, false, false, new ConnectionParameter.ConnectionsFilter());
                    ErrorLoggingManager.sendLogsToServer("RouteSearchFragment", "connectionFilterDataViewModel was null", null, null, false);
                }
                Intent connectionsFilter = ConnectionsFilterActivity.getIntent(v.getContext(), connectionFilterModel, true);
                startActivityForResult(connectionsFilter, 1);
            }
        });

        return view;
    }

    /**
     * Shows the count badge when the count is above zero and hides it otherwise. Example: a
     * non-empty removed list (1) plus a filter reporting 2 shows "3".
     */
    public final void updateFilterCounter() {
        final int filterCount = getFilterCount();

        if (getFilterCount() > 0) {
            filterCounterText.setVisibility(View.VISIBLE);
            filterCounterText.setText(String.valueOf(filterCount));
        } else {
            filterCounterText.setVisibility(View.GONE);
        }
    }

    /**
     * Sum of one for any removed connections and the filter's own count. Null parts add nothing,
     * so the result is 0 before any state is loaded.
     */
    public final int getFilterCount() {
        int filterCount = 0;
        if (removedFilteredConnections != null && removedFilteredConnections.size() > 0) {
            filterCount += 1;
        }
        if (connectionFilterData != null) {
            filterCount += connectionFilterData.getFilterCount();
        }

        return filterCount;
    }

    /**
     * This where the update of the header and data requests are issued, note that the data fetching logic is
     * only done when bundle has flag for updating true.
     */
    @Override
    public void onStart() {
        // The order matters: state is read from the bundle first, the session is checked, routes
        // are reloaded only when flagged, and then the header composition, connection header and
        // filter badge are refreshed.
        super.onStart();
        L.debug(TAG, "onStart");
        // initiate state variables from bundle
        getDataFromBundle();

        // When validateSession(true) returns false, onStart stops here, so the header, routes and
        // filter badge are left untouched.
        boolean isAbroad = Utils.validateSession(true);
        if (!isAbroad) {
            return;
        }
        // The abroad flag is true only when a travel action is loaded and reports isAbroad.
        HeaderUpdateHelper.updateHeaderPassengers(passengers, travelAction != null && travelAction.isAbroad());

        // update header and reissue the data
        if (shouldUpdate) {
            // doApiCall runs before the header date update because it may reset a past date to now
            // before the request is sent. The header then shows the date actually used.
            doApiCall();
            HeaderUpdateHelper.updateHeaderDateTimeWithConnectionLessDate(R.layout.header_ele_date_only, curremtSetDateTime,
              travelAction != null ? travelAction.getEntryPoint() : null);
            // Clearing both the field and the argument stops the next onStart, such as one after
            // returning from offers, from reloading. onActivityResult or setArguments can set the
            // flag again.
            shouldUpdate = false;
            getArguments().putBoolean("KEY_SHOULD_UPDATE_SCREEN", false);
        }

        HeaderManager.getInstance().showComposition(R.array.header_composition_routes);

        // Read straight from the arguments, so this is null when the key is absent.
        Parcelable shoppingCartEditingData = getArguments().getParcelable("KEY_SHOPPINGCART_EDITING_DATA");
        HeaderUpdateHelper.updateConnection(travelAction, shoppingCartEditingData);

        updateFilterCounter();
    }

    /**
     * Copies argument state into fields. With null arguments every field keeps its previous value.
     */
    public final void getDataFromBundle() {
        final Bundle args = getArguments();
        if (args != null) {
            this.shouldUpdate = args.getBoolean("KEY_SHOULD_UPDATE_SCREEN");
            // getSerializable returns null when the key is missing, and a null list adds nothing
            // to the filter count.
            removedFilteredConnections = (ArrayList<ConnectionState>) args.getSerializable("removed_filtered_connection");
            // The travel action is overwritten only when the key is present, otherwise the earlier
            // one stays.
            if (args.containsKey("KEY_TRAVEL_ACTION")) {
                travelAction = ((TravelActionParcelable) args.getParcelable("KEY_TRAVEL_ACTION")).getTravelAction();
            }
            curremtSetDateTime = args.getParcelable("KEY_DATE_TIME");
            passengers = args.getParcelable("KEY_PASSENGERS");

            // The filter view model is rebuilt on each call from the passengers and the whole
            // bundle, and connectionFilterData follows it.
            connectionFilterDataViewModel = HeaderUpdateHelper.applyFilterFromPassengers(passengers, args);
            connectionFilterData = connectionFilterDataViewModel.getConnectionsFilter();

            // A missing date becomes now, with the user-chosen flag false.
            if (curremtSetDateTime == null) {
                curremtSetDateTime = new DateInputConnectionLess(DateUtils.getNow(), false);
            }
            travelActionReversed = args.getBoolean("KEY_IS_TRAVEL_ACTION_REVERSED");

            if (args.containsKey("KEY_SHOPPINGCART_EDITING_DATA")) {
                shoppingCartEditingData = args.getParcelable("KEY_SHOPPINGCART_EDITING_DATA");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        L.debug(TAG, "onResume");

        // On a BACK event the subscription ends before onBackClicked runs, so a repeated event
        // cannot navigate twice. Other event types are ignored.
        backButtonSubscription = BlockingBackPressedBus.getInstance().subscribe(new Action1<NavigationEvent>() {
            @Override
            public void call(NavigationEvent event) {
                if (event.getEventType() == NavigationEvent.NavigationEventType.BACK) {
                    backButtonSubscription.unsubscribe();
                    RouteSearchFragment.this.onBackClicked();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Back events are handled only while the fragment is resumed. onStop repeats the same
        // check, and the isUnsubscribed test makes the second call do nothing.
        if (backButtonSubscription != null && !backButtonSubscription.isUnsubscribed()) {
            backButtonSubscription.unsubscribe();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        L.debug(TAG, "onStop");
        if (backButtonSubscription != null && !backButtonSubscription.isUnsubscribed()) {
            backButtonSubscription.unsubscribe();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Only request code 1 with RESULT_OK and data is handled. A cancelled filter screen leaves
        // the state unchanged.
        if (resultData == null || requestCode != 1 ||
          resultCode != Activity.RESULT_OK) { // nothing changed
            return;
        }
        ReturnData returnData = resultData.getParcelableExtra("RETURN_DATA");
        if (returnData != null) {
            // The changed filter is stored in the arguments, where the next getDataFromBundle
            // picks it up. The update flag follows getDidFilterChange, so an unchanged filter
            // causes no reload.
            connectionFilterDataViewModel = returnData.getFilter().toConnectionsFilterData();

            Bundle args = getArguments();
            if (args == null) {
                args = new Bundle();
            }
            args.putParcelable("KEY_CONNECTIONS_FILTER", connectionFilterDataViewModel);
            args.putBoolean("KEY_SHOULD_UPDATE_SCREEN", returnData.getDidFilterChange());
        }
    }
    /**
     * Make an API call that returns list of all connections between 2 train stations
     */
    public final void doApiCall() {
        // A second call while a request is running returns at once, so double triggers add no
        // duplicate rows or spinners.
        if (this.apiCallInProgress) {
            return;
        }
        this.apiCallInProgress = true;

        if (this.travelAction == null) {
            L.error(TAG, "doApiCall", "epic fail, input travelaction null");
            return;
        }

        // remove old stuff
        for (int i = adapter.getItems().size() - 1; i >= 0; i--) {
            if (adapter.getItems().get(i) instanceof RouteData || adapter.getItems().get(i) instanceof InlineInfoBubbleData) {
                adapter.removeItem(i);
            }
        }

        // Both response callbacks remove this spinner.
        addLoadingItem();

        // A past date is replaced by now as an implicit date, not chosen by the user. Example: a
        // search set for 08:00 at 09:30 is sent with 09:30, and the fragment records that this
        // happened.
        if (this.curremtSetDateTime == null || this.curremtSetDateTime.getDateTime().isBefore(DateUtils.getNow())) {
            this.curremtSetDateTime.setImplicitDateTime(DateUtils.getNow());
            this.curremtSetDateTime.setWasChosenByUser(false);
            dateWasSetByUserInPast = true;
            L.debug(TAG, "doApiCall", "timeFrom was in the past, setting it to now");
        }

        if (connectionFilterData == null) {
            connectionFilterData = new ConnectionParameter.ConnectionsFilter();
        }

        DateTime date;
        // The implicit date wins only when it exists and the user did not choose the date,
        // otherwise the explicit date is sent.
        if (this.curremtSetDateTime.getImplicitDateTime() != null && !this.curremtSetDateTime.wasChosenByUser()) {
            date = this.curremtSetDateTime.getImplicitDateTime();
        } else {
            date = this.curremtSetDateTime.getDateTime();
        }

        // Passengers are serialized to JSON by OfferPassengersTypeAdapter, and the direction flag
        // and end points come from the loaded travel action.
        RouteRequestParams data = new RouteRequestParams(
                travelAction.getId(),
                date,
                new OfferPassengersTypeAdapter().toJson(passengers),
                connectionFilterData,
                this.travelActionReversed,
                travelAction.getFrom(),
                travelAction.getTo());

        // Results are observed on the main thread because both callbacks change the adapter.
        FacadeRestClientProvider.getInstance().getOffersFacade().loadRoutes(data)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RouteResponse>() {
                               @Override
                               public void call(RouteResponse response) {
                                   L.debug(TAG, "doApiCall", "got response");
                                   removeLoadingItem();
                                   // Routes are added in response order, each with its list index.
                                   // A null or empty list yields a single error bubble instead.
                                   if (response.getRoutes() != null && response.getRoutes().size() > 0) {
                                       List<RouteResponse.Route> routes = response.getRoutes();
                                       for (int i = 0, size = routes.size(); i < size; i++) {
                                           RouteResponse.Route routeFromResponse = routes.get(i);

                                           RouteData item = new RouteData(routeFromResponse, i);
                                           adapter.addItem(item);
                                       }
                                   } else {
                                       addErrorInlineInfobubble(ERROR_TITLE, ERROR_EMPTY_LIST);
                                   }
                                   apiCallInProgress = false;
                               }
                           },
                        new Action1<Throwable>() {
                               @Override
                               public void call(Throwable error) {
                                   removeLoadingItem();

                                   int errorCode = 0;
                                   TsServerException serverException = null;

                                   // Only RetrofitError and AlreadyHandledException yield an API
                                   // error code. Any other throwable keeps code 0.
                                   if (error instanceof RetrofitError) {
                                       RetrofitError retrofitError = (RetrofitError) error;
                                       serverException = new TsServerException(retrofitError);
                                       errorCode = serverException.getApiErrorCode();

                                   } else if (error instanceof AlreadyHandledException) {
                                       AlreadyHandledException handledException = (AlreadyHandledException) error;
                                       RetrofitError retrofitError = handledException.getRetrofitError();
                                       serverException = new TsServerException(retrofitError);
                                       errorCode = serverException.getApiErrorCode();

                                   }

                                   // Code 0 and code 20116 go to ErrorManager's report. Every
                                   // other code shows the server's title and message inline, and
                                   // codes other than 20117 and 20118 are also logged as unknown.
                                   if (errorCode != 0 && errorCode != 20116) {
                                       String message = serverException.getErrorResponse().getMessage();
                                       String title = serverException.getErrorResponse().getTitle();
                                       switch (errorCode) {
                                           case 20117:
                                               // inline infobubble
                                               addErrorInlineInfobubble(title, message);
                                               break;
                                           case 20118:
                                               // inline infobubble
                                               addErrorInlineInfobubble(title, message);
                                               break;
                                           default:
                                               L.error(TAG, "doApiCall", "unknown error code received!!");
                                               addErrorInlineInfobubble(title, message);
                                       }
                                   } else {
                                       ErrorManager.resolveAndShowReport(error);
                                   }
                                   // Clearing the flag lets a later call retry.
                                   apiCallInProgress = false;
                               }
                           });

    }

    /**
     * Appends a spinner after the existing items, 8 dp below them.
     */
    public final void addLoadingItem() {
        ProgressBarData.Builder builder = new ProgressBarData.Builder();
        builder.color(R.color.misc_spinner);
        builder.marginTopDp(8);
        adapter.addItem(builder.build());
    }

    /**
     * Removes every spinner, walking backwards so indexes stay valid.
     */
    public final void removeLoadingItem() {
        for (int i = adapter.getItems().size() - 1; i >= 0; i--) {
            if (adapter.getItems().get(i) instanceof ProgressBarData) {
                adapter.removeItem(i);
            }
        }
    }

    /**
     * Appends a swipeable info bubble with its arrow at the top, after the other items.
     */
    public final void addErrorInlineInfobubble(String title, String message) {
        InlineInfoBubbleData.Builder builder = new InlineInfoBubbleData.Builder();
        builder.arrowPosition(InlineInfoBubbleData.ArrowPosition.TOP);
        builder.color(R.color.ticketshop_verspaetung_c4_5);
        builder.icon(R.drawable.ico_info, R.color.ticketshop_verspaetung_c4_5);
        builder.messageText(message);
        builder.titleText(title);
        builder.swipeable(true);
        adapter.addItem(builder.build());
    }

    /**
     * Passes this fragment so the helper can update it with the passengers chosen in the header.
     */
    public void updatePassengers(Passengers passengers) {
        HeaderUpdateHelper.updatePassengersFromHeader(passengers, this);
    }

    public void updateDate(DateTime date) {
        HeaderUpdateHelper.updateConnectionLessFromDatePicker(date, this);
    }

    @Override
    public void setArguments(Bundle bundle) {
        Bundle args = getArguments();
        // DO NOT overwrite bundle completely, just parts that are important
        if (args != null) {
            setArgumentsForRouteSearch(bundle, args);
        } else {
            super.setArguments(bundle);
        }
    }

    /**
     * Copies only the keys present in the input. New passengers also recompute the filter from the
     * destination bundle, which by then already holds those passengers.
     */
    public final void setArgumentsForRouteSearch(Bundle inputBundle, Bundle destinationBundle) {
        if (inputBundle.containsKey("KEY_PASSENGERS")) {
            Passengers passengers = inputBundle.getParcelable("KEY_PASSENGERS");
            destinationBundle.putParcelable("KEY_PASSENGERS", passengers);

            ConnectionFilterDataModelView connectionFilterData = HeaderUpdateHelper.applyFilterFromPassengers(passengers, destinationBundle);
            destinationBundle.putParcelable("KEY_CONNECTIONS_FILTER", connectionFilterData);
        }
        if (inputBundle.containsKey("KEY_SHOULD_UPDATE_SCREEN")) {
            destinationBundle.putBoolean("KEY_SHOULD_UPDATE_SCREEN",
              inputBundle.getBoolean("KEY_SHOULD_UPDATE_SCREEN"));
        }
        if (inputBundle.containsKey("KEY_DATE_TIME")) {
            destinationBundle.putParcelable("KEY_DATE_TIME", (DateInputConnectionLess) inputBundle.getParcelable("KEY_DATE_TIME"));
        }
        if (inputBundle.containsKey("KEY_SELECTION")) {
            destinationBundle.putParcelable("KEY_SELECTION", inputBundle.getParcelable("KEY_SELECTION"));
        }
    }

    public void onBackClicked() {
        // Undoes doApiCall's switch to an implicit date, so the previous screen gets the date back
        // as user-chosen.
        if (dateWasSetByUserInPast) {
            curremtSetDateTime.setWasChosenByUser(true);
        }
        Bundle args = TravelActionsFragment.createTravelActionBundle(passengers, curremtSetDateTime, connectionFilterDataViewModel, travelAction, false, false);
        NavigationBus.getInstance().navigateBack(args);
    }
}
