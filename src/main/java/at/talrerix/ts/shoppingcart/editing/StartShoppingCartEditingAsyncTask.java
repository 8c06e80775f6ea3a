/*
 * Loads the edit data for one shopping cart item on a background thread, then turns it into a
 * Bundle of navigation extras and opens the screen that fits it. The static execute helpers create
 * the task with an item id and a requested screen number, and onDoInBackground blocks until the
 * orders facade callback delivers an EditInfo or an error. onSuccess first validates the data with
 * sanityCheckEditInfo and then fills extras step by step: connection search parameters, header
 * stations, travel action, date, selection, passengers and editing data. It then adjusts the
 * target screen, publishes the editing data on SharedDataBus and navigates. The passenger screen
 * (4) needs the Fragment constructor, because only that constructor sets parentFragment and
 * requestCode for startForResult.
 */
package at.talrerix.ts.shoppingcart.editing;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.fragment.app.Fragment;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.ShoppingCartOrderItem;
import at.talrerix.ts.api.core.model.TravelAction;
import at.talrerix.ts.api.core.model.TravelActionParameter;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.api.core.model.route.RouteResponse;
import at.talrerix.ts.api.core.model.shop.EntryPoint;
import at.talrerix.ts.api.core.model.shoppingcart.EditInfo;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartRequest;
import at.talrerix.ts.core.App;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.ErrorLoggingManager;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.installments.payment.InstallmentPaymentSepaPaymentValidationActivity;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.model.EntrypointParcelable;
import at.talrerix.ts.model.ParallelRideParcelable;
import at.talrerix.ts.model.RouteParcelable;
import at.talrerix.ts.model.SelectionParcelable;
import at.talrerix.ts.model.StationInApp;
import at.talrerix.ts.model.TravelActionParcelable;
import at.talrerix.ts.passenger.PassengerHelper;
import at.talrerix.ts.passenger.exception.PassengerRulesViolatedException;
import at.talrerix.ts.passenger.model.OfferPassengersTypeAdapter;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.passenger.model.RememberableTransportObject;
import at.talrerix.ts.passenger.model.TransportObjects;
import at.talrerix.ts.passenger.selection.PassengerSelectionActivity;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.ErrorHandledActivity;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.ProgressDialogAsyncTask;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.vias.ViaParcelable;
import at.talrerix.ts.viewmodel.connections.ConnectionParcelable;
import at.talrerix.ts.viewmodel.connections.ConnectionsPresentationModel;
import at.talrerix.ts.viewmodel.offers.DateInputConnectionLess;
import at.talrerix.ts.viewmodel.offers.offermanager.DateInputWithConnection;
import at.talrerix.ts.viewmodel.traveller.SchoolcardTravelerPresentationModel;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.joda.time.DateTime;

import rx.functions.Action1;

/**
 * Presentation Logic for opening a connections list for editing an item in the shoppingcart
 */
public class StartShoppingCartEditingAsyncTask extends ProgressDialogAsyncTask<Object, Void, Pair<EditInfo, Integer>> {

    /**
     * Log tag used by Log.e and L.error in onSuccess.
     */
    public static final String TAG = StartShoppingCartEditingAsyncTask.class.getSimpleName();
    /**
     * Chooses which facade call fetches the edit info in onDoInBackground; only the two-argument
     * Context constructor sets it.
     */
    public boolean isPrefetchedOffer;
    /**
     * Set by both Context constructors; screen 5 passes it to the SEPA editing activity.
     */
    public Context context;
    /**
     * Set only by the Fragment constructor; used with parentFragment when screen 4 starts
     * passenger selection for a result.
     */
    public int requestCode;
    public Fragment parentFragment;

    /**
     * Used by executePassenger; the fragment's activity becomes the superclass context, and the
     * fragment and request code are kept for startForResult.
     */
    public StartShoppingCartEditingAsyncTask(Fragment parent, int requestCode) {
        super(parent.getActivity());
        this.parentFragment = parent;
        this.requestCode = requestCode;
    }

    public StartShoppingCartEditingAsyncTask(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Used by executeWithPrefetchedOffer so that the prefetched-offer facade call is made instead
     * of the plain one.
     */
    public StartShoppingCartEditingAsyncTask(Context context, boolean prefetchedOffer) {
        super(context);
        this.context = context;
        this.isPrefetchedOffer = prefetchedOffer;
    }

    /**
     * @param args <itemId>= parameter[0], <ScreenNumber>=parameter[1]
     */
    @Override
    public Pair<EditInfo, Integer> onDoInBackground(Object... args) throws Exception {
        // Both the item id and the screen number are required; missing arguments and wrong
        // argument types both end in IllegalArgumentException.
        if (args == null || args.length < 2) {
            throw new IllegalArgumentException("expected arguments: <itemId> <screenToOpenOnSuccess>");
        }
        String itemId;
        int screenNumber;
        try {
            itemId = (String) args[0];
            // A null second argument fails on unboxing with NullPointerException, and this catch
            // does not convert that exception.
            screenNumber = (Integer) args[1];
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("expected arguments: <itemId> <screenToOpenOnSuccess>");
        }

        // Shared between the subscriber callbacks and the waiting background thread; the reference
        // also serves as the monitor for wait and notifyAll.
        final AtomicReference<EditInfo> result = new AtomicReference<>();
        // The flag is what the wait loop tests, so a notify sent before the wait starts or a
        // spurious wakeup cannot leave the thread waiting forever or let it continue too early.
        final AtomicBoolean done = new AtomicBoolean();

        // The two branches differ only in the facade method they call; the success and error
        // handling is the same in both.
        if(!isPrefetchedOffer) {
            FacadeRestClientProvider.getInstance().getOrdersFacade()
                    .getEditInfoForShoppingCartItem(itemId)
                    .subscribe(new Action1<EditInfo>() {
                        @Override
                        public void call(EditInfo editInfo) {
                            // The value is set before the lock is taken; the waiting thread reads
                            // it only after seeing done under the same monitor, so it sees the
                            // stored EditInfo.
                            result.set(editInfo);
                            synchronized (result) {
                                done.set(true);
                                result.notifyAll();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // On failure result stays null, so the returned pair carries a null
                            // EditInfo; the throwable is handed to setError instead.
                            setError(throwable);
                            synchronized (result) {
                                done.set(true);
                                result.notifyAll();
                            }
                        }
                    });
        } else {
            // Same waiting protocol as above, fetched through the prefetched-offer variant of the
            // facade call.
            FacadeRestClientProvider.getInstance().getOrdersFacade()
                    .getEditInfoForShoppingCartItemWithPerfectedOffer(itemId)
                    .subscribe(new Action1<EditInfo>() {
                        @Override
                        public void call(EditInfo editInfo) {
                            result.set(editInfo);
                            synchronized (result) {
                                done.set(true);
                                result.notifyAll();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            setError(throwable);
                            synchronized (result) {
                                done.set(true);
                                result.notifyAll();
                            }
                        }
                    });
        }

        // Blocks the background thread until one of the callbacks above has completed and
        // called notifyAll on the reference.
        synchronized (result) {
            // If the callback already ran during subscribe, done is true and no wait happens;
            // otherwise the loop re-checks done after every wakeup.
            while (!done.get()) {
                result.wait();
            }
        }

        // The requested screen number travels along unchanged to onSuccess, which may still
        // redirect it.
        return new Pair<>(result.get(), screenNumber);
    }


    @Override
    public void onError(Throwable e) {
        // Uses the hosting activity's report dialog when the context is an ErrorHandledActivity,
        // and otherwise falls back to the static ErrorManager.
        try {
            ((ErrorHandledActivity) getContext()).resolveAndShowReport(e);
        } catch (ClassCastException exc) {
            // just to be sure to show the error
            ErrorManager.resolveAndShowReport(e);
        }
    }

    @Override
    public void onSuccess(Pair<EditInfo, Integer> parameter) {
        // Collects all navigation arguments; later steps may overwrite earlier keys such as
        // KEY_DATE_TIME and the header stations.
        Bundle extras = new Bundle();
        final EditInfo editInfo = parameter.first;
        int screenWhereToOpen = parameter.second;

        try {
            // Invalid edit data is logged locally and reported to the server, and then no screen
            // is opened at all.
            sanityCheckEditInfo(editInfo);
        } catch (IllegalStateException ex) {
            Log.e(TAG, "editInfo not correct: " + ex.getMessage());
            ex.printStackTrace();

            // send alarm to backend
            ErrorLoggingManager.sendLogsToServer
                    ("Edit Shopping Cart Failed", ex.getMessage(),
                            null, ex, false);
            return;
        }

        // # 1 connection parameters for the connection list
        if(editInfo.getConnection() != null || editInfo.getFrom() != null ) {
            // This block runs when the item has either a full connection or at least a
            // from-station, and it prepares the parameters for a connection search.
            extras.putBoolean("KEY_SHOULD_UPDATE_SCREEN", true);

            // arrival in past?
            final ConnectionParameter.Builder newConnectionParameter = new ConnectionParameter.Builder();
            // A past time is replaced by now plus one minute, so the search starts in the future;
            // for example, an arrival of 08:00 with now at 09:30 becomes 09:31.
            if(editInfo.getArrivalDateTime() != null) {
                final DateTime dateArrival;
                if (DateUtils.isInPast(editInfo.getArrivalDateTime())) {
                    dateArrival = DateUtils.getNow().plusMinutes(1);
                } else {
                    dateArrival = editInfo.getArrivalDateTime();
                }
                DateInputWithConnection dateInput = new DateInputWithConnection(dateArrival, false);
                dateInput.setIsDepartureDate(false);
                // Arrival and departure both write KEY_DATE_TIME; if both exist, the departure
                // value wins because it is written later, and the date block further down may
                // overwrite it again.
                extras.putParcelable("KEY_DATE_TIME", dateInput);
                newConnectionParameter.datetimeArrival(DateUtils.convertDateToString(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, dateArrival));
            }


            // departure in past?
            if (editInfo.getDepartureDateTime() != null) {
                final DateTime dateDeparture;
                if (DateUtils.isInPast(editInfo.getDepartureDateTime())) {
                    dateDeparture = DateUtils.getNow().plusMinutes(1);
                } else {
                    dateDeparture = editInfo.getDepartureDateTime();
                }
                DateInputWithConnection dateInput = new DateInputWithConnection(dateDeparture, false);
                dateInput.setIsDepartureDate(true);
                // Same handling as for arrival; the flag marks the date as a departure time for
                // the receiving screen.
                extras.putParcelable("KEY_DATE_TIME", dateInput);
                newConnectionParameter.datetimeDeparture(DateUtils.convertDateToString(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, dateDeparture));
            }

            // A connection supplies its stations by ESN, while the else branch identifies them by
            // station number.
            if (editInfo.getConnection() != null) {
                extras.putParcelable("KEY_CONNECTION", new ConnectionParcelable(editInfo.getConnection()));

                if (editInfo.getConnection().getFrom() != null) {
                    extras.putParcelable("KEY_HEADER_STATION_FROM", new StationInApp(editInfo.getConnection().getFrom()));
                    newConnectionParameter.from(editInfo.getConnection().getFrom().getEsn(), editInfo.getConnection().getFrom().getName());
                }

                if (editInfo.getConnection().getTo() != null) {
                    extras.putParcelable("KEY_HEADER_STATION_TO", new StationInApp(editInfo.getConnection().getTo()));
                    newConnectionParameter.to(editInfo.getConnection().getTo().getEsn(), editInfo.getConnection().getTo().getName());
                }
            } else if(editInfo.getFrom() != null) {
                // identification for from/to by station number
                newConnectionParameter.from(editInfo.getFrom().getNumber(), editInfo.getFrom().getName());
                newConnectionParameter.to(editInfo.getTo().getNumber(), editInfo.getTo().getName());
            }

            // A connection filter on the item takes precedence over the entry point's filter.
            if(editInfo.getConnectionFilter() != null) {
                // overwrite preselection
                newConnectionParameter.filter(editInfo.getConnectionFilter());

            } else if(editInfo.getEntrypoint() != null) {
                newConnectionParameter.filter(editInfo.getEntrypoint().getFilter());
            }

            // add ViaPoint if existing
            if (editInfo.getVia() != null) {
                extras.putParcelable("KEY_VIA", new ViaParcelable(editInfo.getVia()));
                newConnectionParameter.via(editInfo.getVia());
            }

            // add passengers
            newConnectionParameter.passengers(editInfo.getPassengers());
            // add TravelAction
            newConnectionParameter.travelActionId(editInfo.getTravelActionId());


            // The bundle filled so far is passed in, and the returned bundle replaces extras, so
            // later puts go into that returned instance.
            extras = ConnectionsPresentationModel.createConnectionsBundleFromConnectionsParameter(newConnectionParameter.build(), extras, false);
        }


        // # 2 put header
        if(editInfo.getRoute() != null) {
            // Route stations overwrite any header stations taken from the connection earlier.
            if (editInfo.getRoute().getFrom() != null) {
                extras.putParcelable("KEY_HEADER_STATION_FROM", new StationInApp(editInfo.getRoute().getFrom()));
            }
            if (editInfo.getRoute().getTo() != null) {
                extras.putParcelable("KEY_HEADER_STATION_TO", new StationInApp(editInfo.getRoute().getTo()));
            }
        }

        // Built only from the travel action id and the via; from and to are filled in further
        // down, and only for the route case.
        TravelAction travelAction = new TravelAction(editInfo.getTravelActionId());
        travelAction.setVia(editInfo.getVia());

        TravelActionParcelable travelActionParcelable = new TravelActionParcelable(travelAction);
        extras.putParcelable("KEY_TRAVEL_ACTION", travelActionParcelable);

        // Never null here, because sanityCheckEditInfo rejects edit data without a selection.
        Selection mySelection = editInfo.getSelection();

        // check if new date
        DateInputConnectionLess myNewDate = null;
        // With a connection id a DateInputWithConnection is used, otherwise a
        // DateInputConnectionLess; a past date becomes now plus one minute with false as the
        // second argument, while a future date is kept with true.
        if (editInfo.getDateTime() != null) {
            if (DateUtils.isInPast(editInfo.getDateTime())) {
                if (mySelection.getConnectionId() != null) {
                    myNewDate = new DateInputWithConnection(DateUtils.getNow().plusMinutes(1), false);
                } else {
                    myNewDate = new DateInputConnectionLess(DateUtils.getNow().plusMinutes(1), false);
                }
            } else {
                if (mySelection.getConnectionId() != null) {
                    myNewDate = new DateInputWithConnection(editInfo.getDateTime(), true);
                } else {
                    myNewDate = new DateInputConnectionLess(editInfo.getDateTime(), true);
                }
            }
            extras.putParcelable("KEY_DATE_TIME", myNewDate);
        }


        // # 3 selection parameters
        SelectionParcelable selectionParcelable = new SelectionParcelable(mySelection);
        // The parallel ride number is derived from the same selection and stored under its own
        // key.
        extras.putParcelable("KEY_SELECTION", selectionParcelable);
        extras.putParcelable("KEY_SELECTION_PARALLEL_RIDE_NUMBER", new ParallelRideParcelable(mySelection));

        Passengers passengers;
        try {
            // If the passengers JSON cannot be parsed, the error is logged and sent to the server
            // and default active passengers are used, so navigation still goes ahead.
            passengers = new OfferPassengersTypeAdapter().fromJson(editInfo.getPassengers());
        } catch (Exception e) {
            L.error(TAG, "onSuccess", e);
            ErrorLoggingManager.sendLogsToServer(e);

            passengers = PassengerHelper.createDefaultActivePassengers();
        }

        try {
            // Remembered passengers are merged into the parsed ones; a rules violation is only
            // logged, and the passengers are kept as they were.
            TransportObjects<RememberableTransportObject> transportObjects = App.getContext().getRememberedPassengerManager().getRememberedPassengers();
            if (transportObjects != null) {
                passengers.updateRememberedPassengers(transportObjects);
            }
        } catch (PassengerRulesViolatedException e) {
            L.error(TAG, "onSuccess", e);
            ErrorLoggingManager.sendLogsToServer(e);
        }

        extras.putParcelable("KEY_PASSENGERS", passengers);
        extras.putString("KEY_COUPONS", editInfo.getCoupons());


        // # 4 entry point and editing data
        EntryPoint entrypoint = editInfo.getEntrypoint();

        // Records the order item together with the three selection ids; the same object is put in
        // extras and published on SharedDataBus.
        ShoppingCartEditingData editingData = new ShoppingCartEditingData(editInfo.getOrderItem(), mySelection.getConnectionId(), mySelection.getRouteId(), mySelection.getEntrypointId());
        extras.putParcelable("KEY_SHOPPINGCART_EDITING_DATA", editingData);

        // screens: 1 offers, 2 connections, 3 route search, 4 passengers, 5 installments
        if(screenWhereToOpen == 4
                || screenWhereToOpen == 1
                || !TextUtils.isEmpty(mySelection.getConnectionId())
                || !TextUtils.isEmpty(mySelection.getRouteId())
                || !TextUtils.isEmpty(mySelection.getEntrypointId())) {

            // The requested screen is kept when it is 1 or 4, or when there is no connection id.
            // Otherwise a selected connection forces the connection list; for example, screen 3
            // with connection id "c1" becomes 2.
            if(screenWhereToOpen == 4
                    || screenWhereToOpen == 1
                    || mySelection.getConnectionId() == null)   {

                // The entry point takes precedence over the route; sanityCheckEditInfo already
                // ensures that at most one of the two ids is set.
                if(mySelection.getEntrypointId() != null) {
                    extras.putParcelable("KEY_ENTRYPOINT", new EntrypointParcelable(entrypoint));
                } else if(mySelection.getRouteId() != null) {
                    RouteResponse.Route route = new RouteResponse.Route(mySelection.getRouteId());
                    extras.putParcelable("RouteParcelable", new RouteParcelable(route));

                    // The route is not null here, because sanityCheckEditInfo requires a route
                    // whenever a route id is present.
                    travelActionParcelable.getTravelAction().setFrom(new TravelActionParameter.StationDataObject(editInfo.getRoute().getFrom().getNumber(), editInfo.getRoute().getFrom().getName()));
                    travelActionParcelable.getTravelAction().setTo(new TravelActionParameter.StationDataObject(editInfo.getRoute().getTo().getNumber(), editInfo.getRoute().getTo().getName()));

                    // Stores the travel action again under the same key, now with from and to set
                    // from the route.
                    extras.remove("KEY_TRAVEL_ACTION");
                    extras.putParcelable("KEY_TRAVEL_ACTION", travelActionParcelable);
                }

            } else { // go to connection list
                // Covers a connection id together with a requested screen other than 1 or 4; the
                // entry point is added only when present.
                screenWhereToOpen = 2;
                if(entrypoint != null) {
                    extras.putParcelable("KEY_ENTRYPOINT", new EntrypointParcelable(entrypoint));
                }
            }
        } else {
            // Reached when the requested screen is neither 1 nor 4 and all three selection ids are
            // null or empty; for example, screen 5 with no ids opens the connection list.
            screenWhereToOpen = 2;
        }

        //a combination ticket is provided
        if(entrypoint != null
                && entrypoint.isRelationMandatory()
                && entrypoint.getChooseConnection() == EntryPoint.ChooseConnectionEnum.TIMETABLE
                && !entrypoint.getFilter().isMotorail()
                && (entrypoint.getStationFrom() != null || entrypoint.getStationTo() != null)
                && entrypoint.isToFixed()) {

            // Set only when the entry point requires a relation, picks its connection from the
            // timetable, is not a motorail filter, has at least one station and has a fixed
            // destination.
            extras.putBoolean("KEY_IS_COMBINATION_TICKET_MODE", true);
        }

        // The editing data is published before any of the navigation calls below.
        SharedDataBus.getInstance().startShoppingCartEditing(editingData);

        // Items identified only by station numbers, with no connection and no route, cannot open
        // offers or passengers, so screens 1 and 4 are redirected to the connection list.
        if(editInfo.getConnection() == null && editInfo.getFrom() != null && editInfo.getRoute() == null) {
            if(screenWhereToOpen == 1 || screenWhereToOpen == 4) {
                screenWhereToOpen = 2;
            }
        }

        // 3 opens route search, 4 opens passenger or schoolcard traveler selection, 5 opens SEPA
        // editing, 2 opens the connection list, and any other value, including 1, opens the offers
        // screen.
        switch (screenWhereToOpen) {
            case 3:
                NavigationBus.getInstance().navigate(Composition.ROUTE_SEARCH, extras);
                break;
            case 4:
                extras.putParcelable("KEY_ENTRYPOINT", new EntrypointParcelable(entrypoint));
                extras.putString("CALLER", SchoolcardTravelerPresentationModel.CALLER_SHOPPING_CART);
                // Schoolcard users are sent to the schoolcard traveler screen through the
                // navigation bus; all other users get the passenger selection activity.
                if (UserHelper.isSchoolcardUser()) {
                    NavigationBus.getInstance().navigate(Composition.SCHOOLCARD_TRAVELERS, extras);
                } else {
                    // Starting it for a result needs parentFragment and requestCode, which only
                    // the Fragment constructor used by executePassenger provides.
                    PassengerSelectionActivity.IntentBuilder builder = new PassengerSelectionActivity.IntentBuilder(passengers,
                            App.getContext().getRememberedPassengerManager().getRememberedPassengers(),
                            Utils.getAllSelectableDiscountCards());

                    builder.userLoggedIn(UserHelper.isUserLoggedIn(), UserHelper.getCustomerGroup());
                    // The day of travel comes from the date chosen above, and it is null when the
                    // edit data has no date time.
                    builder.dayOfTravel(myNewDate != null ? myNewDate.getDateTime() : null);
                    builder.buttonTitle(Wording.getString("#travelers.discount.mergeAccount.inputCardnumber.buttonProceed"));
                    builder.payLoad(extras);
                    builder.startForResult(parentFragment, requestCode);

                }
                break;
            case 5:
                // The request reuses the item's selection and passengers and names the existing
                // order item to be replaced.
                ShoppingCartRequest request = new ShoppingCartRequest();
                request.setSelection(editInfo.getSelection());
                request.setPassengers(editInfo.getPassengers());
                request.setReplaceOrderItemWithId(editInfo.getOrderItem().getId());


                InternationalString sepaText = editInfo.getSepaLegalText();
                // A missing SEPA legal text is passed on as null instead of failing.
                String sepa = sepaText==null?null:sepaText.getValue();
                // The SEPA mandate is passed both as Gson JSON and through its debitor number.
                InstallmentPaymentSepaPaymentValidationActivity.startActivityForSepaEditing(context, request, GsonHelper.getGson().toJson(editInfo.getSepaMandate()), editInfo.getSepaMandate().getDebitorNumber(), sepa);
                break;
            default:
                // Also covers screen 1; the offers screen always gets the update flag and the
                // entry point.
                extras.putBoolean("KEY_SHOULD_UPDATE_SCREEN", true);
                extras.putParcelable("KEY_ENTRYPOINT", new EntrypointParcelable(entrypoint));
                NavigationBus.getInstance().navigate(Composition.OFFERS, extras);
                break;
            case 2:
                NavigationBus.getInstance().navigate(Composition.CONNECTIONS, extras);
                break;
        }
    }


    /**
     * Throws IllegalStateException unless selection and passengers are present, a connection id
     * and a connection are both present or both absent, the same holds for route id and route, and
     * at most one of the three selection ids is set. For example, "c1" and "r1" together with both
     * objects pass the pair checks but fail the last check.
     */
    public final void sanityCheckEditInfo(EditInfo editInfo) {
        if (editInfo.getSelection() == null) {
            throw new IllegalStateException("getSelection is null");
        }
        if (editInfo.getPassengers() == null) {
            throw new IllegalStateException("getPassengers is null");
        }
        if (editInfo.getSelection().getConnectionId() != null && editInfo.getConnection() == null) {
            throw new IllegalStateException("getConnectionId is not null, getConnection is null");
        }
        if (editInfo.getSelection().getConnectionId() == null && editInfo.getConnection() != null) {
            throw new IllegalStateException("getConnectionId is not null, getConnection is null");
        }
        if (editInfo.getSelection().getRouteId() != null && editInfo.getRoute() == null) {
            throw new IllegalStateException("getRouteId is not null, getRoute is null");
        }
        if (editInfo.getSelection().getRouteId() == null && editInfo.getRoute() != null) {
            throw new IllegalStateException("getRouteId is not null, getRoute is null");
        }
        boolean isConnection = editInfo.getSelection().getConnectionId() != null;
        boolean isRoute = editInfo.getSelection().getRouteId() != null;
        boolean isShop = editInfo.getSelection().getEntrypointId() != null;

        // The counterpart checks above already ensure that each flagged id also has its object, so
        // this step only rejects ambiguous selections.
        if (twoOrMoreAreTrue(isConnection, isRoute, isShop)) {
            String msg = "selection is faulty. more than one is true: " +
                    "isConnection:" + isConnection +
                    " isRoute:" + isRoute +
                    " isShop:" + isShop;
            throw new IllegalStateException(msg);
        }
    }

    /**
     * True when at least two of the three flags are set; for example, (true, false, true) gives
     * true and (false, true, false) gives false.
     */
    public boolean twoOrMoreAreTrue(boolean isConnection, boolean isRoute, boolean isShop) {
        return (isConnection && isRoute) ||
                (isConnection && isShop) ||
                (isRoute && isShop);
    }

	/**
	 * Screen 4 is rejected because passenger selection needs the fragment and request code that
	 * only executePassenger supplies.
	 */
	public static final StartShoppingCartEditingAsyncTask execute(Context context, ShoppingCartOrderItem orderItem, int screenWhereToOpenOnSuccess) {
		if (screenWhereToOpenOnSuccess == 4) {
			throw new IllegalStateException("SCREEN Passenger has to be called by executePassenger(Fragment, int, String)");
		}
		return (StartShoppingCartEditingAsyncTask) new StartShoppingCartEditingAsyncTask(context).execute(orderItem.getId(), screenWhereToOpenOnSuccess);
	}

	/**
	 * Same as execute, but it takes the item id directly and fetches the edit info through the
	 * prefetched-offer call.
	 */
	public static final StartShoppingCartEditingAsyncTask executeWithPrefetchedOffer(Context context, String itemId, int screenWhereToOpenOnSuccess) {
		if (screenWhereToOpenOnSuccess == 4) {
			throw new IllegalStateException("SCREEN Passenger has to be called by executePassenger(Fragment, int, String)");
		}
		return (StartShoppingCartEditingAsyncTask) new StartShoppingCartEditingAsyncTask(context, true).execute(itemId, screenWhereToOpenOnSuccess);
	}

	/**
	 * The fragment parameter is named context; the task always requests screen 4, although
	 * onSuccess can still redirect it to the connection list.
	 */
	public static final StartShoppingCartEditingAsyncTask executePassenger(Fragment context, int requestCode, String orderItemId) {
		return (StartShoppingCartEditingAsyncTask) new StartShoppingCartEditingAsyncTask(context, requestCode).execute(orderItemId, 4);
	}
}
