/*
 * Shows a user's infocards (ticket, RTA, RTF and RF cards) in a RecyclerView and turns taps, star
 * taps and delete swipes into shared-data updates, navigation events and server calls. On start it
 * registers with AllInfocardsFromApiLoader and InfocardDatabaseManager, subscribes to
 * SharedDataBus, shows the cards already in the database and then lets the subclass trigger an API
 * load; onStop undoes each of these. Database events are posted to mHandler and merged into the
 * adapter by infocard id, so unchanged cards keep their rows and changed ones are replaced in
 * place. Deleting hides the row at once, offers an undo snackbar and calls the server only after a
 * delay, putting the row back on undo, offline or failure.
 */
package at.talrerix.ts.infocards.ui.home_or_archive.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.Via;
import at.talrerix.ts.api.core.model.infocards.Infocard;
import at.talrerix.ts.api.core.model.infocards.InfocardType;
import at.talrerix.ts.api.core.model.offers.OffersRequest;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.api.core.model.postcheckout.AcquisitionInfo;
import at.talrerix.ts.api.core.model.shop.EntryPoint;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartErrorResponse;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartRequest;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.ErrorInfo;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.core.TsFragment;
import at.talrerix.ts.infocards.InfocardApiEventListener;
import at.talrerix.ts.infocards.InfocardDatabaseManager;
import at.talrerix.ts.infocards.InfocardEvent;
import at.talrerix.ts.infocards.InfocardEventListener;
import at.talrerix.ts.infocards.InfocardInSortedList;
import at.talrerix.ts.infocards.LocationProvider;
import at.talrerix.ts.infocards.RfInfocardFromDatabase;
import at.talrerix.ts.infocards.RtaInfocardFromDatabase;
import at.talrerix.ts.infocards.RtfInfocardFromDatabase;
import at.talrerix.ts.infocards.TicketInfocardFromDatabase;
import at.talrerix.ts.infocards.internal.AllInfocardsFromApiLoader;
import at.talrerix.ts.infocards.internal.InfocardHelper;
import at.talrerix.ts.infocards.ui.home_or_archive.views.OnClickCallback;
import at.talrerix.ts.infocards.ui.home_or_archive.views.RtaRtfRfViewHolder;
import at.talrerix.ts.model.ConnectionHelper;
import at.talrerix.ts.model.ConnectionState;
import at.talrerix.ts.model.EntrypointParcelable;
import at.talrerix.ts.model.OffersRequestParcelable;
import at.talrerix.ts.model.SelectionParcelable;
import at.talrerix.ts.passenger.model.OfferPassengersTypeAdapter;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.passenger.model.TransportObject;
import at.talrerix.ts.passenger.validation.PassengerValidationActivity;
import at.talrerix.ts.rxbus.CallFinishedListener;
import at.talrerix.ts.rxbus.ClockBus;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.OffersDataBus;
import at.talrerix.ts.rxbus.SharedData;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.rxbus.ShoppingCartBus;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.NetworkUtils;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.SnackbarHelper;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.vias.ViaParcelable;
import at.talrerix.ts.viewmodel.connections.ConnectionParcelable;
import at.talrerix.ts.views.TsLoadingSpinner;
import at.talrerix.ts.views.recyclerview.animators.FadeInRightAnimator;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;
import at.talrerix.ts.views.recyclerview.v2.RecyclerAdapter;
import at.talrerix.ts.views.recyclerview.v2.RecyclerView;
import at.talrerix.ts.views.recyclerview.v2.item.data.InfocardData;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;
import at.talrerix.ts.views.recyclerview.v2.item.data.RfInfocardData;
import at.talrerix.ts.views.recyclerview.v2.item.data.RtaInfocardData;
import at.talrerix.ts.views.recyclerview.v2.item.data.RtfInfocardData;
import at.talrerix.ts.views.recyclerview.v2.item.data.TicketInfoCardMultiplierData;
import at.talrerix.ts.views.recyclerview.v2.item.data.TicketInfocardData;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;

import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.util.List;

import org.joda.time.DateTime;

import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Implements both listener interfaces so the static registries can call back into this fragment;
 * it is registered only between onStart and onStop. Subclasses supply the dismissable types, the
 * API trigger and the archive option.
 */
public abstract class FragmentWithInfocardList extends TsFragment implements InfocardEventListener, InfocardApiEventListener {


    /**
     * Used as the log tag and as the prefix of the tags passed to AllInfocardsFromApiLoader, so
     * those tags always name this base class, never the subclass.
     */
    public static final String TAG = FragmentWithInfocardList.class.getSimpleName();
    /**
     * Passed to PassengerValidationActivity.startForResult and matched in onActivityResult; it has
     * to differ from the permission request code 1 used for the PDF storage permission.
     */
    private static final int REQUEST_CODE_PASSENGER_VALIDATION = 6890;
    /**
     * Passed to every InfocardDatabaseManager.queryAllCards call; setArchiveOption refuses null.
     */
    public InfocardDatabaseManager.ArchiveOption archiveOption;
    /**
     * Built once in onViewCreated and kept while the view is destroyed and recreated, so its items
     * outlive the view. Its listeners are cleared in onDestroyView and set again in onViewCreated.
     */
    public RecyclerAdapter adapter;
    public RecyclerView recyclerView;
    public TsLoadingSpinner progressbar;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment;
     * database callbacks are posted here, and onStop drops every pending post.
     */
    public final Handler mHandler = new Handler();
    /**
     * Created lazily in the first onStart against the activity's bottom_error_container and
     * dismissed in every onStop.
     */
    public SnackbarHelper snackbarHelper;
    public final OfferPassengersTypeAdapter mOfferPassengersTypeAdapter = new OfferPassengersTypeAdapter();
    /**
     * Set by initDataSubscription in onStart and released and nulled in onStop.
     */
    public Subscription mDataSubscription;
    public Subscription mBackSubscription;
    /**
     * Pending delayed server delete started by doInfocardDelete; the snackbar undo action
     * unsubscribes it to cancel the call before it runs.
     */
    public Subscription delayedDelete;



    /**
     * If the card has connections, the id of the first one becomes the current selection. The card
     * is stored as the infocard to change in every case, null included, and the RTF detail screen
     * is opened. A null card or an empty connection list skips only the selection step.
     */
    public static void onRtfStarClick(RtfInfocardFromDatabase rtfInfocard) {
        if (rtfInfocard != null && !Utils.isNullOrEmpty(rtfInfocard.getConnections())) {
            Selection selection = new Selection();
            selection.setConnectionId(rtfInfocard.getConnections().get(0).getId());
            SharedDataBus.getInstance().getSharedData().setCurrentSelection(selection);
        }
        SharedDataBus.getInstance().setInfocardToChange(rtfInfocard);
        Bundle value = new Bundle();
        value.putInt("CALLER_ID", 0);
        NavigationBus.getInstance().send(new NavigationEvent(Composition.RTF_INFOCARD_DETAIL, value));
    }

    /**
     * Uses the runtime class, so log lines from the shared lifecycle methods name the concrete
     * subclass rather than this base class.
     */
    public final String getSubclassName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Every view creation sets a new layout manager, adapter binding and animator, because the
        // RecyclerView is new each time even when the adapter is reused.
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        // Keeps the old adapter and its items when the view is recreated; only the first creation
        // builds one.
        if (adapter == null) {
            // Action-button callback for ticket cards. The acquisition type comes from the order
            // item's acquisition info when there is an order item, otherwise from the card itself.
            // Only PDF acquisitions on API 23 and above need the runtime WRITE_EXTERNAL_STORAGE
            // check; every other case runs the action at once.
            adapter = new RecyclerAdapter(new OnClickCallback() {
                @Override
                public void callback(TicketInfocardFromDatabase offerData) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && (offerData.getOrderItem() != null
                            ? offerData.getOrderItem().getAcquisitionInfo().getType() :
                            offerData.getAcquisitionType()) == AcquisitionInfo.AcquisitionType.PDF) {
                        int permissionCheck = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        // When the permission is missing, the action is not run here;
                        // onRequestPermissionsResult runs it once request code 1 comes back
                        // granted.
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(requireActivity(),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1);
                        } else {
                            adapter.onActionBtnClick();
                        }
                    } else {
                        adapter.onActionBtnClick();
                    }
                }
            });
        }

        recyclerView.setAdapter(adapter);
        // Change animations are turned off, so the in-place replacements done by adapter.setItem
        // in addOrUpdateItem swap the row without a change animation.
        recyclerView.setItemAnimator(new FadeInRightAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);


        progressbar = view.findViewById(R.id.progressBar);

        // The three listener setters dereference the adapter, so they must run after it has been
        // created and attached above.
        setRtaRtfRtDeleteIconClick();

        setRtaRtfStarClickListener();

        setRfRtfRtaClickListener();

        // The superclass hook runs last, after the list, adapter and progress bar are in place.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                adapter.onActionBtnClick();
            } else {
                Toast.makeText(requireContext(), Wording.getString("#coupon.detail.error.missingFilePermission"), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Star taps open the RTA or RTF detail screen; star taps on any other item type are ignored.
     */
    public void setRtaRtfStarClickListener() {

        adapter.setRtaRtfStarIconClickListener(new RtaRtfRfViewHolder.RtaRtfStarIconClickListener() {
            @Override
            public void onStarIconClicked(int infocardPosition) {

                // Returns early on an empty list; otherwise the reported position indexes the
                // adapter's items directly.
                if (adapter.getItems().size() == 0) {
                    return;
                }

                RecyclerViewData clickedRecyclerViewData = adapter.getItems().get(infocardPosition);
                switch (clickedRecyclerViewData.getType()) {
                    case RTA_INFOCARD:
                        onRtaStarClick((RtaInfocardData) clickedRecyclerViewData);
                        break;
                    case RTF_INFOCARD:
                        RtfInfocardData rtfInfocardData = (RtfInfocardData) clickedRecyclerViewData;
                        onRtfStarClick(rtfInfocardData.getRtfInfocardFromDatabase());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Row taps on RTA, RTF and RF cards start a purchase or a connection search; ticket cards are
     * handled by the OnClickCallback given to the adapter instead. For RTF the selected connection
     * is passed along so the search starts at that connection's departure.
     */
    public void setRfRtfRtaClickListener() {
        adapter.setRtaRtfRfClickListener(new RtaRtfRfViewHolder.RtaRtfRfClickListener() {
            @Override
            public void onRtaRtfRfClicked(int infocardPosition) {

                if (adapter.getItems().size() == 0) {
                    return;
                }

                RecyclerViewData clickedRecyclerViewData = adapter.getItems().get(infocardPosition);

                switch (clickedRecyclerViewData.getType()) {
                    case RTA_INFOCARD:
                        onRtaClicked((RtaInfocardData) clickedRecyclerViewData);
                        break;
                    case RTF_INFOCARD:
                        RtfInfocardData rtfInfocardData = (RtfInfocardData) clickedRecyclerViewData;
                        onRtfClicked(rtfInfocardData.getRtfInfocardFromDatabase(), rtfInfocardData.getSelectedConnection());
                        break;
                    case RF_INFOCARD:
                        onRfClicked(((RfInfocardData) clickedRecyclerViewData).getRfInfocardFromDatabase());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The row is removed from the adapter before anything else, so it disappears at once;
     * doInfocardDelete gets the item and its old position so it can put the row back. An item
     * whose type is not in getDismissableTypes is logged and left in the list.
     */
    public final void setRtaRtfRtDeleteIconClick() {

        adapter.setDeleteButtonClickListener(new RecyclerView.DeleteButtonClickListener() {
            @Override
            public void onItemDeleted(int itemAdapterPosition) {
                final RecyclerViewData item = adapter.getItems().get(itemAdapterPosition);

                if (getDismissableTypes().contains(item.getType())) {
                    adapter.removeItem(itemAdapterPosition);

                    switch (item.getType()) {
                        case RTF_INFOCARD:
                            doInfocardDelete(((RtfInfocardData) item).getInfocardId(), InfocardType.RTF, item, itemAdapterPosition, item.getType());
                            break;
                        case RF_INFOCARD:
                            doInfocardDelete(((RfInfocardData) item).getInfocardId(), InfocardType.RF, item, itemAdapterPosition, item.getType());
                            break;
                        case RTA_INFOCARD:
                            doInfocardDelete(((RtaInfocardData) item).getInfocardId(), InfocardType.RTA, item, itemAdapterPosition, item.getType());
                            break;
                    }

                } else {
                    L.error(TAG, "setupDismiss", "found a dismissable item which should not be dismissable: %s", item);
                }
            }
        });
    }

    /**
     * Stores the RTA card as the infocard to change, then prepares shared data in one of three
     * ways before opening the RTA detail screen. With a connection offer that has a priced
     * infocard offer, the connection id becomes the current selection and the offer total goes
     * into OffersDataBus. With a connection offer but no infocard offer, only the connection is
     * stored as a ConnectionState. With no connection offer at all, the selection is reset.
     */
    public final void onRtaStarClick(RtaInfocardData rtaInfocard) {
        SharedDataBus.getInstance().setInfocardToChange(rtaInfocard.getRtaInfocardFromDatabase());

        if (rtaInfocard.getCurrentConnectionOffer() != null && rtaInfocard.getCurrentConnectionOffer().getInfocardOffer() != null) {
            Selection selection = new Selection();
            selection.setConnectionId(rtaInfocard.getCurrentConnectionOffer().getConnection().getId());
            OffersDataBus.getInstance().getOffersdata().totalPrice = rtaInfocard.getCurrentConnectionOffer().getInfocardOffer().getPrice().getTotal();
            SharedDataBus.getInstance().getSharedData().setCurrentSelection(selection);
        } else if (rtaInfocard.getCurrentConnectionOffer() != null) {
            ConnectionState.Builder builder = new ConnectionState.Builder();
            builder.connection(rtaInfocard.getCurrentConnectionOffer().getConnection());
            SharedDataBus.getInstance().setConnection(builder.build());
            if (rtaInfocard.getCurrentConnectionOffer().getInfocardOffer() != null) {
                OffersDataBus.getInstance().getOffersdata().totalPrice = rtaInfocard.getCurrentConnectionOffer().getInfocardOffer().getPrice().getTotal();
            }
        } else {
            SharedDataBus.getInstance().getSharedData().resetSelection();
        }

        Bundle value = new Bundle();
        value.putInt("CALLER_ID", 0);
        NavigationBus.getInstance().send(new NavigationEvent(Composition.RTA_INFOCARD_DETAIL, value));
    }

    /**
     * Nothing happens without a valid session. If no connection or offer has loaded yet, the card
     * falls back to a connection search. If there is no priced offer, or the connection has
     * already departed, the offer page opens. Only a still-future connection with an offer on a
     * two-click-buy card goes straight to the shopping cart call.
     */
    public final void onRtaClicked(RtaInfocardData rtaInfocard) {
        if (!validateSession(false)) {
            L.info(TAG, "onRtaClicked", "no valid session, ignore click");
            return;
        }
        if (rtaInfocard.getCurrentConnectionOffer() == null) {
            L.info(TAG, "onRtaClicked", "getCurrentConnectionOffer null. no connection loaded yet!");
            onRtaClickFallback(rtaInfocard.getRtaInfocardFromDatabase(), null);
        } else if (rtaInfocard.getCurrentConnectionOffer().getConnection() == null) {
            L.info(TAG, "onRtaClicked", "infocardOffer connection null");
            onRtaClickFallback(rtaInfocard.getRtaInfocardFromDatabase(), null);
        } else if (rtaInfocard.getCurrentConnectionOffer().getInfocardOffer() == null || ConnectionHelper.getDeparture(rtaInfocard.getCurrentConnectionOffer().getConnection()).isBefore(DateUtils.getNow())) {
            L.info(TAG, "onRtaClicked", "infocardOffer null");
            openOfferPageOnRtaClick(rtaInfocard);
        } else {
            if (rtaInfocard.getRtaInfocardFromDatabase().enableTwoClickBuy()) {
                L.info(TAG, "onRtaClicked", "infocardOffer isTwoClickBuy");
                makeShoppingCartCallAfterRtaClick(rtaInfocard);
            } else {
                openOfferPageOnRtaClick(rtaInfocard);
            }
        }
    }

    /**
     * Used when the RTA card has no usable connection yet. It records the card in shared data,
     * enables the RF snackbar flag and starts a connection search from the card's stations,
     * filter, vias and passengers, departing now, with no entry point.
     */
    public final void onRtaClickFallback(RtaInfocardFromDatabase rtaInfocard, RtaInfocardData.ConnectionOffer connectionOffer) {
        SharedDataBus.getInstance().getSharedData().selectedRtfInfocard = rtaInfocard;
        SharedDataBus.getInstance().getSharedData().snackbarForRFCardsEnabled = true;
        setViasToSharedData(rtaInfocard.getVia());

        ConnectionParameter.Builder connectionParameterBuilder = new ConnectionParameter.Builder();
        connectionParameterBuilder.from(rtaInfocard.getFrom().getNumber(), rtaInfocard.getFrom().getName());
        connectionParameterBuilder.to(rtaInfocard.getTo().getNumber(), rtaInfocard.getTo().getName());
        connectionParameterBuilder.filter(rtaInfocard.getFilter());
        connectionParameterBuilder.via(rtaInfocard.getVia());
        // Passengers travel as JSON produced by OfferPassengersTypeAdapter, the same form used in
        // the shopping cart request and the other connection searches.
        connectionParameterBuilder.passengers(mOfferPassengersTypeAdapter.toJson(rtaInfocard.getPassengers()));
        connectionParameterBuilder.datetimeDeparture(DateUtils.getNowInString());
        ConnectionParameter connectionParameter = connectionParameterBuilder.build();
        ConnectionHelper.startConnectionFragment(connectionParameter, null);
    }

    /**
     * Returns true only for a RetrofitError whose TsServerException reports API status 555
     * together with error code 10026; makeShoppingCartCallAfterRtaClick then falls back to the
     * offer page.
     */
    public final boolean checkIfShoppingCartLimitReached(Throwable throwable) {
        if (throwable instanceof RetrofitError) {
            TsServerException ex = new TsServerException((RetrofitError) throwable);

            if (ex.getApiStatus() == 555) {
                if (ex.getApiErrorCode() == 10026) {
                    L.warn(TAG, "Shopping cart max entries reached, go to offer page ...");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Any RetrofitError whose HTTP response has status 555 is treated as a request for passenger
     * details. The body is parsed into a ShoppingCartErrorResponse, its passenger JSON is turned
     * into Passengers, and PassengerValidationActivity starts for a result with the original
     * request. The method returns true even when parsing throws IOException (that error is
     * reported instead). A RetrofitError without a response, such as a network failure, returns
     * false.
     */
    public final boolean checkIfTravelersRequireNameEntry(Throwable throwable, ShoppingCartRequest shoppingCartRequest) {
        if (throwable instanceof RetrofitError) {
            RetrofitError ex = (RetrofitError) throwable;
            Response response = ex.getResponse();
            if (response == null) {
                return false;
            }
            if (response.getStatus() == 555) {
                ShoppingCartErrorResponse errorResponse = ErrorManager.parseErrorResponse(response.getBody(), ShoppingCartErrorResponse.class);
                try {
                    Passengers passengers = mOfferPassengersTypeAdapter.fromJson(errorResponse.getError().getData().getPassengers());
                    PassengerValidationActivity.startForResult(FragmentWithInfocardList.this, REQUEST_CODE_PASSENGER_VALIDATION, passengers, shoppingCartRequest);
                } catch (IOException e) {
                    ErrorManager.resolveAndShowReport(e);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Assumes the card's current connection offer and its connection are non-null; onRtaClicked
     * reaches the two-click path only after checking both. The request carries the card's
     * passengers, its infocard id and a selection holding the current connection id.
     */
    public final ShoppingCartRequest createShoppingCartRequest(RtaInfocardData rtaInfocard) {
        ShoppingCartRequest shoppingCartRequest = new ShoppingCartRequest();
        shoppingCartRequest.setPassengers(mOfferPassengersTypeAdapter.toJson(rtaInfocard.getRtaInfocardFromDatabase().getPassengers()));
        shoppingCartRequest.setInfocardId(rtaInfocard.getRtaInfocardFromDatabase().getId());

        Selection selection = new Selection();
        selection.setConnectionId(rtaInfocard.getCurrentConnectionOffer().getConnection().getId());
        shoppingCartRequest.setSelection(selection);
        return shoppingCartRequest;
    }

    /**
     * Requires a current connection offer with a connection; every caller reaches this only after
     * those are known to exist. The shared data is reset first, so the vias and
     * selectedRtaInfocard set afterwards are not wiped by the reset. The bundle carries the offers
     * request built from the infocard id and selection, the connection search parameters departing
     * now, the connection, passengers, via and an entry point marked relation-mandatory.
     */
    public final void openOfferPageOnRtaClick(RtaInfocardData rtaInfocard) {
        SharedDataBus.getInstance().reset();

        Selection selection = new Selection();
        selection.setConnectionId(rtaInfocard.getCurrentConnectionOffer().getConnection().getId());

        RtaInfocardFromDatabase rtaInfocardFromDatabase = rtaInfocard.getRtaInfocardFromDatabase();

        setViasToSharedData(rtaInfocardFromDatabase.getVia());

        ConnectionParameter.Builder connectionParameterBuilder = new ConnectionParameter.Builder();
        connectionParameterBuilder.from(rtaInfocardFromDatabase.getFrom().getNumber(), rtaInfocardFromDatabase.getFrom().getName());
        connectionParameterBuilder.to(rtaInfocardFromDatabase.getTo().getNumber(), rtaInfocardFromDatabase.getTo().getName());
        connectionParameterBuilder.via(rtaInfocardFromDatabase.getVia());
        connectionParameterBuilder.filter(rtaInfocardFromDatabase.getFilter());
        connectionParameterBuilder.passengers(mOfferPassengersTypeAdapter.toJson(rtaInfocardFromDatabase.getPassengers()));
        connectionParameterBuilder.datetimeDeparture(DateUtils.getNowInString());
        ConnectionParameter connParam = connectionParameterBuilder.build();

        OffersRequest.OffersRequestBuilder offerRequestBuilder = new OffersRequest.OffersRequestBuilder();
        offerRequestBuilder.infocardId(rtaInfocardFromDatabase.getId());
        offerRequestBuilder.selection(selection);
        OffersRequest offersRequest = offerRequestBuilder.build();

        Bundle args = new Bundle();
        args.putParcelable("RTA_OFFER_REQUEST", new OffersRequestParcelable(offersRequest));
        args.putBoolean("KEY_IS_GO_BACK_HOME_ON_BACK_PRESS", true);

        // The connection parameters go into the bundle as a Gson JSON string, while the other
        // values use parcelable wrappers.
        args.putString("KEY_CONNECTIONS_PARAM", GsonHelper.getGson().toJson(connParam));
        args.putParcelable("KEY_SELECTION", new SelectionParcelable(selection));

        ConnectionState.Builder builder = new ConnectionState.Builder();
        builder.connection(rtaInfocard.getCurrentConnectionOffer().getConnection());

        ConnectionState connectionState = builder.build();

        args.putParcelable("KEY_CONNECTION", new ConnectionParcelable(connectionState.getConnection()));
        args.putParcelable("KEY_PASSENGERS", rtaInfocardFromDatabase.getPassengers());
        args.putBoolean("KEY_SHOULD_UPDATE_SCREEN", true);
        args.putParcelable("KEY_VIA", new ViaParcelable(rtaInfocardFromDatabase.getVia()));

        EntryPoint entryPoint = new EntryPoint.Builder().id(rtaInfocardFromDatabase.getEntryPointID()).relationMandatory(true).build();
        args.putParcelable("KEY_ENTRYPOINT", new EntrypointParcelable(entryPoint));

        SharedDataBus.getInstance().getSharedData().selectedRtaInfocard = rtaInfocardFromDatabase;


        // Clears any total price left from an earlier star click, so the offer page does not show
        // a stale price.
        OffersDataBus.getInstance().setTotalPrice(null);


        L.info(TAG, "onRtaClicked", "open offer-page");

        NavigationBus.getInstance().navigate(Composition.OFFERS, args);

    }

    /**
     * The blocking loader is hidden in both callbacks. Active passengers are set before the call
     * so that onActivityResult can later merge validated passengers into them. On error the limit
     * check runs before the name-entry check: both match status 555, and a 555 with error code
     * 10026 must lead to the offer page, not to passenger validation. Any other error resets the
     * home state and is reported.
     */
    public final void makeShoppingCartCallAfterRtaClick(RtaInfocardData rtaInfocard) {

        NavigationBus.getInstance().showBlockingLoading();

        final ShoppingCartRequest shoppingCartRequest = createShoppingCartRequest(rtaInfocard);

        SharedDataBus dataBus = SharedDataBus.getInstance();
        dataBus.getSharedData().setActivePassengers(rtaInfocard.getRtaInfocardFromDatabase().getPassengers());

        ShoppingCartBus.makeShoppingCartCall(new CallFinishedListener() {
            @Override
            public void success() {
                NavigationBus.getInstance().hideBlockingLoading();
                L.info(TAG, "onRtaClicked", "TwoClick successfull, go to shopping cart");
            }

            @Override
            public void error(Throwable throwable) {
                NavigationBus.getInstance().hideBlockingLoading();
                if (checkIfShoppingCartLimitReached(throwable)) {
                    openOfferPageOnRtaClick(rtaInfocard);
                    return;
                }

                if (checkIfTravelersRequireNameEntry(throwable, shoppingCartRequest)) {
                    return;
                }

                SharedDataBus.getInstance().getSharedData().resetOnHome();
                ErrorManager.resolveAndShowReport(throwable);
            }
        }, shoppingCartRequest, true);
    }

    /**
     * Unlike RTF and the RTA fallback, this turns the RF snackbar flag off and also stores the
     * from and to stations in SharedDataBus. The search keeps the card's own time rather than now,
     * and passes the card's entry point id.
     */
    public final void onRfClicked(RfInfocardFromDatabase rfInfoCard) {

        SharedDataBus.getInstance().getSharedData().selectedRfInfocard = rfInfoCard;
        SharedDataBus.getInstance().getSharedData().snackbarForRFCardsEnabled = false;

        SharedDataBus.getInstance().setStationFrom(rfInfoCard.getFrom());
        SharedDataBus.getInstance().setStationTo(rfInfoCard.getTo());
        setViasToSharedData(rfInfoCard.getVia());


        ConnectionParameter.Builder connectionParameterBuilder = new ConnectionParameter.Builder();
        connectionParameterBuilder.from(rfInfoCard.getFrom().getNumber(), rfInfoCard.getFrom().getName());
        connectionParameterBuilder.to(rfInfoCard.getTo().getNumber(), rfInfoCard.getTo().getName());
        connectionParameterBuilder.via(rfInfoCard.getVia());
        connectionParameterBuilder.filter(rfInfoCard.getFilter());
        connectionParameterBuilder.passengers(mOfferPassengersTypeAdapter.toJson(rfInfoCard.getPassengers()));
        // Arrival wins over departure. A card with an arrival time searches by arrival, formatted
        // with the yyyy_MM_dd_T_HH_mm_ss_SSS pattern, and its departure is ignored; the departure
        // is used only when arrival is null.
        if (rfInfoCard.getArrival() != null) {
            DateTime arrivalDate = rfInfoCard.getArrival();
            connectionParameterBuilder.datetimeArrival(DateUtils.convertDateToString(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, arrivalDate));
        } else {
            DateTime departureDate = rfInfoCard.getDeparture();
            connectionParameterBuilder.datetimeDeparture(DateUtils.convertDateToString(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, departureDate));
        }


        ConnectionParameter connParam = connectionParameterBuilder.build();
        ConnectionHelper.startConnectionFragment(connParam, rfInfoCard.getEntryPointID());
    }

    public final void onRtfClicked(RtfInfocardFromDatabase rtfInfocard, Connection selectedConnection) {
        SharedDataBus.getInstance().getSharedData().selectedRtfInfocard = rtfInfocard;
        SharedDataBus.getInstance().getSharedData().snackbarForRFCardsEnabled = true;
        setViasToSharedData(rtfInfocard.getVia());

        ConnectionParameter.Builder connectionParameterBuilder = new ConnectionParameter.Builder();

        connectionParameterBuilder.from(rtfInfocard.getFrom().getNumber(), rtfInfocard.getFrom().getName());
        connectionParameterBuilder.via(rtfInfocard.getVia());

        connectionParameterBuilder.to(rtfInfocard.getTo().getNumber(), rtfInfocard.getTo().getName());
        connectionParameterBuilder.filter(rtfInfocard.getFilter());
        connectionParameterBuilder.passengers(mOfferPassengersTypeAdapter.toJson(rtfInfocard.getPassengers()));

        // Example: if the selected connection departs at 14:10, the search starts at 14:10; with
        // no selected connection it starts at the current time.
        DateTime departure = (selectedConnection != null) ? ConnectionHelper.getDeparture(selectedConnection) : DateUtils.getNow();
        connectionParameterBuilder.datetimeDeparture(departure.toString(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS.getFormatter()));

        ConnectionParameter connectionParameter = connectionParameterBuilder.build();
        ConnectionHelper.startConnectionFragment(connectionParameter, rtfInfocard.getEntryPointID());
    }

    /**
     * A null via leaves whatever via is already in shared data untouched; it does not clear it.
     */
    public final void setViasToSharedData(Via via) {
        if (via == null) {
            return;
        }

        SharedDataBus.getInstance().getSharedData().setVia(via);
    }


    @Override
    public void onDestroyView() {
        // The adapter outlives the view because it is kept in a field, so its listeners are
        // detached here and attached again by onViewCreated.
        super.onDestroyView();
        if (adapter != null) {
            adapter.setRtaRtfStarIconClickListener(null);
            adapter.setDeleteButtonClickListener(null);
            adapter.setRtaRtfRfClickListener(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        L.info(getSubclassName(), "onStart");
        LocationProvider.startListeningToLocationChanges();
        ClockBus.getInstance().bindClock();

        initDataSubscription();

        if (snackbarHelper == null) {
            // Built only on the first start and tied to the activity's bottom_error_container, so
            // that view must exist in the hosting activity.
            snackbarHelper = new SnackbarHelper(getActivity(), getActivity().findViewById(R.id.bottom_error_container));
        }

        doOnActivate();



        AllInfocardsFromApiLoader.registerListener(this);
        InfocardDatabaseManager.registerListener(this);

        displayInfocardsFromDatabase();

        triggerApiCall();

        // Forwards the lifecycle to every item now in the adapter, including items kept from an
        // earlier view.
        for (RecyclerViewData item : this.adapter.getItems()) {
            item.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        L.debug(getSubclassName(), "onStop", "lifecycle");

        ClockBus.getInstance().unbindClock();
        unsubscribeFromDataSubscription();
        unsubscribeFromBackSubscription();

        AllInfocardsFromApiLoader.unregisterListener(this);
        InfocardDatabaseManager.unregisterListener(this);
        mHandler.removeCallbacksAndMessages(null);


        for (RecyclerViewData item : this.adapter.getItems()) {
            item.onStop();
        }

        snackbarHelper.dismiss();
    }

    /**
     * Subclass hook called from onStart after the snackbar helper exists and before the infocard
     * listeners are registered.
     */
    public void doOnActivate() {

    }

    /**
     * Only items of these types may be deleted by a swipe; other types are logged and left in
     * place by the delete listener.
     */
    public abstract List<ItemViewType> getDismissableTypes();

    /**
     * Called at the end of every onStart, after the cached cards have been shown and the listeners
     * registered.
     */
    public abstract void triggerApiCall();

    /**
     * Throws IllegalArgumentException on null, because the option is passed to every database
     * query this fragment makes.
     */
    public void setArchiveOption(InfocardDatabaseManager.ArchiveOption archiveOption) {
        if (archiveOption == null) {
            throw new IllegalArgumentException("archiveOption must not be null");
        }

        this.archiveOption = archiveOption;
    }

    /**
     * On each SharedData emission the HOME_FRAGMENT flags are checked in a fixed priority: user
     * change, then infocard change, then refresh. Because of the else-if chain, only the first
     * matching change type is handled per emission.
     */
    public final void initDataSubscription() {
        mDataSubscription = SharedDataBus.getInstance().subscribe(new Action1<SharedData>() {
            @Override
            public void call(SharedData o) {
                L.verbose(getSubclassName(), "initDataSubscription", "SharedDataBus.getInstance().checkIfChangedAndReset");

                if (SharedDataBus.getInstance().checkIfChangedAndReset(SharedDataBus.SharedDataObserver.HOME_FRAGMENT, SharedDataBus.DataChangeType.USER_CHANGED)) {
                    L.verbose(getSubclassName(), "initDataSubscription - checkIfChangedAndReset", "USER_CHANGED");
                    doAfterUserChange();

                } else if (SharedDataBus.getInstance().checkIfChangedAndReset(SharedDataBus.SharedDataObserver.HOME_FRAGMENT, SharedDataBus.DataChangeType.INFOCARD_CHANGED)) {
                    L.verbose(getSubclassName(), "initDataSubscription", "INFOCARD CHANGE");

                    // All four selected-card references are cleared before the reload, so no
                    // screen can keep working with a card that may have changed on the server.
                    SharedDataBus.getInstance().getSharedData().setSelectedTicketInfocard(null);
                    SharedDataBus.getInstance().getSharedData().selectedRfInfocard = null;
                    SharedDataBus.getInstance().getSharedData().selectedRtaInfocard = null;
                    SharedDataBus.getInstance().getSharedData().selectedRtfInfocard = null;

                    // The tag is built from TAG and the change type, for example
                    // FragmentWithInfocardList_INFOCARD_CHANGED, whichever subclass is running.
                    AllInfocardsFromApiLoader.loadAllInfocardsFromApi(TAG + "_" + SharedDataBus.DataChangeType.INFOCARD_CHANGED, true);

                } else if (SharedDataBus.getInstance().checkIfChangedAndReset(SharedDataBus.SharedDataObserver.HOME_FRAGMENT, SharedDataBus.DataChangeType.REFRESH_INFOCARDS)) {
                    L.verbose(getSubclassName(), "initDataSubscription", "REFRESH INFOCARDS");

                    AllInfocardsFromApiLoader.loadAllInfocardsFromApi(TAG + "_" + SharedDataBus.DataChangeType.REFRESH_INFOCARDS, true);
                }
            }
        });
    }

    /**
     * Drops every infocard row, walking from the last index down so removals do not shift indexes
     * not yet visited; rows that are not InfocardData stay. The list is then refilled from the
     * database and a fresh API load is started for the new user.
     */
    public void doAfterUserChange() {
        L.debug(getClass().getSimpleName(), "doAfterUserChange", "REMOVE ALL USER USERCARDS AFTER USER CHANGED");

        // remove old infocard
        for (int i = adapter.getItemCount() - 1; i >= 0; i--) {
            RecyclerViewData recyclerViewData = adapter.getItems().get(i);
            if (recyclerViewData instanceof InfocardData) {
                adapter.getItems().remove(recyclerViewData);
            }
        }
        displayInfocardsFromDatabase();
        AllInfocardsFromApiLoader.loadAllInfocardsFromApi(TAG + "_doAfterUserChange",true);
    }

    /**
     * Safe to call repeatedly: the field is nulled after unsubscribing, so a second call does
     * nothing.
     */
    public final void unsubscribeFromDataSubscription() {
        L.debug(getSubclassName(), "unsubscribeFromDataSubscription", "UNSUBSCRIBE FROM DATA SUBSCRIPTION");
        if (mDataSubscription != null) {
            mDataSubscription.unsubscribe();
            mDataSubscription = null;
        }
    }

    /**
     * Like unsubscribeFromDataSubscription, this nulls the field so repeated calls do nothing.
     */
    public final void unsubscribeFromBackSubscription() {
        L.debug(getSubclassName(), "unsubscribeFromBackSubscription", "UNSUBSCRIBE FROM BACK SUBSCRIPTION");
        if (mBackSubscription != null) {
            mBackSubscription.unsubscribe();
            mBackSubscription = null;
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden spinner takes up no layout space.
     */
    public void showProgressbar(boolean show) {
        if (show) {
            progressbar.setVisibility(View.VISIBLE);
        } else {
            progressbar.setVisibility(View.GONE);
        }
    }

    /**
     * Hook that runs after each database result has been merged into the adapter and stale cards
     * have been pruned.
     */
    public void onCardLoadDone() {

    }

    @Override
    public final void onInfocardDataChanged(final InfocardEvent infocardEvent) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (infocardEvent.getType()) {
                    case COMPLETELY_NEW_LIST:
                        displayInfocardsFromDatabase();
                        break;
                    case NEW_CONNECTION_DATA:
                        updateInfocardWithNewConnection(infocardEvent.getIdOfInfocardWithNewConnectionData());
                        break;
                }
            }
        });

    }

    /**
     * Queries the cards for archiveOption and merges them in sorted order: each card is added or
     * updated at its index in the result. Ticket cards with multiplier info become
     * TicketInfoCardMultiplierData, all others TicketInfocardData. An unknown type throws
     * IllegalStateException.
     */
    public final void displayInfocardsFromDatabase() {
        L.info(getSubclassName(), "displayInfocardsFromDatabase");
        InfocardDatabaseManager.queryAllCards(this.archiveOption, new InfocardDatabaseManager.QueryAllCardsHandler() {
            @Override
            public void handle(final ImmutableList<InfocardInSortedList> infocards) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < infocards.size(); i++) {
                            InfocardInSortedList infocardInSortedList = infocards.get(i);
                            switch (infocardInSortedList.getType()) {
                                case T1:
                                    TicketInfocardFromDatabase infocard = (TicketInfocardFromDatabase) infocardInSortedList.getInfocard();
                                    if (infocard.getMultiplierInfo() == null) {
                                        addOrUpdateItem(new TicketInfocardData(infocard), i);
                                    } else {
                                        addOrUpdateItem(new TicketInfoCardMultiplierData(infocard), i);
                                    }
                                    break;
                                case RTF:
                                    addOrUpdateItem(new RtfInfocardData((RtfInfocardFromDatabase) infocardInSortedList.getInfocard()), i);
                                    break;
                                case RF:
                                    addOrUpdateItem(new RfInfocardData((RfInfocardFromDatabase) infocardInSortedList.getInfocard()), i);
                                    break;
                                case RTA:
                                    addOrUpdateItem(new RtaInfocardData((RtaInfocardFromDatabase) infocardInSortedList.getInfocard()), i);
                                    break;
                                default:
                                    throw new IllegalStateException("infocard has wrong type " + infocardInSortedList.getClass().getSimpleName());
                            }
                        }

                        // Pruning runs only when the adapter holds more items than the result.
                        // Example: the adapter holds A, B, C and the database returns A and C, so
                        // 3 > 2 and B is removed because its id is missing. Rows that are not
                        // InfocardData count toward the size but are never removed.
                        if (adapter.getItems().size() > infocards.size()) {
                            for (int i = adapter.getItems().size() - 1; i >= 0; i--) {
                                RecyclerViewData recyclerViewData = adapter.getItems().get(i);
                                if (recyclerViewData instanceof InfocardData) {
                                    InfocardData infocardData = (InfocardData) recyclerViewData;
                                    boolean infocardExists  = false;

                                    for (InfocardInSortedList infocardInSortedList : infocards) {
                                        if (infocardInSortedList.getInfocardId().equals(infocardData.getInfocardId())) {
                                            infocardExists = true;
                                            break;
                                        }
                                    }

                                    if(!infocardExists) {
                                        adapter.removeItem(i);
                                    }
                                }
                            }
                        }


                        onCardLoadDone();

                    }
                });
            }
        });
    }

    /**
     * Every item whose infocard id matches triggers a fresh single-card query chosen by its type.
     * RF rows and ids with no match cause no query.
     */
    public final void updateInfocardWithNewConnection(String id) {
        for (RecyclerViewData recyclerViewData : adapter.getItems()) {
            if (recyclerViewData instanceof InfocardData) {
                if (((InfocardData) recyclerViewData).getInfocardId().equals(id)) {
                    switch (recyclerViewData.getType()) {
                        case TICKET_INFOCARD:
                            updateTicketInfocardWithNewConnection(id);
                            break;
                        case RTF_INFOCARD:
                            updateRtfInfocardWithNewConnection(id);
                            break;
                        case RTA_INFOCARD:
                            updateRtaInfocardWithNewConnection(id);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Re-reads the RTA card from the database and posts the merge to mHandler. The index -1 means
     * the card is appended if it is no longer in the list.
     */
    public final void updateRtaInfocardWithNewConnection(String id) {
        InfocardDatabaseManager.querySingleRta(id, new InfocardDatabaseManager.QuerySingleRtaHandler() {
            @Override
            public void handle(final RtaInfocardFromDatabase card) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        addOrUpdateItem(new RtaInfocardData(card), -1);
                    }
                });
            }
        });
    }

    /**
     * Re-reads the ticket card and merges it as TicketInfocardData with index -1; the merge itself
     * is handed to RxUtils.onMainThread inside addOrUpdateItem.
     */
    public final void updateTicketInfocardWithNewConnection(String id) {
        InfocardDatabaseManager.querySingleT1(id, new InfocardDatabaseManager.QuerySingleT1Handler() {
            @Override
            public void handle(TicketInfocardFromDatabase card) {
                addOrUpdateItem(new TicketInfocardData(card), -1);
            }
        });
    }

    /**
     * Same flow as the RTA update: single query, merge posted to mHandler, append with -1 if the
     * card is not in the list.
     */
    public final void updateRtfInfocardWithNewConnection(String id) {
        InfocardDatabaseManager.querySingleRtf(id, new InfocardDatabaseManager.QuerySingleRtfHandler() {
            @Override
            public void handle(final RtfInfocardFromDatabase card) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        addOrUpdateItem(new RtfInfocardData(card), -1);
                    }
                });
            }
        });
    }

    /**
     * Matches by infocard id, so one card never gets two rows. A match is replaced at its current
     * index only when InfocardHelper.didInfocardChange reports a difference, which leaves
     * unchanged rows untouched; either way the method returns there. A new card is inserted at
     * index, or appended when index is -1 or greater than the item count.
     */
    public final void addOrUpdateItem(final InfocardData ticketInfocardData, final int index) {

        RxUtils.onMainThread(new Action1<Object>() {
            @Override
            public void call(Object o) {
                for (RecyclerViewData recyclerViewData : adapter.getItems()) {

                    if (recyclerViewData instanceof InfocardData && ((InfocardData) recyclerViewData).getInfocardId().equals(ticketInfocardData.getInfocardId())) {

                        if (InfocardHelper.didInfocardChange(recyclerViewData, ticketInfocardData)) {
                            L.debug(TAG, "addOrUpdateItem", "updating changed infocard id: %s", ticketInfocardData.getInfocardId());
                            adapter.setItem(ticketInfocardData, adapter.indexOf(recyclerViewData));

                        } else {
                            L.debug(TAG, "addOrUpdateItem", "NOT updating infocard, NOT changed id: %s", ticketInfocardData.getInfocardId());
                        }
                        return;
                    }
                }
                // Example: with 3 items, index 3 inserts at the end through addItem(data, 3),
                // while index 5 or -1 appends and logs an error.
                if (index == -1 || index > adapter.getItemCount()) {
                    adapter.addItem(ticketInfocardData);
                    L.error(TAG, "addOrUpdateItem", "invalid position! failed to updated, adding it instead! infocard: %s", ticketInfocardData);
                    return;
                }
                adapter.addItem(ticketInfocardData, index);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_PASSENGER_VALIDATION:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        NavigationBus.getInstance().send(new NavigationEvent(
                                Composition.SHOPPING_CART,
                                NavigationManager.ViewCompositionFlag.RESET_BACKSTACK));
                        break;
                    case 1:
                        SharedData sharedData = SharedDataBus.getInstance().getSharedData();
                        sharedData.offerChangedBecauseOfChildAge = true;
                        SharedDataBus.getInstance().notifyChange(SharedDataBus.DataChangeType.PASSENGERS_CHANGED_NOTIFICATION);

                        Passengers resultPassengers = PassengerValidationActivity.getPassengersFromResult(data);
                        Passengers oldPassengers = SharedDataBus.getInstance().getSharedData().getActivePassengers();

                        if (resultPassengers != null) {
                            for (final TransportObject tempObject : resultPassengers) {
                                // Each returned passenger is applied through updateIgnoreNotFound
                                // on the active passengers; a null result skips the merge but
                                // still notifies and navigates.
                                oldPassengers.updateIgnoreNotFound(tempObject);
                            }
                        }
                        SharedDataBus.getInstance().setTravelersChanged();
                        NavigationBus.getInstance().send(new NavigationEvent(Composition.OFFERS, NavigationManager.ViewCompositionFlag.RESET_BACKSTACK));
                        break;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only RF, RTA and RTF cards can be deleted; any other type is logged and the method returns.
     * The row has already been removed by the caller. When offline it is put back at once and a
     * no-connection report is shown. Otherwise an undo snackbar appears and the server call waits
     * for the delay.
     */
    public void doInfocardDelete(final String infocardId, final InfocardType type, final RecyclerViewData item, final int position, ItemViewType itemType) {

        switch (itemType) {
            case RF_INFOCARD:
            case RTA_INFOCARD:
            case RTF_INFOCARD:
                break;
            default:
                L.error(TAG, "doInfocardDelete", "invalid infocard type %s", itemType);
                return;
        }

        // when offline, put the card back and display an error
        if (!NetworkUtils.isInternetConnection()) {
            reAddDeletedInfocard(item, position);
            ErrorManager.showReport(ErrorInfo._NO_CONNECTION, new IOException("offline"));
            return;
        }

        if (!this.isVisible()) {
            return;
        }

        String snackbarText = null;
        String undoText = null;

        // create undo text
        switch (itemType) {
            case RF_INFOCARD:
            case RTF_INFOCARD:
                snackbarText = Wording.getString("#homescreen.removedInfocardRTF.toast.text");
                undoText = Wording.getString("#homescreen.removedInfocardRTF.toast.button");
                break;
            case RTA_INFOCARD:
                snackbarText = Wording.getString("#homescreen.removedInfocardRTA.toast.text");
                undoText = Wording.getString("#homescreen.removedInfocardRTA.toast.button");
                break;
        }

        // Undo cancels the pending delayed delete before it fires, puts the row back at its old
        // position and closes the snackbar.
        snackbarHelper.show(SnackbarHelper.SnackbarType.INFOCARD_DELETE, snackbarText, undoText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.debug(TAG, "doInfocardDelete", "snackbar undo clicked");
                delayedDelete.unsubscribe();
                reAddDeletedInfocard(item, position);
                snackbarHelper.dismiss();
            }
        });

        // Until this delayed action runs, the card is gone from the list but still in the local
        // database. When it fires, it closes the snackbar and checks connectivity again, since the
        // device may have gone offline during the wait. Then it asks the server to delete the
        // card.
        delayedDelete = RxUtils.delay(6000, new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                snackbarHelper.dismiss();

                if (!NetworkUtils.isInternetConnection()) {
                    reAddDeletedInfocard(item, position);
                    ErrorManager.showReport(ErrorInfo._NO_CONNECTION, new IOException("offline"));
                    return;
                }

                FacadeRestClientProvider.getInstance().getInfoCardFacade().deleteInfoCard(infocardId)
                        .subscribe(new Action1<Infocard.RemoveInfoCardResponse>() {
                                       @Override
                                       public void call(Infocard.RemoveInfoCardResponse removeInfoCardResponse) {
                                           // Only a confirmed deletion removes the card from the
                                           // local database, choosing the removal method by
                                           // InfocardType. A response with isDeleted false, or an
                                           // error, puts the row back so the list matches the
                                           // server.
                                           if (removeInfoCardResponse.isDeleted()) {
                                               switch (type) {
                                                   case RTA:
                                                       InfocardDatabaseManager.removeRta(infocardId);
                                                       break;
                                                   case RTF:
                                                       InfocardDatabaseManager.removeRtf(infocardId);
                                                       break;
                                                   case RF:
                                                       InfocardDatabaseManager.removeRf(infocardId);
                                                       break;
                                               }
                                           } else {
                                               L.error(TAG, "removeInfoCards", "Infocard [ %s ] could not be deleted", infocardId);
                                               reAddDeletedInfocard(item, position);
                                           }
                                       }
                                   },

                                // error
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        ErrorManager.resolveAndShowReport(throwable);
                                        reAddDeletedInfocard(item, position);
                                    }
                                });
            }
        });
    }

    /**
     * Clamps the position to the current item count, so an insert after the list has shrunk cannot
     * go out of range. Example: a card removed from position 4 of a list that now has 3 items is
     * re-added at 3, the end.
     */
    public final void reAddDeletedInfocard(RecyclerViewData item, int position) {
        adapter.addItem(item, Math.min(position, adapter.getItemCount()));
        recyclerView.scrollToPosition(position);
    }
}
