/*
 * Binds one RTA infocard in a list and keeps its connections and their prices up to date. setData
 * selects the first connection and shows its cached price. It then rejoins or starts a timetable
 * update through a shared connections manager singleton. It also queues an offer request if one is
 * needed. fetchInfocardOffer posts a delayed Handler message; handleMessage then calls the REST
 * offers facade and applies the result on the main thread through updateInfocardWithNewOffer. Two
 * flags on the data object, connection-update-in-progress and offer-call-in-progress, stop an
 * offer call from being queued while a timetable update runs. onStop and onRecycled cancel pending
 * work and clear the per-connection state, and onStart triggers both updates again.
 */
package at.talrerix.ts.infocards.ui.home_or_archive.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.infocards.InfocardOffer;
import at.talrerix.ts.api.core.model.infocards.InfocardOfferRequest;
import at.talrerix.ts.api.core.model.infocards.TimeTableInfoCard;
import at.talrerix.ts.api.core.model.infocards.TimetableInfocardTemplateResponse;
import at.talrerix.ts.api.core.model.offers.OffersRequest;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.infocards.InfocardDatabaseManager;
import at.talrerix.ts.infocards.internal.InfocardConnectionsManagerListener;
import at.talrerix.ts.infocards.internal.InfocardHelper;
import at.talrerix.ts.infocards.internal.RtaRtfInfocardConnectionsManager;
import at.talrerix.ts.model.OffersRequestParcelable;
import at.talrerix.ts.passenger.model.OfferPassengersTypeAdapter;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.vias.ViaParcelable;
import at.talrerix.ts.viewmodel.connections.ConnectionParcelable;
import at.talrerix.ts.viewmodel.offers.OffersPresentationModel;
import at.talrerix.ts.viewmodel.offers.offermanager.DateInputWithConnection;
import at.talrerix.ts.views.TsImageView;
import at.talrerix.ts.views.TsLoadingSpinner;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.views.recyclerview.v2.item.data.RtaInfocardData;
import at.talrerix.ts.webservice.api.SessionTimeoutHandler;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;

import java.util.Iterator;

import org.joda.time.DateTime;

import rx.functions.Action1;

/**
 * Handler.Callback lets offerHandler deliver the delayed offer messages to handleMessage.
 * ScrollListener lets the infocard view report which connection the user has swiped to.
 */
public class RtaInfocardViewHolder
        extends RtaRtfRfViewHolder<RtaInfocardData>
        implements Handler.Callback, RtaOrRtfInfocardView.ScrollListener {

    /**
     * Shared across all holders; this holder keeps only the int token of its own request.
     * checkForActiveApiRequest synchronizes on this object while asking it for active requests.
     */
    public final RtaRtfInfocardConnectionsManager mConnectionsManager = RtaRtfInfocardConnectionsManager.INSTANCE;
    public final TsImageView bubble_icon;
    public final TsTextView bubble_text;
    public final TsTextView bubble_title;
    public final RtaInfocardView rta_infocard_view;
    public final TsLoadingSpinner progressbar;
    public final View error_bubble_arrow_top;
    public final View reduced_bubble_main_body;
    public final TsTextView info_bubble_button_one;
    /**
     * Token returned by mConnectionsManager.start; -1 means this holder has no timetable request
     * of its own. It is set back to -1 on stop, failure and success, and
     * startConnectionsManagerIfNecessary only starts a request while it is -1.
     */
    public int timetableRequestToken = -1;
    /**
     * Null until the first setData; the async callbacks check it and compare infocard ids, because
     * the holder may be rebound to another card while a call runs.
     */
    public RtaInfocardData data;
    /**
     * Replaced on each setData and when a queued offer is cancelled; its messages carry
     * "infocardId" and "connectionId" strings in their Bundle.
     */
    public Handler offerHandler;

    public RtaInfocardViewHolder(View view) {
        super(view);
        error_bubble_arrow_top = view.findViewById(R.id.error_bubble_arrow_top);
        reduced_bubble_main_body = view.findViewById(R.id.reduced_bubble_main_body);
        bubble_icon = view.findViewById(R.id.bubble_icon);
        bubble_text = view.findViewById(R.id.bubble_text);
        bubble_title = view.findViewById(R.id.bubble_title);
        info_bubble_button_one = view.findViewById(R.id.info_bubble_button_one);

        rta_infocard_view = view.findViewById(R.id.rta_infocard_view);
        // The body layout id comes from the view itself and is inflated into it before init() is
        // called on it.
        LayoutInflater.from(view.getContext())
                .inflate(rta_infocard_view.getLayoutId(), rta_infocard_view);
        rta_infocard_view.init();

        progressbar = view.findViewById(R.id.infocard_connection_progress);

        // init delete on rta
        ImageView delete = view.findViewById(R.id.infocard_base_header_delete);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at click time, not at bind time, so the position
                // still matches after items move in the adapter.
                itemDeleteButtonClickedListener.onItemDeleted(getAdapterPosition());
            }
        });

        info_bubble_button_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInfobubbleButtonClick();
            }
        });

        // init star click
        ImageView starIcon = view.findViewById(R.id.infocard_star_icon);
        starIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                starIconClickListener.onStarIconClicked(getAdapterPosition());
            }
        });

        // init rta click
        rta_infocard_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rtaRtfRfClickListener.onRtaRtfRfClicked(getAdapterPosition());
            }
        });
        // The inner connection list container gets the same listener as the card, so a tap on the
        // list also opens the card.
        rta_infocard_view.getRecyclerViewContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rtaRtfRfClickListener.onRtaRtfRfClicked(getAdapterPosition());
            }
        });
    }

    /**
     * Null before setData, because getInfocardId returns null without data.
     */
    public final String getLogTag() {
        return getInfocardId();
    }


    /**
     * used to receive offer-requests after a certain delay
     */
    @Override
    public boolean handleMessage(Message message) {
        // A message is dropped when there is no data, when the holder now shows another infocard,
        // or when no connection is selected. Every path returns false.
        if (data == null) {
            return false;
        }

        if (!message.getData().getString("infocardId").equals(data.getInfocardId())) {
            return false;
        }

        if (data.getCurrentConnectionOffer() == null || data.getCurrentConnectionOffer().getConnection() == null) {
            return false;
        }

        final String infocardId = message.getData().getString("infocardId");
        final String connectionId = message.getData().getString("connectionId");
        L.debug(getLogTag(), "handleMessage",
                "starting offer call for infocardId: %s connectionId: %s", infocardId, connectionId);

        // The connection id comes from the message, not from the current selection, so the offer
        // is for the connection that was on screen when the request was queued.
        InfocardOfferRequest request = new InfocardOfferRequest(connectionId, new OfferPassengersTypeAdapter().toJson(data.getRtaInfocardFromDatabase().getPassengers()));

        FacadeRestClientProvider.getInstance().getOffersFacade().loadInfocardOffer(infocardId, request)
                .subscribe(new Action1<InfocardOffer>() {
                    @Override
                    public void call(final InfocardOffer infocardOffer) {
                        // Switches to the main thread before touching views, then checks data and
                        // infocard id again, since the holder may have been rebound during the
                        // network call.
                        RxUtils.onMainThread(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                if (data == null || !infocardId.equals(data.getInfocardId())) {
                                    return;
                                }
                                L.debug(getLogTag(), "RTA offer request finished", infocardOffer.toString());

                                updateInfocardWithNewOffer(infocardOffer, connectionId, infocardId);
                                data.setOfferCallInProgres(false);
                                // The user may have scrolled on while the call ran. Example: the
                                // offer was asked for connection A, B is now current; the offer is
                                // stored on A, B still has none, so a fetch for B is queued.
                                if (data.getCurrentConnectionOffer() != null && data.getCurrentConnectionOffer().getInfocardOffer() == null) {
                                    fetchInfocardOffer();
                                }
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        RxUtils.onMainThread(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                if (data == null || !infocardId.equals(data.getInfocardId())) {
                                    return;
                                }
                                L.error(getLogTag(), "RTA offer request finished failed");
                                rta_infocard_view.setHeaderPriceText("#start.infocards.noOffer");//TODO we could consider elimination (invisibility) of price area
                                // Clearing the flag lets a later scroll or bind try again.
                                data.setOfferCallInProgres(false);
                            }
                        });
                    }
                });

        return false;
    }

    @Override
    public void setData(RtaInfocardData data) {
        // A new Handler per bind means messages queued for a previous binding stay on the old
        // handler.
        offerHandler = new Handler(this);
        this.data = data;

        // The bind always starts at the first connection. With an empty list there is no current
        // connection, so offer fetching and the error bubble do nothing.
        if (this.data.getConnectionOfferList().size() > 0) {
            this.data.setCurrentConnectionOffer(this.data.getConnectionOfferList().get(0));
            this.loadCachedPrice(this.data.getConnectionOfferList().get(0));
        } else {
            this.data.setCurrentConnectionOffer(null);
        }

        // The order matters. The spinner and token first reflect any timetable request still
        // running for this card. Then the bubble and the view are drawn from the current offer
        // chosen above. The last step may start new requests.
        checkForActiveApiRequest();
        setupErrorBubble();
        setupRtaInfocardView();
        updateConnectionsAndOffer();
    }

    public final void loadCachedPrice(RtaInfocardData.ConnectionOffer connectionOffer) {
        // A null argument or a connection without an offer shows the loading text instead of a
        // price.
        if (connectionOffer != null && connectionOffer.getInfocardOffer() != null) {
            setPriceText(connectionOffer.getInfocardOffer().getPrice().getTotal());
        } else {
            // no offer cached yet, show loading text
            rta_infocard_view.setHeaderPriceText("#start.infocards.offerLoading");
        }
    }

    public void checkForActiveApiRequest() {
        // Builds the request body in the same way as startConnectionsManagerIfNecessary, so
        // isRequestActive is asked about the same request. If one is active, this holder registers
        // a listener for it through requestTimetableFromApi.
        final TimeTableInfoCard request_body =
                InfocardHelper.addRtaInfocardToRequest(data.getRtaInfocardFromDatabase());
        synchronized (mConnectionsManager) {
            if (mConnectionsManager.isRequestActive(request_body)) {
                setShowProgressBar(true);
                requestTimetableFromApi(request_body);
            } else {
                setShowProgressBar(false);
            }
        }
    }

    public final void updateConnectionsAndOffer() {
        // Nothing starts while a session request is pending; a later setData or onStart calls this
        // again.
        if (SessionTimeoutHandler.sessionRequestIsPending) {
            L.debug(getLogTag(), "updateConnectionsAndOffer", "session call in progress, not refreshing connections");
            return;
        }

        startConnectionsManagerIfNecessary();

        // An offer is fetched only if no timetable update runs, no offer call is in flight, and
        // the current connection has no offer yet.
        if (!data.isConnectionUpdateInProgress()) {
            if (!data.isOfferCallInProgres()) {
                if (data.getCurrentConnectionOffer() != null && data.getCurrentConnectionOffer().getInfocardOffer() == null) {
                    fetchInfocardOffer();
                }
            }
        }
    }

    public final boolean isErrorBubbleVisible(InfocardOffer infocardOffer) {
        // True only when both the deviations object and its value are non-null. A missing title
        // alone does not hide the bubble.
        if (infocardOffer != null &&
                infocardOffer.getDeviationsFromOriginalOffer() != null && infocardOffer.getDeviationsFromOriginalOffer().getValue() != null) {
            return true;
        }

        return false;
    }

    public final void resetConnectionUpdates() {
        // Stops only a request this holder started. The token is set back to -1 so a new request
        // can be started afterwards.
        if (timetableRequestToken > -1) {
            mConnectionsManager.stop(timetableRequestToken);
            timetableRequestToken = -1;
        }
    }

    public final void setupRtaInfocardView() {
        rta_infocard_view.setData(data, this);
        // INVISIBLE rather than GONE keeps the header's layout space when the stored card has no
        // connections.
        if (data.getRtaInfocardFromDatabase().getConnections().size() == 0) {
            rta_infocard_view.setHeaderPriceTextVisibility(View.INVISIBLE);
        } else if (data.getRtaInfocardFromDatabase().getConnections().size() > 0) {
            loadCachedPrice(data.getCurrentConnectionOffer());
            rta_infocard_view.setHeaderPriceTextVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrolled(int currentItemPosition) {
        // -1 means no item is selected, so the current offer stays unchanged.
        if (currentItemPosition == -1) return;

        L.debug(getLogTag(), "onScrolled", "index: %d", currentItemPosition);

        // The position indexes getConnectionOfferList, so that list must stay in the same order as
        // the connections the view shows.
        data.setCurrentConnectionOffer(data.getConnectionOfferList().get(currentItemPosition));
        // A cached offer is shown at once; otherwise the loading text appears and a debounced
        // fetch is queued.
        if (data.getCurrentConnectionOffer().getInfocardOffer() == null) {
            rta_infocard_view.setHeaderPriceText("#start.infocards.offerLoading");
            fetchInfocardOffer();
        } else {
            updateInfocardWithCachedOffer(data.getCurrentConnectionOffer());
        }
        setupErrorBubble();
    }

    @Override
    public void newConnectionAdded(Connection newConnection, boolean openConnectionList) {
        data.addNewConnection(newConnection, openConnectionList);
    }

    public final String getInfocardId() {
        if (data == null) {
            return null;
        }
        return data.getInfocardId();
    }

    /**
     * Debounced offer request: earlier queued messages are cleared and a new one fires after 1000
     * ms, so fast scrolling only loads the connection that is left on screen. The in-progress flag
     * is set now, before the delay, so further calls return early once the request has started.
     */
    public final void fetchInfocardOffer() {
        if (SessionTimeoutHandler.sessionRequestIsPending) {
            L.debug(getLogTag(), "fetchInfocardOffer", "session call in progress, not loading offer");
            return;
        }

        if (data.getCurrentConnectionOffer() == null || data.getCurrentConnectionOffer().getConnection() == null) {
            return;
        }

        if (data.isConnectionUpdateInProgress()) {
            return;
        }

        // Example: the user swipes from A to B within a second. The flag is set and A's message is
        // still queued, so the method goes on and B's message replaces A's. Once the message has
        // run and the call is in flight, the queue is empty and further calls return here.
        if (data.isOfferCallInProgres() && !offerHandler.hasMessages(0)) {
            return;
        }

        data.setOfferCallInProgres(true);

        // Clears every queued message, so at most one offer request waits at a time.
        offerHandler.removeCallbacksAndMessages(null);
        Message newOfferRequestMesage = new Message();
        Bundle args = new Bundle();

        args.putString("infocardId", data.getInfocardId());
        args.putString("connectionId", data.getCurrentConnectionOffer().getConnection().getId());
        newOfferRequestMesage.setData(args);
        offerHandler.sendMessageDelayed(newOfferRequestMesage, 1000);
    }

    public final void updateInfocardWithCachedOffer(RtaInfocardData.ConnectionOffer connectionOffer) {
        // The caller must pass a connection whose offer is non-null. The bubble is refreshed only
        // when deviations exist, but the price is always set.
        if (connectionOffer.getInfocardOffer().getDeviationsFromOriginalOffer() != null)  {
            L.debug(getLogTag(), "updateInfocardWithNewOffer", "update infocard with bubble", connectionOffer.toString());
            setupErrorBubble();
        }
        setPriceText(connectionOffer.getInfocardOffer().getPrice().getTotal());
    }

    public final void updateInfocardWithNewOffer(InfocardOffer infocardOffer, String connectionId, String infocardId) {
        // Guards against a callback for a card this holder no longer shows.
        if (data == null || !data.getInfocardId().equals(infocardId)) {
            return;
        }

        boolean connectionFound = false;
        for (RtaInfocardData.ConnectionOffer connectionOffer : data.getConnectionOfferList()) {
            // The offer is stored on the connection it was requested for, which may no longer be
            // the current one if the user scrolled on. The header price is then only updated
            // for the current connection.
            if (connectionOffer.getConnection().getId().equals(connectionId)) {
                connectionOffer.setInfocardOffer(infocardOffer);
                L.debug(getLogTag(), "updateInfocardWithNewOffer", "connection found for the newly loaded offer. OK!");
                connectionFound = true;
                break;
            }
        }
        // If the list no longer has the requested connection id, the offer is dropped and no view
        // changes.
        if (!connectionFound) {
            L.debug(getLogTag(), "updateInfocardWithNewOffer", "fail! connection not found for the newly loaded offer");
            return;
        }

        // The bubble always reflects the current connection, whichever connection received the
        // offer.
        setupErrorBubble();
        if (data.getCurrentConnectionOffer() != null && data.getCurrentConnectionOffer().getConnection() != null
                && connectionId.equals(data.getCurrentConnectionOffer().getConnection().getId())) {
            setPriceText(infocardOffer.getPrice().getTotal());
        }
        // Reductions are refreshed after each newly loaded offer, even when the offer belongs to a
        // connection that is not current.
        this.rta_infocard_view.refreshRelevantReductions();

        L.debug(getLogTag(), "updateInfocardWithNewOffer", "update infocard", infocardOffer.toString());
    }

    public final void setPriceText(double price) {
        // Two decimals with a euro prefix, for example 12.5 becomes "€ 12.50".
        rta_infocard_view.setHeaderPriceText(Utils.formatString("€ %.2f", price));
    }

    public final void setupErrorBubble() {
        RtaInfocardData.ConnectionOffer offer = data.getCurrentConnectionOffer();
        // With no current connection or no offer yet, both bubble parts are hidden.
        if (offer == null || offer.getInfocardOffer() == null) {
            error_bubble_arrow_top.setVisibility(View.GONE);
            reduced_bubble_main_body.setVisibility(View.GONE);
            return;
        }

        if (isErrorBubbleVisible(offer.getInfocardOffer())) {
            error_bubble_arrow_top.setVisibility(View.VISIBLE);

            reduced_bubble_main_body.setVisibility(View.VISIBLE);
            bubble_icon.setImageDrawable(DrawableHelper.getDrawableByIdWithColorId(R.drawable.ic_info_black, R.color.ticketshop_verspaetung_c4_5));

            // The server-sent title is used when present; otherwise a fixed wording key is used.
            // The body text is rendered as HTML.
            if (offer.getInfocardOffer().getDeviationsFromOriginalOfferTitle() != null) {
                bubble_title.setText(offer.getInfocardOffer().getDeviationsFromOriginalOfferTitle().getValue());
            } else {
                bubble_title.setText(Wording.getString("#infoCards.cardRTA.infobubble.offerWarning.header"));
            }

            bubble_text.setText(HtmlUtils.fromHtml(offer.getInfocardOffer().getDeviationsFromOriginalOffer().getValue()));
        } else {
            error_bubble_arrow_top.setVisibility(View.GONE);
            reduced_bubble_main_body.setVisibility(View.GONE);
        }
    }

    public final void onInfobubbleButtonClick() {
        // Offline taps are ignored, with no message shown to the user.
        if (!SystemUtils.isNetworkAvailable()) {
            L.debug(getLogTag(), "onInfobubbleButtonClick", "no network available, doing nothing");
            return;
        }

        Selection selection = new Selection();
        // The button sits in the bubble, which setupErrorBubble shows only when the current
        // connection has an offer, so the current connection is set when this runs.
        selection.setConnectionId(data.getCurrentConnectionOffer().getConnection().getId());

        OffersRequest request = new OffersRequest.OffersRequestBuilder().infocardId(getInfocardId()).selection(selection).build();
        L.info(getLogTag(), "onRtaClicked", "open offer-page");

        // The offers screen gets today's date, the stored passengers, the request, the connection
        // and the card's stations and via. The back flag is set so back returns home.
        Bundle offerBundle = OffersPresentationModel.createOfferDefaultBundle(new DateInputWithConnection(DateTime.now(), false), data.getRtaInfocardFromDatabase().getPassengers(), null);
        offerBundle.putParcelable("RTA_OFFER_REQUEST", new OffersRequestParcelable(request));
        offerBundle.putParcelable("KEY_CONNECTION", new ConnectionParcelable(data.getCurrentConnectionOffer().getConnection()));
        offerBundle.putParcelable("KEY_HEADER_STATION_FROM", data.getRtaInfocardFromDatabase().getFrom());
        offerBundle.putParcelable("KEY_HEADER_STATION_TO", data.getRtaInfocardFromDatabase().getTo());
        offerBundle.putBoolean("KEY_IS_GO_BACK_HOME_ON_BACK_PRESS", true);
        offerBundle.putParcelable("KEY_VIA", new ViaParcelable(data.getRtaInfocardFromDatabase().getVia()));

        ConnectionParameter.Builder connectionParameter = new ConnectionParameter.Builder();
        connectionParameter.from(data.getCurrentConnectionOffer().getConnection().getFrom().getEsn(), data.getCurrentConnectionOffer().getConnection().getFrom().getName());
        connectionParameter.to(data.getCurrentConnectionOffer().getConnection().getTo().getEsn(), data.getCurrentConnectionOffer().getConnection().getTo().getName());
        // The travel action id is sent as an empty string.
        connectionParameter.travelActionId("");
        connectionParameter.filter(data.getRtaInfocardFromDatabase().getFilter());
        connectionParameter.via(data.getRtaInfocardFromDatabase().getVia());
        connectionParameter.passengers(new OfferPassengersTypeAdapter().toJson(data.getRtaInfocardFromDatabase().getPassengers()));

        // The connection parameters travel as a Gson JSON string, not as a Parcelable.
        offerBundle.putString("KEY_CONNECTIONS_PARAM",
                (GsonHelper.getGson().toJson(connectionParameter.build())));

        NavigationBus.getInstance().navigate(Composition.OFFERS, offerBundle);
    }

    @Override
    public void onRecycled() {
        // Cancels the queued offer message and this holder's timetable request, then clears both
        // flags and the per-connection state, so the next setData starts fresh. An offer call that
        // is already in flight is not cancelled here.
        offerHandler.removeCallbacksAndMessages(null);
        resetConnectionUpdates();
        data.setConnectionUpdateInProgress(false);
        data.setOfferCallInProgres(false);
        data.setCurrentConnectionOffer(null);
        data.resetConnectionOfferList();
    }

    public final void startConnectionsManagerIfNecessary() {
        // already doing update for this infocard
        if (data.isConnectionUpdateInProgress()) {
            L.debug(getLogTag(), "startConnectionsManagerIfNecessary",
                    "not doing connection update for infocardId: %s, update is already in progress.",
                    data.getInfocardId());
            return;
        }

        // don't update connections if 15 mins < last update
        final DateTime lastUpdate = data.getRtaInfocardFromDatabase().getConnectionUpdateTimestamp();
        // Example: last update at 10:00; at 10:14 the update is skipped, at 10:15 isBefore is
        // false and the update runs.
        if (lastUpdate != null
                && DateTime.now().isBefore(lastUpdate.plusMinutes(15))) {
            L.debug(getLogTag(), "startConnectionsManagerIfNecessary",
                    "not doing connection update for infocardId: %s",
                    data.getInfocardId());
            setShowProgressBar(false);
            return;
        }

        // cancel a pending offer request
        if (data.isOfferCallInProgres()) {
            offerHandler.removeCallbacksAndMessages(null);
            offerHandler = new Handler(this);
            data.setOfferCallInProgres(false);
        }
        setShowProgressBar(true);

        // do connection update
        resetConnectionUpdates();
        data.setConnectionUpdateInProgress(true);

        L.debug(getLogTag(), "startConnectionsManagerIfNecessary",
                "starting connection update for infocardId: %s", data.getInfocardId());

        if (timetableRequestToken == -1) {
            TimeTableInfoCard timetableRequest = InfocardHelper.addRtaInfocardToRequest(data.getRtaInfocardFromDatabase());
            requestTimetableFromApi(timetableRequest);
        }
    }

    public final void requestTimetableFromApi(TimeTableInfoCard timetableRequest) {
        // The listener clears the token and the update flag on both failure and success. On
        // success the response is stored into the database infocard; apart from the spinner, no
        // view is changed here.
        timetableRequestToken = mConnectionsManager.start(timetableRequest,
                new InfocardConnectionsManagerListener<TimeTableInfoCard, TimetableInfocardTemplateResponse>() {
                    @Override
                    public void onDownloadStarted(TimeTableInfoCard requestItem) {
                        setShowProgressBar(true);
                    }

                    @Override
                    public void onDownloadFailed(TimeTableInfoCard requestItem) {
                        // Clearing the token lets a later startConnectionsManagerIfNecessary start
                        // a new request.
                        timetableRequestToken = -1;
                        setShowProgressBar(false);

                        if (data != null) {
                            data.setConnectionUpdateInProgress(false);
                        }
                    }

                    @Override
                    public void onDownloadSucceeded(TimeTableInfoCard requestItem, TimetableInfocardTemplateResponse result) {
                        timetableRequestToken = -1;
                        InfocardDatabaseManager.consumeRtaTimeTableInfocardResponse(data.getRtaInfocardFromDatabase(), result);
                        setShowProgressBar(false);

                        if (data != null) {
                            data.setConnectionUpdateInProgress(false);
                        }
                    }
                });
    }

    /**
     * GONE, not INVISIBLE, so the spinner takes no space when hidden.
     */
    public final void setShowProgressBar(boolean show) {
        if (show) {
            progressbar.setVisibility(View.VISIBLE);
        } else {
            progressbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        // Stopping clears the same state as recycling.
        onRecycled();
    }

    @Override
    public void onStart() {
        updateConnectionsAndOffer();
        // If the first call started an update, this one returns at the in-progress check; after a
        // recent update it returns at the timestamp check. It has no session check, so it can
        // start an update that the first call skipped.
        startConnectionsManagerIfNecessary();
    }

}
