/*
 * Static helpers that carry header and screen state in Bundles along two paths. Screen updates
 * copy the fragment's current bundle, overlay new values, set KEY_SHOULD_UPDATE_SCREEN, clear
 * KEY_BEST_PRICE_ID and write the result back with setArguments. getBundle supplies that bundle,
 * from a BaseViewModelFragment when possible and from the plain arguments otherwise. Header
 * updates build a fresh Bundle with only the keys they change and pass it with a layout resource
 * id to HeaderManager.updateHeader. applyFilterFromPassengers derives the bike and wheelchair
 * connection filter from the passengers when they change from the header.
 */
package at.talrerix.ts.utils;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.TravelAction;
import at.talrerix.ts.api.core.model.shop.EntryPoint;
import at.talrerix.ts.core.BaseViewModelFragment;
import at.talrerix.ts.model.EntrypointParcelable;
import at.talrerix.ts.model.StationInApp;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.viewmodel.connectionFilter.ConnectionFilterDataModelView;
import at.talrerix.ts.viewmodel.header.HeaderManager;
import at.talrerix.ts.viewmodel.offers.DateInputConnectionLess;
import at.talrerix.ts.viewmodel.offers.offermanager.DateInputWithConnection;

import org.joda.time.DateTime;

/**
 * This class handles the header changes for all different screens.
 * Many fragments pass the header data through their fragment arguments.
 */
public class HeaderUpdateHelper {
    /*
    ########################################
    Updating from screen to header and the other way around
    ########################################
     */

    public static void updatePassengersFromHeader(Passengers passengers, Fragment fragment) {
        // The current bundle is copied so keys not touched here survive and each put below changes
        // only the copy. With no existing bundle the new one starts empty.
        Object bundle = getBundle(fragment);
        Bundle args = bundle != null ? new Bundle((Bundle) bundle) : new Bundle();

        args.putParcelable("KEY_PASSENGERS", passengers);
        // The filter is read from the original bundle, but the copy holds the same filter object.
        // applyFilterFromPassengers changes that object in place and returns it, and it creates a
        // new one only when the bundle has none.
        args.putParcelable("KEY_CONNECTIONS_FILTER", applyFilterFromPassengers(passengers, (Bundle) bundle));
        args.putBoolean("KEY_SHOULD_UPDATE_SCREEN", true);
        args.putBoolean("KEY_PASSENGERS_CHANGED", true);
        // null out bestPriceId in the arguments, so the best price is fetched again
        args.putString("KEY_BEST_PRICE_ID", null);
        // Fragment.setArguments throws IllegalStateException once the fragment is added and its
        // state is saved, so this must run before that point.
        fragment.setArguments(args);
    }

    /**
     * Returns null for a fragment that is not a BaseViewModelFragment and has no arguments.
     * Callers cast the result to Bundle and treat null as an empty start.
     */
    public static Object getBundle(Fragment fragment) {
        return fragment instanceof BaseViewModelFragment ? ((BaseViewModelFragment) fragment).getBundle() : fragment.getArguments();
    }

    /*
    ########################################
    HEADER UPDATES WITHOUT SCREEN UPDATE
    ########################################
    */

    public static void updateHeaderPassengers(Passengers passengers, boolean isReturnConnectionNeeded) {
        // Always enables the passengers element; the three-argument overload lets the caller turn
        // it off. The return-connection parameter is stored under KEY_IS_ABROAD.
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_PASSENGERS", passengers);
        bundle.putBoolean("KEY_IS_ABROAD", isReturnConnectionNeeded);
        bundle.putBoolean("KEY_IS_HEADER_PASSENGERS_ENABLED", true);
        HeaderManager.updateHeader(R.layout.header_ele_travelers, bundle);
    }

    public static void updateHeaderPassengers(Passengers passengers, boolean isReturnConnectionNeeded, boolean isHeaderPassengersEnabled) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_PASSENGERS", passengers);
        bundle.putBoolean("KEY_IS_ABROAD", isReturnConnectionNeeded);
        bundle.putBoolean("KEY_IS_HEADER_PASSENGERS_ENABLED", isHeaderPassengersEnabled);
        HeaderManager.updateHeader(R.layout.header_ele_travelers, bundle);
    }

    /*
    ########################################
    SCREEN UPDATES
    ########################################
    */

    public static void updateDateWithConnectionsFromDatePicker(DateTime date, boolean isDepartureDate, Fragment fragment) {
        Bundle holderBundle = (Bundle) getBundle(fragment);
        DateInputWithConnection dateInputWithConnection = new DateInputWithConnection(date, true);

        Bundle bundle = holderBundle != null ? new Bundle(holderBundle) : new Bundle();
        // The same flag picks the stored sort order: a departure date sorts by DEPARTURE, any
        // other by ARRIVAL. Only the ordinal int is stored, so a reader maps it back through
        // SortType.values(), and reordering the enum constants would change what stored values
        // mean.
        dateInputWithConnection.setIsDepartureDate(isDepartureDate);
        bundle.putParcelable("KEY_DATE_TIME", dateInputWithConnection);
        bundle.putBoolean("KEY_SHOULD_UPDATE_SCREEN", true);
        bundle.putString("KEY_BEST_PRICE_ID", null);
        // Store the SortType as its ordinal int
        bundle.putInt("KEY_SORT_CONNECTIONS_BY",
                isDepartureDate ? ConnectionParameter.SortType.DEPARTURE.ordinal() : ConnectionParameter.SortType.ARRIVAL.ordinal());
        fragment.setArguments(bundle);
    }

    /**
     * Variant for screens without connections: it stores no sort order and sets KEY_DATE_CHANGED
     * in addition to the screen-update flag.
     */
    public static void updateConnectionLessFromDatePicker(DateTime date, Fragment fragment) {
        Bundle holderBundle = (Bundle) getBundle(fragment);
        Bundle bundle = holderBundle != null ? new Bundle(holderBundle) : new Bundle();
        DateInputConnectionLess dateInput = new DateInputConnectionLess(date, true);
        bundle.putParcelable("KEY_DATE_TIME", dateInput);
        bundle.putBoolean("KEY_SHOULD_UPDATE_SCREEN", true);
        bundle.putString("KEY_BEST_PRICE_ID", null);
        bundle.putBoolean("KEY_DATE_CHANGED", true);
        fragment.setArguments(bundle);
    }

    /*
    ########################################
    HEADER UPDATES WITHOUT SCREEN UPDATE
    ########################################
    */

    public static void updateHomeHeader(boolean isCombinationTicketModeActive) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_COMBINATION_TICKET_MODE", isCombinationTicketModeActive);
        HeaderManager.updateHeader(R.layout.header_ele_home, bundle);
    }

    /**
     * Always puts a KEY_ENTRYPOINT value by wrapping the given EntryPoint, whereas the next method
     * leaves the key out when its argument is null.
     */
    public static void updateHeaderDateTimeWithConnectionLessDate(@LayoutRes int layoutId, DateInputConnectionLess dateInputConnectionLess, EntryPoint entryPoint) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_DATE_TIME", dateInputConnectionLess);
        bundle.putParcelable("KEY_ENTRYPOINT", new EntrypointParcelable(entryPoint));
        HeaderManager.updateHeader(layoutId, bundle);
    }

    public static void updateHeaderDateTimeWithConnectionDate(@LayoutRes int layoutId, DateInputConnectionLess dateInputConnectionLess, EntrypointParcelable entrypointParcelable) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_DATE_TIME", dateInputConnectionLess);
        if (entrypointParcelable != null) {
            bundle.putParcelable("KEY_ENTRYPOINT", entrypointParcelable);
        }
        HeaderManager.updateHeader(layoutId, bundle);
    }

    /**
     * sortType must not be null, because its ordinal is stored as an int under
     * KEY_SORT_CONNECTIONS_BY.
     */
    public static void updateDateOnlyHeaderWithDateFromConnections(DateInputConnectionLess dateInputConnectionLess, ConnectionParameter.SortType sortType) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_DATE_TIME", dateInputConnectionLess);
        // Store the SortType as its ordinal int
        bundle.putInt("KEY_SORT_CONNECTIONS_BY", sortType.ordinal());
        HeaderManager.updateHeader(R.layout.header_ele_date_only, bundle);
    }

    /*
    ########################################
    SIDE EFFECTS
    ########################################
    */

    public static ConnectionFilterDataModelView applyFilterFromPassengers(Passengers passengers, Bundle bundle) {
        // A null bundle or a missing filter key yields a new default filter from the other
        // overload.
        ConnectionFilterDataModelView connectionFilter = null;
        if (bundle != null) {
            connectionFilter = bundle.getParcelable("KEY_CONNECTIONS_FILTER");
        }
        return applyFilterFromPassengers(passengers, connectionFilter);
    }

    /**
     * Changes the filter model in place and returns it, or returns a new model when given null.
     * Filters the passengers need are switched on and mark the model as not applied. Filters they
     * no longer need are switched off only when not set by hand. Example: 2 bikes, no wheelchair,
     * filter bikes false, wheelchair true and not set by hand gives bikes true, applied false,
     * then wheelchair false.
     */
    public static ConnectionFilterDataModelView applyFilterFromPassengers(Passengers passengers, ConnectionFilterDataModelView connectionFilterDataModelView) {
        ConnectionParameter.ConnectionsFilter connectionsFilter = null;
        if (connectionFilterDataModelView != null) {
            connectionsFilter = connectionFilterDataModelView.getConnectionsFilter();
        } else {
            connectionFilterDataModelView = new ConnectionFilterDataModelView();
        }

        // Create a default filter if none was passed in
        if (connectionsFilter == null) {
            // A model whose ConnectionsFilter is null also gets a fresh one, so the checks below
            // never see a null filter.
            connectionsFilter = new ConnectionParameter.ConnectionsFilter();
            connectionFilterDataModelView.setConnectionsFilter(connectionsFilter);
        }

        // If passengers are not null
        if (passengers != null) {

            // See if any of the new passengers added different filters
            boolean filtersNeededForCurrentPassengers = passengers.getNrOfBikes() > 0;
            boolean filterNeededForWheelChair = passengers.hasWheelChair();

            // If passengers bikes count is more than 0 and the filter for bikes is not selected OR the same for WheelChair
            if ((filtersNeededForCurrentPassengers && !connectionsFilter.isBikes()) || (filterNeededForWheelChair && !connectionsFilter.isWheelchair())) {
                // Set the filter value to true if passengers require either bikes or wheelchairs as passenger
                if (filtersNeededForCurrentPassengers) {
                    // The applied flag is reset only when at least one needed filter was off; if
                    // every needed filter is already on, the applied state is kept.
                    connectionsFilter.setBikes(true);
                }

                if (filterNeededForWheelChair) {
                    connectionsFilter.setWheelchair(true);
                }

                // Mark the filter as not yet applied
                connectionFilterDataModelView.setApplied(false);
            }

            // If the passengers do not require a wheelchair and the filter has it selected, UNSELECT it if it is not a user action
            if (!filterNeededForWheelChair && connectionsFilter.isWheelchair() && !connectionFilterDataModelView.isWheelchairManualSet()) {
                // A wheelchair filter set by hand stays on even when no passenger needs it; bikes
                // follow the same rule below.
                connectionsFilter.setWheelchair(false);
            }

            // If the passengers do not have bikes and the filter has it selected, UNSELECT it if it is not a user action
            if (!filtersNeededForCurrentPassengers && connectionsFilter.isBikes() && !connectionFilterDataModelView.isBikeManualSet()) {
                connectionsFilter.setBikes(false);
            }
        }

        // With null passengers the model comes back unchanged, apart from a default filter added
        // when one was missing.
        return connectionFilterDataModelView;
    }

    /*
    ########################################
    HEADER ADAPTER CHANGES
    ########################################
    */
    public static void updateConnection(TravelAction travelAction, Parcelable editingData) {
        // travelAction must not be null, since both of its stations are wrapped for the station
        // header. The editing data key is added only when editing data is given.
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_HEADER_STATION_FROM", new StationInApp(travelAction.getFrom()));
        bundle.putParcelable("KEY_HEADER_STATION_TO", new StationInApp(travelAction.getTo()));
        if (editingData != null) {
            bundle.putParcelable("KEY_SHOPPINGCART_EDITING_DATA", editingData);
        }
        HeaderManager.updateHeader(R.layout.header_ele_station, bundle);
    }

    /**
     * Same station keys as updateConnection, sent to the route layout and without editing data.
     */
    public static void updateRoute(TravelAction travelAction) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_HEADER_STATION_FROM", new StationInApp(travelAction.getFrom()));
        bundle.putParcelable("KEY_HEADER_STATION_TO", new StationInApp(travelAction.getTo()));
        HeaderManager.updateHeader(R.layout.header_ele_route, bundle);
    }

    public static void updateConnectionHeader(StationInApp from, StationInApp to) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_HEADER_STATION_FROM", from);
        bundle.putParcelable("KEY_HEADER_STATION_TO", to);
        HeaderManager.updateHeader(R.layout.header_ele_station, bundle);
    }

    /**
     * Sends an entry point instead of stations to the station layout. Combination ticket mode is
     * always true here, unlike updateHomeHeader and updateSwitchHeader, which take it as a
     * parameter.
     */
    public static void updateConnectionHeader(EntrypointParcelable zone) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_ENTRYPOINT", zone);
        // Force combination ticket mode
        bundle.putBoolean("KEY_IS_COMBINATION_TICKET_MODE", true);
        HeaderManager.updateHeader(R.layout.header_ele_station, bundle);
    }

    public static void clearConnection() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_HEADER_CONNECTION_CLEAR", true);
        HeaderManager.updateHeader(R.layout.header_ele_station, bundle);
    }

    public static void updateHeaderVia(boolean fromShoppingCart) {
        Bundle bundle = new Bundle();
        // The fromShoppingCart parameter is stored as the via badge's enabled flag.
        bundle.putBoolean("KEY_VIA_BADGE_ENABLED_IN_HEADER", fromShoppingCart);
        HeaderManager.updateHeader(R.layout.header_ele_via, bundle);
    }

    public static void updateHeaderPrice(Passengers passengers, @Nullable String outwardOrderItemIdBase64) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_PASSENGERS", passengers);
        // The outward order item id is optional; when it is null the key is left out.
        if (outwardOrderItemIdBase64 != null) {
            bundle.putString("KEY_OUTWARD_ORDER_ITEM_ID_FOR_RETURN_JOURNEY", outwardOrderItemIdBase64);
        }
        HeaderManager.updateHeader(R.layout.header_ele_price, bundle);
    }

    public static void updateSwitchHeader(boolean isCombinationTicketModeActive) {
        Bundle bundle = new Bundle();
        // Uses the same price layout id as updateHeaderPrice, sending only the combination mode
        // flag.
        bundle.putBoolean("KEY_IS_COMBINATION_TICKET_MODE", isCombinationTicketModeActive);
        HeaderManager.updateHeader(R.layout.header_ele_price, bundle);
    }
}
