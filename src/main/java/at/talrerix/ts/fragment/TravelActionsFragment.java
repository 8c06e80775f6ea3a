/*
 * Shows the travel actions for the stations, via and date held in the fragment's arguments, and
 * turns a tapped action into navigation to connections, route search or a shop entry. In onStart
 * the arguments are read into fields. Unless the station-changed flag says otherwise, refresh then
 * builds a TravelActionParameter, loadActions waits for a GPS fix or its absence, and
 * requestTravelActionList passes the parameter in a Parcelable to a loader whose background thread
 * blocks until the facade call ends. onLoadFinished filters the result into the RecyclerAdapter
 * with staggered inserts, or routes the error to a report or a server-driven dialog. The arguments
 * Bundle is shared state: setArguments merges into it, and the via picker, the from/to switch and
 * the date picker write into it before getDataFromBundle reads it again. Combination-ticket mode
 * hides the switch, sends the entry point with the request and changes which header is shown.
 */
package at.talrerix.ts.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.Domain;
import at.talrerix.ts.api.core.model.ErrorResponse;
import at.talrerix.ts.api.core.model.ProductType;
import at.talrerix.ts.api.core.model.TravelAction;
import at.talrerix.ts.api.core.model.TravelActionDeleteParameter;
import at.talrerix.ts.api.core.model.TravelActionParameter;
import at.talrerix.ts.api.core.model.Via;
import at.talrerix.ts.api.core.model.shop.EntryPoint;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.DomainDataManager;
import at.talrerix.ts.core.ErrorInfo;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.core.TsFragment;
import at.talrerix.ts.eventtracking.EventTracking;
import at.talrerix.ts.eventtracking.EventType;
import at.talrerix.ts.eventtracking.TutorialBubbleScreenPlacement;
import at.talrerix.ts.eventtracking.TutorialBubbleType;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.model.EntrypointParcelable;
import at.talrerix.ts.model.StationInApp;
import at.talrerix.ts.model.TravelActionParcelable;
import at.talrerix.ts.passenger.PassengerHelper;
import at.talrerix.ts.passenger.model.OfferPassengersTypeAdapter;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.rxbus.HeaderBus;
import at.talrerix.ts.rxbus.HeaderShadowBus;
import at.talrerix.ts.rxbus.InfoBubbleBus;
import at.talrerix.ts.rxbus.InfoBubbleEvent;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.DeeplinkHelper;
import at.talrerix.ts.utils.DialogHelper;
import at.talrerix.ts.utils.ErrorHandledAsyncTaskLoader;
import at.talrerix.ts.utils.GpsManager;
import at.talrerix.ts.utils.HeaderUpdateHelper;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.LockObject;
import at.talrerix.ts.utils.LoginHelper;
import at.talrerix.ts.utils.ObservableList;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.ShopHelper;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.vias.ViaParcelable;
import at.talrerix.ts.vias.ViaRelationActivity;
import at.talrerix.ts.viewmodel.connectionFilter.ConnectionFilterDataModelView;
import at.talrerix.ts.viewmodel.connections.ConnectionsPresentationModel;
import at.talrerix.ts.viewmodel.header.HeaderManager;
import at.talrerix.ts.viewmodel.offers.DateInputConnectionLess;
import at.talrerix.ts.viewmodel.offers.offermanager.DateInputWithConnection;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;
import at.talrerix.ts.views.recyclerview.v2.RecyclerAdapter;
import at.talrerix.ts.views.recyclerview.v2.RecyclerView;
import at.talrerix.ts.views.recyclerview.v2.item.data.InlineInfoBubbleData;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;
import at.talrerix.ts.views.recyclerview.v2.item.data.TravelActionData;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import retrofit.RetrofitError;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements the loader callbacks itself: onCreateLoader builds the loader from the request bundle
 * and onLoadFinished routes its result, so the same instance both starts and receives each load.
 */
public class TravelActionsFragment extends TsFragment implements LoaderManager.LoaderCallbacks<ErrorHandledAsyncTaskLoader.AsyncResult<List<TravelAction>>> {
    public static final String TAG = TravelActionsFragment.class.getSimpleName();
    /**
     * Links goToVia's startForResult to the check in onActivityResult; results with any other
     * request code are ignored there.
     */
    private static final int VIA_SELECT_REQUEST_CODE = 434;

    public RecyclerAdapter recyclerAdapter;
    public RecyclerView recyclerView;
    public TsTextView fragment_travel_action_switch;
    public View fragment_travel_action_loading;
    /**
     * Guards trackEventSent so fireTrackEventOnce fires the screen event at most once per fragment
     * instance, even across repeated onStart calls.
     */
    public final Object trackEventSentLock = new Object();
    public boolean trackEventSent = false;

    // stationFrom stationTo will be sent to ConnectionsFragment
    public StationInApp stationFrom;
    public StationInApp stationTo;
    public Via via;
    /**
     * Toggled by each tap on the switch, reset to false when a fresh list arrives, and passed as
     * the reverse flag to connection and route search requests.
     */
    public boolean reverseTravelAction = false;
    public ConnectionFilterDataModelView connectionFilterDataModelView;
    public Passengers passengers;
    public GpsManager gpsManager;
    public CompositeSubscription subscription;
    /**
     * getDataFromBundle always turns this into a DateInputWithConnection, which
     * startConnectionFragmentTimeTable casts to without checking.
     */
    public DateInputConnectionLess currentSetDateTime;
    /**
     * Taken from connectionFilterDataModelView when present; otherwise
     * startConnectionFragmentTimeTable may fill it from the tapped action's entry point, and it
     * then stays set for later taps.
     */
    public ConnectionParameter.ConnectionsFilter connectionFilterData;
    public EntrypointParcelable entrypointParcelable;
    public Subscription mHeaderSubscription;
    /**
     * Copied from entrypointParcelable in onStart; when set it wins over a tapped action's entry
     * point, and in combination mode its id is added to refresh's request.
     */
    public EntryPoint entryPoint;
    /**
     * Read from KEY_IS_COMBINATION_TICKET_MODE; hides the switch, skips the connection header
     * update for tapped actions and changes the onStart reload rule.
     */
    public boolean combinationTicketMode;
    /**
     * Read from KEY_SHOULD_CLEAR_HEADER with getBoolean, so a missing key gives false; onResume
     * only rebuilds the combination UI while this is true.
     */
    public Boolean shouldClearHeader;

    /**
     * Argument key for the shop entry name that refresh adds in combination mode; setArguments
     * does not merge this key, so it has to be in the first bundle.
     */
    private static final String KEY_SHOP_ENTRY_POINT_NAME = "KEY_SHOP_ENTRY_POINT_NAME";

    /**
     * Turns the ends of a travel action into StationInApp values and delegates with sort order 0;
     * with a null action, or an action lacking an end, that station stays null, and a null action
     * also gives a null via.
     */
    public static Bundle createTravelActionBundle(Passengers passengers,
                                                  DateInputConnectionLess datetime,
                                                  ConnectionFilterDataModelView connectionsFilterDataset,
                                                  TravelAction travelAction, boolean stationChangedHeader, boolean isCombinationTicket) {
        StationInApp stationFrom = null;
        StationInApp stationTo = null;
        Via via = null;

        if (travelAction != null) {
            if (travelAction.getFrom() != null) {
                stationFrom = new StationInApp(travelAction.getFrom());
            }
            if (travelAction.getTo() != null) {
                stationTo = new StationInApp(travelAction.getTo());
            }
            via = travelAction.getVia();
        }
        return createBackToTravelActionBundle(passengers, datetime, connectionsFilterDataset, stationFrom, stationTo, via, stationChangedHeader, isCombinationTicket, 0);
    }

    public static Bundle createBackToTravelActionBundle(Passengers passengers,
                                                        DateInputConnectionLess datetime,
                                                        ConnectionFilterDataModelView connectionsFilterDataset,
                                                        StationInApp stationFrom,
                                                        StationInApp stationTo, Via via, boolean headerStationChanged, boolean isCombinationTicket, int sortConnectionsBy) {
        // These are the keys getDataFromBundle and setArguments read. The via is wrapped even when
        // null, so KEY_VIA is always present in bundles built here.
        Bundle result = new Bundle();
        result.putParcelable("KEY_PASSENGERS", passengers);
        result.putParcelable("KEY_DATE_TIME", datetime);
        result.putParcelable("KEY_CONNECTIONS_FILTER", connectionsFilterDataset);
        result.putBoolean("KEY_IS_COMBINATION_TICKET_MODE", isCombinationTicket);
        result.putBoolean("KEY_HEADER_STATION_CHANGED", headerStationChanged);
        result.putParcelable("KEY_HEADER_STATION_FROM", stationFrom);
        result.putParcelable("KEY_HEADER_STATION_TO", stationTo);
        result.putParcelable("KEY_VIA", new ViaParcelable(via));
        result.putInt("KEY_SORT_CONNECTIONS_BY", sortConnectionsBy);

        return result;
    }

    /**
     * Carries a TravelActionParameter through the loader's argument Bundle as one Gson JSON
     * string, so only what Gson serializes for that class survives the round trip.
     */
    public static class TravelActionParameterParcelable implements Parcelable {
        public final TravelActionParameter mParam;

        public TravelActionParameterParcelable(TravelActionParameter param) {
            this.mParam = param;
        }

        public TravelActionParameterParcelable(Parcel in) {
            // Reads back the single string writeToParcel wrote; both sides must stay in step.
            mParam = GsonHelper.getGson().fromJson(in.readString(), TravelActionParameter.class);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(GsonHelper.getGson().toJson(mParam));
        }

        /**
         * Used when the Bundle holding the loader arguments rebuilds this parcelable from its
         * string.
         */
        public static final Creator<TravelActionParameterParcelable> CREATOR = new Creator<TravelActionParameterParcelable>() {
            @Override
            public TravelActionParameterParcelable createFromParcel(Parcel in) {
                return new TravelActionParameterParcelable(in);
            }

            @Override
            public TravelActionParameterParcelable[] newArray(int size) {
                return new TravelActionParameterParcelable[size];
            }
        };
    }

    /**
     * Turns the asynchronous facade call into the blocking result the loader framework expects,
     * with lockObject handing the result or error from the subscriber back to the background
     * thread.
     */
    public static class TravelActionAsyncTaskLoader extends ErrorHandledAsyncTaskLoader<List<TravelAction>> {
        public final TravelActionParameter mParam;
        public final LockObject<List<TravelAction>> lockObject = new LockObject<>();

        public TravelActionAsyncTaskLoader(Context context, TravelActionParameter param) {
            super(context);
            this.mParam = param;
        }

        @Override
        public List<TravelAction> onDoInBackground() throws Throwable {
            // When lockObject is already finished, as on a repeated load of the same loader
            // instance, no new request is made and the stored result or error is returned again.
            if (!lockObject.mFinished) {
                // The handlers get this loader and run on the main thread because of observeOn,
                // while the background thread below waits on lockObject.
                FacadeRestClientProvider
                        .getInstance()
                        .getOffersFacade()
                        .loadTravelActions(mParam)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new TravelActionsResultHandler(this),
                                new TravelActionsErrorHandler(this)
                        );

                // The while loop re-checks mFinished after each wakeup, so a spurious return from
                // wait() does not end the wait early; the thread blocks until mFinished is set and
                // the lock is notified.
                synchronized (lockObject) {
                    while (!lockObject.mFinished) {
                        L.verbose("TravelActionAsyncTaskLoader", "onDoInBackground", "wait until finished!");
                        lockObject.wait();
                        L.verbose("TravelActionAsyncTaskLoader", "onDoInBackground", "wait has finished");
                    }
                }
            }

            // An error wins over any result; a finished call with neither error nor result becomes
            // a NullPointerException, so the loader reports a failure instead of delivering null.
            if (lockObject.mError != null) {
                throw lockObject.mError;
            } else {
                if (lockObject.mResult == null) {
                    throw new NullPointerException("API returned null as travelaction list");
                }

                return lockObject.mResult;
            }
        }

        /**
         * Lets onLoadFinished know which parameters produced a result, which the empty-list bubble
         * rule needs.
         */
        public TravelActionParameter getParam() {
            return mParam;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window background is set on every view creation; the null checks skip it when there
        // is no activity or window.
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setBackgroundDrawableResource(R.drawable.background_blurred_drawable);
        }

        // Inflated without a parent, so no layout params from the container are applied to the
        // root.
        View result = inflater.inflate(R.layout.fragment_travel_actions, null);

        fragment_travel_action_loading = result.findViewById(R.id.fragment_travel_action_loading);
        recyclerView = ((RecyclerView) result.findViewById(R.id.fragment_travel_action_recycle_view));

        // The adapter lives on the fragment, not the view, so a recreated view shows the same
        // items and the dismiss listener is attached only once.
        if (recyclerAdapter == null) {
            recyclerAdapter = new RecyclerAdapter();
            recyclerAdapter.setItemDismissListener(new RecyclerView.ItemDismissListener() {
                @Override
                public void onItemDismissed(int position) {
                    onTravelActionDismissed(position);
                }
            });
        }

        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setOnItemClickListener(new RecyclerView.ItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position) {
                // Only TravelActionData rows react; info bubble rows are ignored, and every click
                // is reported as handled.
                RecyclerViewData travelActionState = recyclerAdapter.getItems().get(position);

                if (travelActionState != null && travelActionState instanceof TravelActionData) {
                    onTravelActionClicked(((TravelActionData) travelActionState).getTravelAction());
                }

                return true;
            }
        });

        fragment_travel_action_switch = ((TsTextView) result.findViewById(R.id.fragment_travel_action_switch));
        fragment_travel_action_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAllFromTo();
            }
        });

        // Combination mode never shows the switch; setLoadingVisibility and setSwitchVisible keep
        // to the same rule.
        if (combinationTicketMode) {
            fragment_travel_action_switch.setVisibility(View.GONE);
        }


        return result;
    }

    @Override
    public Map<TutorialBubbleType, TutorialBubbleScreenPlacement> doGetTutorialBubbleMap() {
        // Searches the whole window's view tree, not just this fragment's view, for the icon the
        // bubble points to; when it is absent null is returned and no bubble is placed.
        View viewToPointTo = getView().getRootView().findViewById(R.id.travelActions_icon);
        if (viewToPointTo != null) {
            return ImmutableMap.of(TutorialBubbleType.TB0002,
                    new TutorialBubbleScreenPlacement.Builder()
                            .holder(getView().findViewById(R.id.tutorialBubble02Holder))
                            .verticalArrowDirection(TutorialBubbleScreenPlacement.VerticalArrowDirection.BOTTOM)
                            .extraMarginTop(40)
                            .pointToOtherElement(viewToPointTo)
                            .build());
        } else {
            return null;
        }
    }


    /**
     * The flag check and set happen under trackEventSentLock, so two callers cannot both see false
     * and fire twice.
     */
    public final void fireTrackEventOnce() {
        synchronized (trackEventSentLock) {
            if (!trackEventSent) {
                EventTracking.fireEvent(EventType.SHOW_SCREEN_02);
                trackEventSent = true;
            }
        }
    }

    /**
     * Resets the list to an empty loading state, then waits for the GpsManager to report
     * coordinates or that location is off; either callback sends the request once and then removes
     * the listener.
     */
    public final void loadActions(final TravelActionParameter params) {
        showNoEntriesFoundInfoBubble(View.GONE);
        recyclerView.setVisibility(View.INVISIBLE);
        recyclerAdapter.clear();
        setLoadingVisibility(View.VISIBLE);
        gpsManager = new GpsManager(1500L) {

            @Override
            public void onLocationCoordinatesReceived(final double latitude, final double longitude) {
                // The location is written into the same parameter object refresh built, before it
                // goes to the loader.
                params.setLocation(latitude, longitude);
                requestTravelActionList(params);
                unsubscribeGpsManager();
            }

            @Override
            public void onLocationDeactivated() {
                requestTravelActionList(params);
                unsubscribeGpsManager();
            }
        };

        gpsManager.fetchCoordinates(getActivity());
    }

    /**
     * restartLoader with the fixed id 0 replaces any running load, so only the newest parameters
     * reach onLoadFinished; a detached fragment makes no request.
     */
    public final void requestTravelActionList(TravelActionParameter params) {
        if (!isAdded()) { // request data only if fragment is valid
            return;
        }
        Bundle inputArgs = new Bundle();
        inputArgs.putParcelable("travelActionParam", new TravelActionParameterParcelable(params));
        getLoaderManager().restartLoader(0, inputArgs, this);
    }


    /**
     * Showing the spinner hides the switch but keeps its space (INVISIBLE); hiding it fades the
     * switch in only if it is not already visible and not in combination mode.
     */
    public final void setLoadingVisibility(int vis) {
        fragment_travel_action_loading.setVisibility(vis);
        if (vis == View.VISIBLE) {
            fragment_travel_action_switch.setVisibility(View.INVISIBLE);
        } else if (fragment_travel_action_switch.getVisibility() != View.VISIBLE && !combinationTicketMode) {
            fragment_travel_action_switch.setVisibility(View.VISIBLE);
            // The switch starts transparent and disabled, then after 100 ms fades in over 400 ms;
            // it is enabled only in the end action, so it cannot be tapped while fading.
            fragment_travel_action_switch.setAlpha(0);
            fragment_travel_action_switch.setEnabled(false);
            fragment_travel_action_switch.animate()
                    .setStartDelay(100)
                    .alpha(1f)
                    .setDuration(400)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            fragment_travel_action_switch.setEnabled(true);
                        }
                    })
                    .start();
        }
    }

    /**
     * Any value other than VISIBLE removes the bubble; VISIBLE appends a new one without looking
     * for an existing one.
     */
    public final void showNoEntriesFoundInfoBubble(int vis) {
        if (vis != View.VISIBLE) {

            // remove no entries found info-bubble
            for (int i = recyclerAdapter.getItemCount() - 1; i >= 0; i--) {
                // Walks backwards so removing an item does not shift the indices still to be
                // checked; every INLINE_INFOBUBBLE item goes, whichever bubble it is.
                if (recyclerAdapter.getItems().get(i).getType() == ItemViewType.INLINE_INFOBUBBLE) {
                    recyclerAdapter.removeItem(i);
                }
            }

        } else {

            recyclerAdapter.
                    addItem(
                            new InlineInfoBubbleData.Builder()
                                    .arrowXPositionDp(200)
                                    .color(R.color.ticketshop_verspaetung_c4_5)
                                    .titleText("#relation.autosuggest.noEntriesFound.header")
                                    .messageText("#relation.autosuggest.noEntriesFound.text")
                                    .swipeable(true)
                                    .icon(R.drawable.bubble_info, R.color.ticketshop_verspaetung_c4_5)
                                    .build()
                    );

        }
    }

    /**
     * A RetrofitError only leads to a dialog for the one server code handleRetrofitError checks;
     * other RetrofitErrors show nothing here. Either way the spinner and switch are hidden and the
     * list stays hidden as loadActions left it.
     */
    public final void onErrorDuringLoading(Throwable error) {
        if (error instanceof RetrofitError) {
            handleRetrofitError((RetrofitError) error);
        } else {
            ErrorManager.resolveAndShowReport(error);
        }

        setLoadingVisibility(View.GONE);
        setSwitchVisible(false);
    }

    public final void handleRetrofitError(RetrofitError error) {
        // Wraps the Retrofit error to get the server's ErrorResponse; when none is found, or its
        // internal code is not 20003, nothing is shown.
        TsServerException tsServerException = new TsServerException(error);
        ErrorResponse errorResponse = tsServerException.getErrorResponse();

        if (errorResponse != null) {
            int apiInternalCode = errorResponse.getApiInternalCode();
            if (apiInternalCode == 20003) {
                showErrorDialog(errorResponse);
            }
        }
    }

    /**
     * Builds the dialog from the server's options; without options nothing is shown at all. The
     * primary button opens the via picker, the secondary one navigates home, and the dialog is
     * marked not cancelable.
     */
    public final void showErrorDialog(ErrorResponse errorResponse) {
        DialogHelper.Builder errorBuilder =
                new DialogHelper.Builder(getActivity(), "ERROR_DIALOG");

        ErrorResponse.Options dialogOption = errorResponse.getOptions();
        if (dialogOption != null) {
            ErrorResponse.Options.Action primaryAction = dialogOption.getPrimaryAction();
            if (primaryAction != null) {
                errorBuilder.positiveButtonText(primaryAction.getLabel());
                errorBuilder.positiveButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToVia();
                    }
                });
            }

            ErrorResponse.Options.Action secondaryAction = dialogOption.getSecondaryAction();
            if (secondaryAction != null) {
                errorBuilder.secondRowButtonText(secondaryAction.getLabel());
                errorBuilder.secondRowButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NavigationBus.getInstance().send(new NavigationEvent(Composition.HOME));
                    }
                });
            }

            errorBuilder.title(errorResponse.getTitle());
            errorBuilder.message(errorResponse.getMessage());

            errorBuilder.cancelable(false);

            errorBuilder.buildAndShow();
        }
    }

    /**
     * Opens the via picker for the current stations with the domain's stay upper limit and default
     * stay and the current via preselected; the choice returns through onActivityResult with
     * VIA_SELECT_REQUEST_CODE.
     */
    public final void goToVia() {
        Domain domainModel = DomainDataManager.getInstance().getModel().getDomain();
        ViaRelationActivity.IntentBuilder
                intentBuilder = ViaRelationActivity.intent(
                stationFrom,
                stationTo
        );
        intentBuilder.minStayMaxValue(domainModel.getViasMinStayUpperLimit());
        intentBuilder.defaultStay(domainModel.getViasMinStayUpperDefault());
        intentBuilder.via(via);

        intentBuilder.startForResult(this, VIA_SELECT_REQUEST_CODE);
    }

    /**
     * A fresh list comes in the server's direction, so the reverse flag from earlier switch taps
     * is reset before the items are shown.
     */
    public final void onTravelActionLoaded(TravelActionParameter params, List<TravelAction> list) {
        setLoadingVisibility(View.GONE);
        reverseTravelAction = false;
        setTravelActionsStateList(params, getTravelActionStateObjects(list));
    }

    /**
     * Each item is posted separately, item i after (i + 1) * 100 ms, so three items appear at 100,
     * 200 and 300 ms; the switch is shown before they arrive.
     */
    public void setTravelActionsStateList(final TravelActionParameter params, final List<TravelAction> travelActionsStateList) {
        recyclerView.setVisibility(View.VISIBLE);
        recyclerAdapter.clear();
        setSwitchVisible(!Utils.isNullOrEmpty(travelActionsStateList));

        for (int i = 0; i < travelActionsStateList.size(); i++) {
            final int pos = i;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerAdapter.addItem(new TravelActionData(travelActionsStateList.get(pos)));
                }
            }, (i + 1) * 100);
        }

        // The no-entries bubble is shown only for an empty list whose request had both a from and
        // a to station; with one or no station an empty list just removes the bubble.
        if (Utils.isNullOrEmpty(travelActionsStateList)) {
            if (params == null || (params.getTo() == null && params.getFrom() == null)) {
                showNoEntriesFoundInfoBubble(View.GONE);
            } else if (params.getTo() == null || params.getFrom() == null) {
                showNoEntriesFoundInfoBubble(View.GONE);
            } else {
                showNoEntriesFoundInfoBubble(View.VISIBLE);
            }
        } else {
            showNoEntriesFoundInfoBubble(View.GONE);
        }
    }


    /**
     * Otherwise the switch is GONE, so it takes no space.
     */
    public final void setSwitchVisible(boolean entriesFound) {
        if (entriesFound && !combinationTicketMode) {
            fragment_travel_action_switch.setVisibility(View.VISIBLE);
        } else {
            fragment_travel_action_switch.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the server order and drops what cannot be shown: entries without a product type, shop
     * entries while the shop toggle is off, and any type other than the three handled ones, which
     * are logged.
     */
    public final ObservableList<TravelAction> getTravelActionStateObjects(List<TravelAction> list) {
        ObservableList<TravelAction> result = new ObservableList<>();
        boolean isShopInOffCanvasEnabled = FeatureTogglesManager.isFeatureActive(FeatureKey.SHOP_IN_OFF_CANVAS);
        for (TravelAction travelAction : list) {
            ProductType productType = travelAction.getProductType();
            if (productType == null) {
                L.error(TAG, "getTravelActionStateObjects", "got unknown travel action type: %s", productType);
                continue;
            }

            switch (productType) {
                case SEASONTICKETS:
                    result.add(travelAction);
                    break;
                case TIMETABLE:
                    result.add(travelAction);
                    break;
                case SHOPENTRY:
                    if (isShopInOffCanvasEnabled) {
                        result.add(travelAction);
                    }
                    break;
                default:
                    L.error(TAG, "getTravelActionStateObjects", "got unknown travel action type: %s", productType);
                    break;
            }
        }
        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
        fireTrackEventOnce();
        // getDataFromBundle must run before the header and refresh code below, which read the
        // fields it sets.
        getDataFromBundle();

        // The header time includes the entry point only in combination mode.
        if (combinationTicketMode) {
            HeaderUpdateHelper.updateHeaderDateTimeWithConnectionDate(R.layout.header_ele_time,
                    currentSetDateTime, entrypointParcelable
            );
        } else {
            HeaderUpdateHelper.updateHeaderDateTimeWithConnectionDate(R.layout.header_ele_time, currentSetDateTime, null);
        }


        // Whether the list already has items is passed to validateSession; on false, onStart stops
        // before any subscription or reload.
        if (!validateSession(!Utils.isNullOrEmpty(recyclerAdapter.getItems()))) {
            return;
        }

        // A new CompositeSubscription is made on each start because onStop unsubscribes the
        // previous one.
        this.subscription = new CompositeSubscription();
        initBubbleSubscription();


        if (entrypointParcelable != null) {
            entryPoint = entrypointParcelable.getEntryPoint();
        }


        // Header via clicks are only listened for when via stops are enabled; the listener is
        // removed in onStop.
        if (FeatureTogglesManager.isFeatureActive(FeatureKey.VIA_STOPS_ENABLED)) {
            mHeaderSubscription = HeaderBus.getInstance().subscribe((event) -> {
                if (event.eventType.equals(HeaderBus.HeaderEventType.ELEMENT_CLICKED)) {
                    if (event.id == R.layout.header_ele_via) {
                        L.info(TAG, "onActivate", "Via clicked!!");
                        onHeaderViaClick();
                    }
                }
            });
        }

        DeeplinkHelper.showErrorIfAvailable();


        Bundle arguments = getArguments();

        // Reloads unless the arguments say the stations did not change. getBoolean gives false for
        // a missing key, so outside combination mode arguments without KEY_HEADER_STATION_CHANGED
        // reload; the key set to false skips the reload and keeps the current list; in combination
        // mode a missing key also skips it; the key set to true always reloads.
        if (arguments != null && (arguments.containsKey("KEY_HEADER_STATION_CHANGED")
                || combinationTicketMode) &&
                !arguments.getBoolean("KEY_HEADER_STATION_CHANGED")) {
            return;
        }

        // In combination mode the old list is dropped and shouldClearHeader is stored as false, so
        // onResume shows the entry point header instead of rebuilding the combination UI; the list
        // gets top padding and the switch stays hidden.
        if (combinationTicketMode) {
            recyclerAdapter.clear();
            shouldClearHeader = false;
            getArguments().putBoolean("KEY_SHOULD_CLEAR_HEADER", shouldClearHeader);
            recyclerView.setPadding(0, (int) getResources().getDimension(R.dimen.travel_action_list_padding_top), 0, 0);
            fragment_travel_action_switch.setVisibility(View.GONE);
        }

        refresh(stationFrom, stationTo, via);
    }

    /**
     * Removes the top padding set in onStart and adds the entry point bubble; entrypointParcelable
     * must be set, since the bubble reads its title.
     */
    public final void setCombinationTicketUI() {
        fragment_travel_action_switch.setVisibility(View.GONE);
        recyclerView.setPadding(0, 0, 0, 0);
        createInfoBubleForCombinationTicket();

    }

    /**
     * The bubble's title comes from the entry point and, unlike the no-entries bubble, it cannot
     * be swiped away.
     */
    public final void createInfoBubleForCombinationTicket() {
        recyclerAdapter.
                addItem(
                        new InlineInfoBubbleData.Builder()
                                .arrowXPositionDp(200)
                                .color(R.color.ticketshop_green)
                                .titleText(entrypointParcelable.getEntryPoint().getTitle().toString())
                                .messageText("#start.infobubble.enterFrom.text")
                                .swipeable(false)
                                .icon(R.drawable.bubble_info, R.color.ticketshop_green)
                                .build()
                );
    }

    /**
     * Overwrites the fields each time arguments exist: a missing key gives null or false, so
     * stations, date, passengers, entry point, filter and mode follow the bundle, while the via
     * only changes when KEY_VIA holds a non-null wrapper.
     */
    public final void getDataFromBundle() {
        Bundle args = getArguments();
        if (args != null) {
            currentSetDateTime = args.getParcelable("KEY_DATE_TIME");
            passengers = args.getParcelable("KEY_PASSENGERS");
            entrypointParcelable = args.getParcelable("KEY_ENTRYPOINT");
            combinationTicketMode = args.getBoolean("KEY_IS_COMBINATION_TICKET_MODE");
            connectionFilterDataModelView = args.getParcelable("KEY_CONNECTIONS_FILTER");
            shouldClearHeader = args.getBoolean("KEY_SHOULD_CLEAR_HEADER");


            stationFrom = args.getParcelable("KEY_HEADER_STATION_FROM");
            stationTo = args.getParcelable("KEY_HEADER_STATION_TO");

            if (args.containsKey("KEY_VIA")) {
                ViaParcelable viaParcelable = args.getParcelable("KEY_VIA");
                if (viaParcelable != null) {
                    via = viaParcelable.getVia();
                }
            }
        }

        // The date becomes a DateInputWithConnection that keeps its value and whether the user
        // chose it, so the cast in startConnectionFragmentTimeTable holds; with no date, now is
        // used as not chosen by the user.
        if (currentSetDateTime == null) {
            currentSetDateTime = new DateInputWithConnection(DateTime.now(), false);
        } else if (!(currentSetDateTime instanceof DateInputWithConnection)) {
            currentSetDateTime = new DateInputWithConnection(
                    currentSetDateTime.getDateTime(), currentSetDateTime.wasChosenByUser());
        }

        if (this.passengers == null || this.passengers.getNrOfItems() > 0) {
            this.passengers = PassengerHelper.createDefaultActivePassengers();
        }

        // Without a filter view in the arguments, connectionFilterData keeps its previous value.
        if (connectionFilterDataModelView != null) {
            connectionFilterData = connectionFilterDataModelView.getConnectionsFilter();
        }
    }

    public final void onHeaderViaClick() {
        goToVia();
    }

    /**
     * Only a confirmed via selection is stored. It goes into the arguments together with the
     * station-changed flag, so the next onStart reads it in getDataFromBundle and runs a new
     * refresh. The result comes after onStart has read the arguments, so they are read again and
     * the list is refreshed with the via at once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != VIA_SELECT_REQUEST_CODE) {
            return;
        }
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        // getArguments is used without a null check, so this path relies on the fragment having
        // arguments.
        Bundle args = getArguments();

        args.putParcelable("KEY_VIA", new ViaParcelable(ViaRelationActivity.getViaFromResult(data)));
        args.putBoolean("KEY_HEADER_STATION_CHANGED", true);
        getDataFromBundle();
        refresh(stationFrom, stationTo, via);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the header layout with the via element only when both stations are set, outside
        // combination mode, after a 500 ms delay, unless the screen has been left by then (its
        // header would stay on the next screen, e.g. the routes or a route's offers).
        if (FeatureTogglesManager.isFeatureActive(FeatureKey.VIA_STOPS_ENABLED) && !combinationTicketMode) {
            if (stationTo != null && stationFrom != null) {
                RxUtils.delay(500, new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (NavigationManager.getActiveComposition() == Composition.TRAVEL_ACTIONS) {
                            HeaderManager.getInstance().showComposition(R.array.header_composition_travelactions_with_via);
                        }
                    }
                });
            }
        }


        // The header branch is picked in order: any station outside combination mode shows the
        // stations; combination mode with an entry point and shouldClearHeader true rebuilds the
        // combination UI; combination mode with only the parcel shows the entry point header;
        // anything else clears the connection header.
        if ((stationTo != null || stationFrom != null) && !combinationTicketMode) {
            HeaderUpdateHelper.updateConnectionHeader(stationFrom, stationTo);
        } else if (entryPoint != null && combinationTicketMode && shouldClearHeader) {
            setCombinationModeUI();

        } else if (entrypointParcelable != null && combinationTicketMode) {
            HeaderUpdateHelper.updateConnectionHeader(entrypointParcelable);

        } else {
            HeaderUpdateHelper.clearConnection();
        }
        // Switch and via header elements are updated on every resume, whichever branch ran.
        HeaderUpdateHelper.updateSwitchHeader(combinationTicketMode);
        HeaderUpdateHelper.updateHeaderVia(via != null);
    }

    /**
     * Clears the header and the list before setCombinationTicketUI adds the entry point bubble, so
     * that bubble ends up as the only item.
     */
    public final void setCombinationModeUI() {
        HeaderUpdateHelper.clearConnection();
        recyclerAdapter.clear();
        setCombinationTicketUI();
        HeaderUpdateHelper.updateConnectionHeader(entrypointParcelable);
    }

    @Override
    public void onStop() {
        // The GPS listener is removed so a location arriving after the stop does not start a load;
        // subscription is not nulled because onStart replaces it.
        super.onStop();
        unsubscribeGpsManager();
        if (subscription != null) { // unsubscribe observable
            subscription.unsubscribe();
        }
        if (mHeaderSubscription != null) { // unsubscribe observable
            mHeaderSubscription.unsubscribe();
            mHeaderSubscription = null;
        }
    }

    public final void unsubscribeGpsManager() {
        if (gpsManager != null) {
            gpsManager.removeLocationListener();
            gpsManager = null;
        }
    }

    /**
     * The focus ids 0 and 1 go onto the given station objects, which
     * startConnectionFragmentTimeTable passes as the fragment's own fields; navigation then runs
     * over the NavigationBus.
     */
    public final void startConnectionFragment(ConnectionParameter params, StationInApp stationFrom, StationInApp stationTo, Bundle travelActionBundle) {
        Bundle bundle = ConnectionsPresentationModel
                .createConnectionsBundleFromConnectionsParameter(params,
                        travelActionBundle, false);
        stationFrom.setFocusId(0);
        stationTo.setFocusId(1);

        NavigationBus.getInstance().navigate(Composition.CONNECTIONS, bundle);
    }

    public final void refresh(StationInApp stationFrom, StationInApp stationTo, Via via) {

        String datetime;
        // A date the user chose, or one without an implicit date, is sent as is; otherwise the
        // implicit date is sent.
        if (currentSetDateTime.wasChosenByUser() ||
                currentSetDateTime.getImplicitDateTime() == null) {
            datetime = currentSetDateTime.getDateTime().
                    toString(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS.getFormatter());
        } else {
            datetime = currentSetDateTime.getImplicitDateTime().
                    toString(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS.getFormatter());
        }

        TravelActionParameter.TravelActionParameterBuilder builder = TravelActionParameter.TravelActionParameterBuilder.builder();

        // A missing station is left out of the request; the via is always passed, possibly null.
        if (stationFrom != null) {
            builder.from(stationFrom.getNumber(), stationFrom.buildName());
        }
        if (stationTo != null) {
            builder.to(stationTo.getNumber(), stationTo.buildName());
        }

        builder.via(via);
        // Entry point id and shop entry name are only sent in combination mode with an entry
        // point; the name is null when the argument is absent.
        if (combinationTicketMode && entryPoint != null) {
            builder.entryPointId(entryPoint.getId());

            String shopEntryPointName = getArguments().getString(KEY_SHOP_ENTRY_POINT_NAME);
            builder.shopEntryName(shopEntryPointName);
        }

        builder.datetime(datetime);

        loadActions(builder.build());
    }

    /**
     * Swiping away an inline bubble removes every inline bubble from the adapter's items; the
     * subscription ends with the others in onStop.
     */
    public final void initBubbleSubscription() {
        subscription.add(
                InfoBubbleBus.getInstance().toObserverable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<InfoBubbleEvent>() {
                            @Override
                            public void call(InfoBubbleEvent infoBubbleEvent) {
                                InfoBubbleEvent.InfoBubbleEventType infoBubbleEventType = infoBubbleEvent.getInfoBubbleEventType();
                                InfoBubbleEvent.InfoBubbleType infoBubbleType = infoBubbleEvent.getInfoBubbleType();

                                if (InfoBubbleEvent.InfoBubbleEventType.INLINE.equals(infoBubbleEventType)
                                        && InfoBubbleEvent.InfoBubbleType.SWIPED_OUT.equals(infoBubbleType)) {
                                    showNoEntriesFoundInfoBubble(View.GONE);
                                }
                            }
                        }
                                , RxUtils.stdErrorHandler)
        );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_travel_action_recycle_view);
        recyclerView.addOnScrollListener(new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                HeaderShadowBus.send(new HeaderShadowBus.HeaderShadowEvent(newState));
            }
        });
    }

    /**
     * Steps run in this order: session check, null check, clearing the shared infocard selections,
     * moving a past default date to now, then the product type check, a login prompt for entry
     * points that need registration, and the branch per type.
     */
    public void onTravelActionClicked(TravelAction travelAction) {
        if (!validateSession(!Utils.isNullOrEmpty(recyclerAdapter.getItems()))) {
            return;
        }

        if (travelAction == null) {
            return;
        }

        Bundle args = new Bundle();
        args.putParcelable("KEY_TRAVEL_ACTION", new TravelActionParcelable(travelAction));
        // These shared selections are cleared before the type checks, so even a tap that ends in
        // an error report or the login prompt clears them.
        SharedDataBus.getInstance().getSharedData().selectedRfInfocard = null;
        SharedDataBus.getInstance().getSharedData().selectedRtaInfocard = null;
        SharedDataBus.getInstance().getSharedData().selectedRtfInfocard = null;
        SharedDataBus.getInstance().getSharedData().setSelectedTicketInfocard(null);
        SharedDataBus.getInstance().getSharedData().snackbarForRFCardsEnabled = true;


        // Only a date the user did not choose is moved to now; a past date the user picked is
        // kept.
        if (currentSetDateTime != null
                && !currentSetDateTime.wasChosenByUser() && DateUtils.isInPast(currentSetDateTime.getDateTime())) {
            currentSetDateTime.setDateTime(DateUtils.getNow());
        }

        if (travelAction.getProductType() == null) {
            ErrorManager.showReport(ErrorInfo.GENERAL_ERROR, new Exception("unknown travel action product type"));
            return;
        }

        // A logged-out user tapping an action whose entry point needs registration gets the login
        // screen and no navigation.
        if (travelAction.getEntryPoint() != null
                && travelAction.getEntryPoint().isRegistrationRequired()
                && !UserHelper.isUserLoggedIn()) {
            LoginHelper.showLogin(getActivity());
            return;
        }

        switch (travelAction.getProductType()) {
            case TIMETABLE:
                // The timetable path passes on the stored sort order, which is 0 when none was
                // stored.
                args.putInt("KEY_SORT_CONNECTIONS_BY", getArguments().getInt("KEY_SORT_CONNECTIONS_BY"));
                startConnectionFragmentTimeTable(travelAction, args);
                break;
            case SEASONTICKETS:
                // For season tickets the fragment's stations and via follow the tapped action
                // before the route search bundle is built with the current reverse flag.
                stationFrom = new StationInApp(travelAction.getFrom());
                stationTo = new StationInApp(travelAction.getTo());
                via = travelAction.getVia();
                Bundle bundle = RouteSearchFragment.createRouteSearchBundle(currentSetDateTime, travelAction,
                        passengers, connectionFilterDataModelView, reverseTravelAction);
                NavigationBus.getInstance().send(new NavigationEvent(Composition.ROUTE_SEARCH, bundle));
                break;
            case SHOPENTRY:
                // A shop entry opens connections when it has no entry point or in combination
                // mode, the shop flow when its entry point is valid, and an error report
                // otherwise; with the shop toggle off the tap does nothing.
                boolean isShopInOffCanvasEnabled = FeatureTogglesManager.isFeatureActive(FeatureKey.SHOP_IN_OFF_CANVAS);

                if (!isShopInOffCanvasEnabled) {
                    return;
                }

                if (travelAction.getEntryPoint() == null || combinationTicketMode) {
                    args.putBoolean("KEY_IS_COMBINATION_TICKET_MODE", combinationTicketMode);
                    startConnectionFragmentTimeTable(travelAction, args);
                }

                // when entry point exist and valid
                else if (ShopHelper.isEntryPointValid(travelAction.getEntryPoint())) {
                    ShopHelper.onValidEntryPointReceived(
                            travelAction.getEntryPoint(), currentSetDateTime, travelAction.getShopEntryName(),
                            false, null);
                }

                // when entry point is invalid
                else {
                    ErrorManager.showReport(ErrorInfo.SHOP_ENTRYPOINT_ERROR, null);
                }

                break;

            default:
                // Product types without a branch only show a toast naming the type.
                AppManager.getInstance().showToast("TicketTyp '" + travelAction.getProductType() + "' wird noch nicht unterstuetzt");
                break;
        }
    }

    /**
     * Points the fragment's stations and via at the tapped action, then builds the connection
     * request from it and hands over to startConnectionFragment.
     */
    public final void startConnectionFragmentTimeTable(TravelAction travelAction, Bundle travelActionBundle) {
        stationTo = new StationInApp(travelAction.getTo());
        stationFrom = new StationInApp(travelAction.getFrom());
        via = travelAction.getVia();

        if (!combinationTicketMode) {
            // The header connection is updated from the action only outside combination mode.
            HeaderUpdateHelper.updateConnection(travelAction, null);
        }


        // The fragment's own entry point wins over the action's; when neither exists, no
        // KEY_ENTRYPOINT is added.
        if (entryPoint != null) {
            travelActionBundle.putParcelable("KEY_ENTRYPOINT", new EntrypointParcelable(entryPoint));
        } else if (travelAction.getEntryPoint() != null) {
            travelActionBundle.putParcelable("KEY_ENTRYPOINT", new EntrypointParcelable(travelAction.getEntryPoint()));
        }


        // A filter from the arguments wins; the entry point's filter only fills a missing one, and
        // since it is kept in the field it is reused on later taps.
        if (connectionFilterData == null &&
                travelAction.getEntryPoint() != null) {
            connectionFilterData = travelAction.getEntryPoint().getFilter();
        }

        ConnectionParameter.Builder builder = new ConnectionParameter.Builder();
        builder.travelActionId(travelAction.getId());
        builder.reverse(reverseTravelAction);
        builder.filter(connectionFilterData);
        builder.passengers(new OfferPassengersTypeAdapter().toJson(passengers));
        builder.shopEntryName(travelAction.getShopEntryName());

        // The cast relies on getDataFromBundle's conversion; the same formatted date is sent as
        // arrival or departure depending on isDepartureDate.
        if (!((DateInputWithConnection) currentSetDateTime).isDepartureDate()) {
            final String dateString = DateUtils.convertDateToString(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, currentSetDateTime.getDateTime());
            builder.datetimeArrival(dateString);
        } else {
            final String dateString = DateUtils.convertDateToString(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, currentSetDateTime.getDateTime());
            builder.datetimeDeparture(dateString);
        }
        // Stations use the action's number and name here, not the StationInApp names refresh
        // builds.
        if (travelAction.getFrom() != null) {
            builder.from(travelAction.getFrom().getNumber(), travelAction.getFrom().getName());
        }
        if (travelAction.getTo() != null) {
            builder.to(travelAction.getTo().getNumber(), travelAction.getTo().getName());
        }

        if (travelAction.getEntryPoint() != null) {
            builder.entryPointId(travelAction.getEntryPoint().getId());
        }

        startConnectionFragment(builder.build(), stationFrom, stationTo, travelActionBundle);
    }

    /**
     * Flips the direction locally without a new request: TIMETABLE and SEASONTICKETS items swap
     * their ends in place and are redrawn, shop entries stay as they are, and reverseTravelAction
     * records the flip for later requests.
     */
    public final void changeAllFromTo() {

        reverseTravelAction = !reverseTravelAction;

        ArrayList<RecyclerViewData> items = recyclerAdapter.getItems();
        int count = items.size();
        for (int i = 0; i < count; i++) {
            RecyclerViewData data = items.get(i);

            if (data instanceof TravelActionData) {
                TravelActionData travelActionData = (TravelActionData) data;

                switch (travelActionData.getTravelAction().getProductType()) {
                    case TIMETABLE:
                    case SEASONTICKETS:
                        travelActionData.getTravelAction().switchFromTo();
                        recyclerAdapter.notifyItemChanged(i);
                        break;
                }
            }
        }

        // With both stations they are swapped through copies; with only one, it moves to the other
        // side and an empty StationInApp takes its place, so from A with no to becomes an empty
        // from and to A. With neither, nothing changes.
        if (stationFrom != null && stationTo != null) {
            StationInApp tmpStationFrom = new StationInApp(stationTo);
            StationInApp tmpStationTo = new StationInApp(stationFrom);
            stationFrom = tmpStationFrom;
            stationTo = tmpStationTo;
        } else if (stationFrom != null) {
            stationTo = new StationInApp(stationFrom);
            stationFrom = new StationInApp();
        } else if (stationTo != null) {
            stationFrom = new StationInApp(stationTo);
            stationTo = new StationInApp();
        }

        // Writing the stations back makes the next getDataFromBundle, in onStart or after a date
        // or via result, see the swapped order.
        this.getArguments().putParcelable("KEY_HEADER_STATION_FROM", stationFrom);
        this.getArguments().putParcelable("KEY_HEADER_STATION_TO", stationTo);

        HeaderUpdateHelper.updateConnectionHeader(stationFrom, stationTo);
    }

    /**
     * Removes the row at once and asks the server to delete the action; on success any actions the
     * server sends back are appended, on failure the row is put back where it was.
     */
    public void onTravelActionDismissed(final int position) {
        // A position of -1 is ignored.
        if (position == -1) {
            return;
        }

        final RecyclerViewData travelActionState = recyclerAdapter.getItems().get(position);

        if (!(travelActionState instanceof TravelActionData)) {
            return;
        }

        // The row is marked dismissed before removal; the error handler clears the mark again.
        travelActionState.setDismissed(true);
        recyclerAdapter.removeItem(position);

        FacadeRestClientProvider
                .getInstance()
                .getOffersFacade()
                .removeTravelAction(((TravelActionData) travelActionState).getTravelAction().getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<TravelActionDeleteParameter>() {
                            @Override
                            public void call(TravelActionDeleteParameter travelActionDeleteParameter) {

                                if (Utils.isNullOrEmpty(travelActionDeleteParameter.getResponseList())) {
                                    return;
                                }

                                for (TravelAction travelAction : travelActionDeleteParameter.getResponseList()) {
                                    recyclerAdapter.addItem(new TravelActionData(travelAction));
                                }

                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                travelActionState.setDismissed(false);
                                // If the list is now exactly as long as the old position the row
                                // was last and is appended: with three rows, dismissing index 2
                                // leaves two, so it goes back at the end. Otherwise it is inserted
                                // at its old index.
                                if (recyclerAdapter.getItems().size() == position) {
                                    recyclerAdapter.addItem(new TravelActionData(((TravelActionData) travelActionState).getTravelAction()));
                                } else {
                                    recyclerAdapter.addItem(new TravelActionData(((TravelActionData) travelActionState).getTravelAction()), position);
                                }
                                ErrorManager.resolveAndShowReport(throwable);
                            }
                        }
                );

    }

    @Override
    public Fragment newInstance() {
        return new TravelActionsFragment();
    }

    @Override
    public void onLoadFinished(Loader<ErrorHandledAsyncTaskLoader.AsyncResult<List<TravelAction>>> loader, ErrorHandledAsyncTaskLoader.AsyncResult<List<TravelAction>> result) {
        // The finally block hides the spinner even when the success or error path throws; the cast
        // holds because onCreateLoader only creates TravelActionAsyncTaskLoader.
        try {
            if (result.mThrowable == null) {
                onTravelActionLoaded(((TravelActionAsyncTaskLoader) loader).getParam(), result.mData);
            } else {
                onErrorDuringLoading(result.mThrowable);
            }
        } finally {
            setLoadingVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader<ErrorHandledAsyncTaskLoader.AsyncResult<List<TravelAction>>> loader) {
        loader.reset();
    }

    @Override
    public Loader<ErrorHandledAsyncTaskLoader.AsyncResult<List<TravelAction>>> onCreateLoader(int id, Bundle args) {
        // Rebuilds the parameter from the bundle requestTravelActionList wrote; each restart
        // creates a new loader with a fresh lockObject, so each restart makes a new request.
        TravelActionParameterParcelable param = (args != null) ?
                (TravelActionParameterParcelable) args.getParcelable("travelActionParam") :
                null;

        return new TravelActionAsyncTaskLoader(getActivity(),
                param.mParam);
    }

    public void updateDate(DateTime datetime, boolean wasChosenByUser) {
        HeaderUpdateHelper.updateDateWithConnectionsFromDatePicker(datetime, wasChosenByUser, this);
        // the picker's result comes after onStart has read the arguments and updated the header
        getDataFromBundle();
        // As in onStart, the header time includes the entry point only in combination mode.
        HeaderUpdateHelper.updateHeaderDateTimeWithConnectionDate(R.layout.header_ele_time, currentSetDateTime,
                combinationTicketMode ? entrypointParcelable : null);
    }

    @Override
    public void setArguments(Bundle args) {
        // merge into the existing arguments instead of replacing them
        Bundle thisBundle = getArguments();
        // Only the keys listed below are copied; any other key in args, such as KEY_ENTRYPOINT,
        // KEY_IS_COMBINATION_TICKET_MODE or KEY_SHOP_ENTRY_POINT_NAME, is dropped once arguments
        // exist, while the first call stores args whole.
        if (thisBundle != null) {
            if (args.containsKey("KEY_HEADER_STATION_FROM")) {
                thisBundle.putParcelable("KEY_HEADER_STATION_FROM", args.getParcelable("KEY_HEADER_STATION_FROM"));
            }

            if (args.containsKey("KEY_HEADER_STATION_TO")) {
                thisBundle.putParcelable("KEY_HEADER_STATION_TO", args.getParcelable("KEY_HEADER_STATION_TO"));
            }

            if (args.containsKey("KEY_HEADER_STATION_CHANGED")) {
                thisBundle.putBoolean("KEY_HEADER_STATION_CHANGED", args.getBoolean("KEY_HEADER_STATION_CHANGED"));
            }

            if (args.containsKey("KEY_DATE_TIME")) {
                thisBundle.putParcelable("KEY_DATE_TIME", args.getParcelable("KEY_DATE_TIME"));
            }

            if (args.containsKey("KEY_CONNECTIONS_FILTER")) {
                thisBundle.putParcelable("KEY_CONNECTIONS_FILTER", args.getParcelable("KEY_CONNECTIONS_FILTER"));
            }

            if (args.containsKey("KEY_PASSENGERS")) {
                thisBundle.putParcelable("KEY_PASSENGERS", args.getParcelable("KEY_PASSENGERS"));
            }

            if (args.containsKey("KEY_TRAVEL_ACTION")) {
                thisBundle.putParcelable("KEY_TRAVEL_ACTION", args.getParcelable("KEY_TRAVEL_ACTION"));
            }

            if (args.containsKey("KEY_VIA")) {
                thisBundle.putParcelable("KEY_VIA", args.getParcelable("KEY_VIA"));
            }

            if (args.containsKey("KEY_SORT_CONNECTIONS_BY")) {
                thisBundle.putInt("KEY_SORT_CONNECTIONS_BY", args.getInt("KEY_SORT_CONNECTIONS_BY"));
            }
        } else {
            super.setArguments(args);
        }
    }
}
