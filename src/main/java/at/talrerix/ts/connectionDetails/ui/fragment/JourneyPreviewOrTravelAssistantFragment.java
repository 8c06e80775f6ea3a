package at.talrerix.ts.connectionDetails.ui.fragment;

import static at.talrerix.ts.utils.Utils.isNullOrEmpty;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import at.ivb.tickets.R;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.model.Extra;
import at.talrerix.ts.api.core.model.PassItem;
import at.talrerix.ts.api.core.model.RealTimeUpdateTimings;
import at.talrerix.ts.api.core.model.Section;
import at.talrerix.ts.api.core.model.StationInfo;
import at.talrerix.ts.api.core.model.TravelAssistantTimings;
import at.talrerix.ts.api.core.model.connectiondetail.CityTicketItem;
import at.talrerix.ts.api.core.model.connectiondetail.ConnectionDetailObject;
import at.talrerix.ts.api.core.model.connectiondetail.ConnectionDetailParameter;
import at.talrerix.ts.api.core.model.connectiondetail.NightTrain;
import at.talrerix.ts.api.core.model.himInfo.HimInfo;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.connectionDetails.internal.ConnectionDetailObjectHelper;
import at.talrerix.ts.connectionDetails.ui.recyclerview.CityTicketsData;
import at.talrerix.ts.connectionDetails.ui.recyclerview.ConnectionDetailItem;
import at.talrerix.ts.connectionDetails.ui.recyclerview.SectionListData;
import at.talrerix.ts.connectionDetails.ui.recyclerview.SectionWalkEndListData;
import at.talrerix.ts.connectionDetails.ui.recyclerview.SectionWalkListData;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.AbstractJourneyPreviewOrTravelAssistantData;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.ConnectionDetailHeaderData;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewCityTicketsData;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewNightTrainData;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewOrTravelAssistantArrivalData;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewOrTravelAssistantDepartureData;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewOrTravelAssistantHimData;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewOrTravelAssistantInfobubbleData;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewOrTravelAssistantInterchangeData;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewOrTravelAssistantIntermediateStopsData;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewOrTravelAssistantTrainDetailData;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewOrTravelAssistantTrainInfoLinkData;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewOrTravelAssistantWalkData;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewOrTravelassistantArrivalStationData;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewReducedScopeData;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewReservationData;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewTouristicExtraData;
import at.talrerix.ts.core.DomainDataManager;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.core.Inflator;
import at.talrerix.ts.core.TsFragment;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.infocards.TicketInfocardFromDatabase;
import at.talrerix.ts.interfaces.ButtonCallback;
import at.talrerix.ts.journeyPreview.graphicalReservation.model.GraphicalReservationData;
import at.talrerix.ts.model.CategoryHelper;
import at.talrerix.ts.model.PassItemHelper;
import at.talrerix.ts.model.SectionHelper;
import at.talrerix.ts.model.SelectionHelper;
import at.talrerix.ts.model.SelectionParcelable;
import at.talrerix.ts.model.StationInfoHelper;
import at.talrerix.ts.model.TripAdvisorStateObject;
import at.talrerix.ts.rxbus.BlockingBackPressedBus;
import at.talrerix.ts.rxbus.ClockBus;
import at.talrerix.ts.rxbus.ConnectionDetailBus;
import at.talrerix.ts.rxbus.HeaderBus;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.OffersDataBus;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.rxbus.ShoppingCartBus;
import at.talrerix.ts.rxbus.TripAdvisorBus;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.TextUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.utils.ViewHelper;
import at.talrerix.ts.viewmodel.header.HeaderManager;
import at.talrerix.ts.views.TsImageView;
import at.talrerix.ts.views.recyclerview.animators.FadeInAnimator;
import at.talrerix.ts.views.recyclerview.v2.RecyclerAdapter;
import at.talrerix.ts.views.recyclerview.v2.item.data.InlineInfoBubbleData;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.webservice.facades.HafasFacadeRestClient;
import at.talrerix.ts.wording.Wording;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Duration;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public abstract class JourneyPreviewOrTravelAssistantFragment extends TsFragment implements ButtonCallback, JourneyPreviewReservationData.GraphicalReservationClickListener {

    public static final String TAG = JourneyPreviewOrTravelAssistantFragment.class.getSimpleName();

    /**
     * Set to -1 when there are no arguments or no CALLER entry. The value 1 skips the slide
     * animations: onViewCreated does not slide in, and the back button sends a plain BACK
     * NavigationEvent instead of sliding out.
     */
    public int callerId;
    /**
     * Read from KEY_IS_GO_BACK_HOME_ON_BACK_PRESS. Together with fromTicketInfocard it decides
     * whether checkViewState may ever leave the connection detail state; with both false the
     * screen stays in VIEW_STATE_CONNECITON_DETAIL.
     */
    public boolean fromRTaInfoCard;

    /**
     * Minute thresholds (pre-departure, post-arrival, delay limits and so on) that drive both the
     * view state and the advisor texts. They are re-read from the domain model on every onStart.
     */
    public TravelAssistantTimings assistantTimings;
    /**
     * Thresholds and intervals in minutes that checkIfAdvisorUpdateNeeded uses to decide how often
     * to reload the connection detail.
     */
    public RealTimeUpdateTimings realTimeUpdateTimings;

    /**
     * Restored from KEY_SELECTION in onStart. recalculateSectionsLogic strips its reservation
     * extras and adds back the selected ones, and each close path passes it back in the result
     * bundle.
     */
    public Selection currentSelection;

    public RecyclerView recyclerView;

    public TsImageView connectionDetailBackBtn;

    /**
     * Parsed from JSON in onStart. When it is non-null, sections are checked for a reduced scope
     * against the selection's offer id, and its total is added in evaluatePrice.
     */
    public Offers.Offer selectedOffer;
    public TextView conversionBtnText;

    /**
     * Passed along as the info bubble when a ticket infocard list is rebuilt on a
     * TRIP_ADVISOR_ITEM_CHANGE event.
     */
    public InlineInfoBubbleData infoBubleJourneyPreviewGlobal;

    public View loadingSpinner;
    /**
     * Becomes true once a close path has started, so onHeaderButtonClick ignores any further back
     * or header clicks while the slide-out runs.
     */
    public boolean closingBtnClicked = false;

    public View conversionBtn;
    /**
     * Overrides for the selected state of tourist extra items. An item with an entry here uses the
     * stored flag; others fall back to their own isSelected (see isTouristExtraItemSelected).
     */
    public final Map<Offers.TouristExtraItem, Boolean> userSelectedTouristExtraItems = new HashMap<>();

    /**
     * The latest TRIP_ADVISOR_ITEM_CHANGE event, handed to the info bubble and station rows each
     * time the list is rebuilt.
     */
    public TripAdvisorBus.TripAdvisorEvent instantTripAdvisorEvent;

    public RecyclerAdapter adapter;

    public boolean fromTicketInfocard;

    /**
     * Time of the last successful connection update, set in resetDataFromUpdate. While it is null,
     * checkIfAdvisorUpdateNeeded loads at once.
     */
    public DateTime lastAdvisorUpdate;
    /**
     * Keeps loadNewConnectionDetail from starting a second request while one is running. It is
     * cleared by resetDataFromUpdate on success or by the error handler.
     */
    public boolean advisorUpdating = false;

    /**
     * Latest connection from loadNewConnectionDetail. It is used to rebuild the list on an advisor
     * item change when the screen was not opened from a ticket infocard.
     */
    public ConnectionDetailObject objectDetailsGlobal;
    public TicketInfocardFromDatabase selectedInfocardGlobal;

    /**
     * Running adapter row counter, reset and advanced by recalculateSectionsLogic. Its value after
     * a rebuild is also read by resetMiddleTripAdvisor to tell whether the advisor sits near the
     * end of the list.
     */
    public int actualPosition;
    public Subscription tripAdvisorBusSubscription;

    /**
     * Defaults to 1 when the argument is absent.
     */
    public int passengerCount;

    /**
     * Passed as shouldUpdateSelection when the back button closes the screen.
     * createNightTrainContinueButtonError sets it to true.
     */
    public boolean journeyPreviewSelectionUpdated;
    public Subscription backSubscription;
    public Subscription headerSubscription;

    /**
     * Starts in the connection detail state and is moved only by checkViewState, which pushes
     * every change to the adapter rows.
     */
    public TravelAsssistantFragment.ViewState viewState = TravelAsssistantFragment.ViewState.VIEW_STATE_CONNECITON_DETAIL;

    /**
     * The advisor state currently shown. Its position and magnifier type decide where
     * recalculateSectionsLogic inserts the info bubble, and the insert methods write the bubble's
     * adapter position back into it.
     */
    public TripAdvisorStateObject lastTripAdvisorItem = null;

    /**
     * The advisor item seen at the previous TRIP_ADVISOR_ITEM_CHANGE. Comparing it with the
     * current one decides whether the list scrolls to the bubble.
     */
    public TripAdvisorStateObject lastTripAdvisorRecieved;
    /**
     * Advisor state precomputed for one minute ahead. The next tick sends it instead of
     * recomputing, and its type is compared with the current one to trigger an early reload.
     */
    public TripAdvisorStateObject nextTripAdvisorItem = null;
    public Subscription connectionDetailBusSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the view is not attached here; the fragment manager adds
        // it to the container later.
        View view = inflater.inflate(R.layout.fragment_journey_preview_or_travel_assisatant, null);

        recyclerView = (RecyclerView) view.findViewById(R.id.journey_preview_or_travel_assistant_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // FadeInAnimator handles adds and removals. Change animations are switched off right after
        // the adapter is set, so rebinding rows in place (as checkViewState and evaluatePrice do)
        // does not flicker.
        recyclerView.setItemAnimator(new FadeInAnimator());

        adapter = new RecyclerAdapter();
        recyclerView.setAdapter(adapter);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        loadingSpinner = view.findViewById(R.id.journey_preview_or_travel_assistant_loading_spinner);

        conversionBtnText = (TextView) view.findViewById(R.id.journey_preview_or_travel_assistant_conversion_text);

        connectionDetailBackBtn = (TsImageView) view.findViewById(R.id.journey_preview_or_travel_assistant_back_btn);
        connectionDetailBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeaderButtonClick();
            }
        });

        // The subclass picks the back icon once the button view exists.
        setBackIcon();

        return view;
    }

    public abstract void setBackIcon();

    @Override
    public void onStart() {
        super.onStart();

        // Timings are re-read on every start so a changed domain configuration takes effect when
        // the screen comes back.
        assistantTimings = DomainDataManager.getInstance().getModel().getDomain().getTravelAssistantTimings();
        realTimeUpdateTimings = DomainDataManager.getInstance().getModel().getDomain().getRealTimeUpdateTimings();

        Bundle arguments = getArguments();
        if (arguments != null) {
            SelectionParcelable selectionParcelable = arguments.getParcelable("KEY_SELECTION");
            if (selectionParcelable != null) {
                currentSelection = selectionParcelable.getSelection();
            }
            // The offer arrives as a JSON string and is parsed again on each start, so the field
            // never keeps an object from a previous start.
            selectedOffer = GsonHelper.getGson().fromJson(arguments.getString("KEY_SELECTED_OFFER"), Offers.Offer.class);

            // Counts as opened from a ticket infocard only when FROM_INFOCARD is true and no
            // CONNECTION_DETAIL_ID was passed. For example, FROM_INFOCARD true with an id "x"
            // gives false.
            fromTicketInfocard = arguments.getBoolean("FROM_INFOCARD", false) && arguments.getString("CONNECTION_DETAIL_ID", null) == null;
            fromRTaInfoCard = arguments.getBoolean("KEY_IS_GO_BACK_HOME_ON_BACK_PRESS", false);
            callerId = arguments.getInt("CALLER", -1);
            passengerCount = arguments.getInt("KEY_NUMBER_OF_HUMAN_PASSENGERS", 1);
        } else {
            callerId = -1;
        }

        // Existing rows get the start callback before the subscriptions and timers are set up
        // again.
        for (RecyclerViewData data : adapter.getItems()) {
            data.onStart();
        }

        // Back, header and price subscriptions. onStop releases them.
        initMainSubscriptions();

        ClockBus.getInstance().bindClock();

        Inflator.initGunTrayForView(R.layout.journey_preview_or_travel_assistant_station_item);

        // Each TICK first updates the view state and then the advisor, so the advisor logic sees
        // the state for the current minute.
        tripAdvisorBusSubscription = TripAdvisorBus.subscribeBus(tripAdvisorEvent -> {
            switch (tripAdvisorEvent.eventType) {
                case TRIP_ADVISOR_TICK:
                    recheckHeaderLogic();
                    recheckActualAdvisorLogic();
                    break;
                case TRIP_ADVISOR_ITEM_CHANGE:
                    // The event is stored before the rebuild so the new bubble rows receive it.
                    // The list is rebuilt from the network result or from the infocard, depending
                    // on how the screen was opened.
                    instantTripAdvisorEvent = tripAdvisorEvent;

                    if (!fromTicketInfocard) {
                        calculateAndAddSectionDataToAdapter(objectDetailsGlobal, null);
                    } else {
                        calculateAndAddSectionDataToAdapter(selectedInfocardGlobal, infoBubleJourneyPreviewGlobal);
                    }
                    // Scrolls only when the advisor type or magnifier type differs from the one
                    // seen at the previous change. On the first change nothing scrolls, because
                    // lastTripAdvisorRecieved is still null.
                    if (lastTripAdvisorRecieved != null && lastTripAdvisorItem != null &&
                            (lastTripAdvisorItem.getAdvisorType() != lastTripAdvisorRecieved.getAdvisorType() || lastTripAdvisorRecieved.getMagnifierType() != lastTripAdvisorItem.getMagnifierType())) {
                        recyclerView.smoothScrollToPosition(lastTripAdvisorItem.getActualPosition());
                    }
                    // Remembers this item so the next ITEM_CHANGE event can compare against it.
                    lastTripAdvisorRecieved = lastTripAdvisorItem;
                    break;
                case TRIP_ADVISOR_SCROLL_TO_POS:
                    // Scroll requests from elsewhere go straight to the given adapter position.
                    recyclerView.smoothScrollToPosition(tripAdvisorEvent.itemPos);
                    break;
            }
        });
        // Shows the spinner and loads the connection detail after a 500 ms delay.
        refresh();
    }

    /**
     * Runs only in the trip advisor or my-trip states. It publishes the advisor for now right away
     * and then starts a timer whose first tick falls on the next full minute.
     */
    public void checkAndStartAdvisor() {
        recheckHeaderLogic();

        if (viewState == TravelAsssistantFragment.ViewState.VIEW_STATE_TRIP_ADVISOR || viewState == TravelAsssistantFragment.ViewState.VIEW_STATE_MY_TRIP) {

            // Milliseconds left until the next full minute. For example, at 12:00:42.300 this is
            // 60000 - 42000 - 300 = 17700, so the first tick comes at 12:01:00.
            int diff = 60000 - (DateUtils.getNow().getSecondOfMinute() * 1000) - DateUtils.getNow().getMillisOfSecond();
            L.debug(TAG, "checkAndStartAdvisor", MessageFormat.format("now: {0} - diff: {1} ", DateUtils.getNow(), diff));
            // Sends the current advisor and precomputes the next one before the timer starts, so
            // the first tick already has nextTripAdvisorItem to send.
            recheckActualAdvisorLogic();
            L.debug(TAG, "checkAndStartAdvisor", "start timer");
            // first tick at the start of the next minute
            TripAdvisorBus.startTripAdvisorTimer(diff, lastTripAdvisorItem);
        }
    }

    /**
     * Uses the planned departure of the first section and the actual arrival of the last one. With
     * no sections the view state is left unchanged.
     */
    public void recheckHeaderLogic() {
        List<Section> sections = getSections();

        if (!isNullOrEmpty(sections)) {
            DateTime startDateTime = StationInfoHelper.getDepartureDate(sections.get(0).getFrom());
            DateTime endDateTime = StationInfoHelper.getActualArrivalDate(sections.get(sections.size() - 1).getTo());
            checkViewState(startDateTime, endDateTime);
        }
    }

    public void stopTripAdvisorTimer() {
        // deactivate the subscriptions, stop the timer and send a dummy event afterwards
        TripAdvisorBus.send(new TripAdvisorBus.TripAdvisorEvent(TripAdvisorBus.TripAdvisorEventType.TRIP_ADVISOR_DEACTIVATE_SUBSCRIPTION));
        TripAdvisorBus.stopTimer();
        TripAdvisorBus.send(new TripAdvisorBus.TripAdvisorEvent(TripAdvisorBus.TripAdvisorEventType.TRIP_ADVISOR_DUMMY));
    }


    /**
     * Chooses the screen state. Connection detail applies when the screen was opened from neither
     * infocard, or when now is before departure minus preDeparture. Trip advisor applies while now
     * lies between departure minus preDeparture and arrival plus postArrival. Everything else is
     * my trip, which also stops the advisor timer. Example with preDeparture 30 and postArrival 15
     * for a 10:00 to 11:00 trip opened from an infocard: at 09:20 connection detail, at 09:45 trip
     * advisor, at 11:20 my trip. Null timings from an infocard lead to my trip.
     */
    public final void checkViewState(DateTime departureDate, DateTime arrivalDate) {
        TravelAsssistantFragment.ViewState bevorePossibleState = viewState;

        if ((!fromTicketInfocard && !fromRTaInfoCard) || (assistantTimings != null &&
                DateUtils.getNow().isBefore(departureDate.minusMinutes(assistantTimings.getPreDeparture())))) {
            // Any state change that reaches here goes back to the plain connection detail view,
            // and the header is rebuilt below.
            viewState = TravelAsssistantFragment.ViewState.VIEW_STATE_CONNECITON_DETAIL;
        } else if (assistantTimings != null && DateUtils.isInRange(departureDate.minusMinutes(assistantTimings.getPreDeparture()), arrivalDate.plusMinutes(assistantTimings.getPostArrival()), DateUtils.getNow())) {
            viewState = TravelAsssistantFragment.ViewState.VIEW_STATE_TRIP_ADVISOR;
        } else {
            viewState = TravelAsssistantFragment.ViewState.VIEW_STATE_MY_TRIP;
            stopTripAdvisorTimer();
        }

        //update view only if state has changed
        if (bevorePossibleState != viewState) {
            //Add packet header item
            ConnectionDetailHeaderData header = new ConnectionDetailHeaderData(getTitleText());

            // Relies on row 0 holding the header, which deleteAndAddItemsToAdapter always inserts
            // first. An empty list just gets the header appended.
            if (adapter.getItemCount() > 0) {
                adapter.setItem(header, 0);
            } else {
                adapter.addItem(header);
            }
        }

        // Runs on every call, not only when the state changed, so each journey row is rebound with
        // the current state on every tick.
        List<RecyclerViewData> items = adapter.getItems();
        for (int i = 0, size = items.size(); i < size; i++) {
            RecyclerViewData item = items.get(i);
            if (item instanceof AbstractJourneyPreviewOrTravelAssistantData) {
                ((AbstractJourneyPreviewOrTravelAssistantData) item).getConnectionDetailItem().setViewState(viewState);
                adapter.notifyItemChanged(i);
            }
        }
    }

    public abstract String getTitleText();

    /**
     * Builds the advisor state for the moment accordTo. It picks the section the traveller is in
     * or waiting for, then hands off to one of four builders (start, in vehicle, change, end
     * station). It returns null when the adapter is empty or there are no sections.
     */
    public final TripAdvisorStateObject recheckAdvisorLogic(DateTime accordTo) {
        if (isNullOrEmpty(adapter.getItems())) {
            L.info(TAG, "recheckAdvisorLogic", "main list is null or empty, why are we here? - something's wrong?");
            return null;
        }
        int comparePosition = 0;
        List<Section> sections = getSections();
        Section currentSection = null, nextSection = null;
        // The loop's update step sets comparePosition to the index just finished, so if no section
        // breaks out, comparePosition and currentSection both end on the last section. For 3
        // sections with no match, the result is index 2.
        for (int i = 0; i < sections.size(); comparePosition = i++) {
            currentSection = sections.get(i);
            if (i + 1 < sections.size()) {
                nextSection = sections.get(i + 1);
            } else {
                nextSection = null;
            }

            // Stops at the first non-walk section where either the next section departs after
            // accordTo or this section arrives after accordTo. That is the section still running
            // or still ahead.
            if (!SectionHelper.isTypeWalk(currentSection) && (nextSection != null && StationInfoHelper.getActualDepartureDate(nextSection.getFrom()).isAfter(accordTo) || StationInfoHelper.getActualArrivalDate(currentSection.getTo()).isAfter(accordTo))) {
                comparePosition = i;
                break;
            }
        }

        // Only reached with an empty section list, since otherwise the loop assigns at least one
        // section.
        if (currentSection == null) {
            L.info(TAG, "recheckAdvisorLogic", "selected item is null - something's wrong?");
            return null;
        }

        TripAdvisorStateObject.Builder builder = new TripAdvisorStateObject.Builder();
        boolean hasRealtime;

        // Adapter index from which realtime is blocked. Each builder allows realtime only when
        // comparePosition is below it.
        int firstBlockedRealtimePosition = getFirstBlockedRealtime();

        // Before this section departs gives START, and during a non-walk ride gives IN_VEHICLE. If
        // the ride is over and the next section has not left yet, the case is CHANGE with the next
        // section as the main section. Anything else is END_STATION.
        if (StationInfoHelper.getActualDepartureDate(currentSection.getFrom()).isAfter(accordTo)) {
            builder.mainLogicSection(currentSection);
            //we check if we want to show the realtime only if realtime is not blocked
            hasRealtime = resetStartTripAdvisor(currentSection, builder, accordTo, comparePosition < firstBlockedRealtimePosition);
        } else if (!SectionHelper.isTypeWalk(currentSection) && DateUtils.isInRange(StationInfoHelper.getActualDepartureDate(currentSection.getFrom()), StationInfoHelper.getActualArrivalDate(currentSection.getTo()), accordTo)) {
            builder.mainLogicSection(currentSection);
            //we check if we want to show the realtime only if realtime is not blocked
            hasRealtime = resetMiddleTripAdvisor(currentSection, nextSection, comparePosition, builder, accordTo, comparePosition < firstBlockedRealtimePosition);
        } else if (nextSection != null && StationInfoHelper.getActualDepartureDate(nextSection.getFrom()).isAfter(accordTo)) {
            builder.mainLogicSection(nextSection);
            //we check if we want to show the realtime only if realtime is not blocked
            hasRealtime = resetChangeTripAdvisor(currentSection, nextSection, builder, accordTo, comparePosition < firstBlockedRealtimePosition);
        } else {
            builder.mainLogicSection(currentSection);
            //we check if we want to show the realtime only if realtime is not blocked
            hasRealtime = resetEndStationTripAdvisor(currentSection, builder, comparePosition < firstBlockedRealtimePosition);
        }
        // Whatever case applied, the result records whether realtime is shown, the blocking index,
        // the section index and the reference time.
        builder.hasRealtime(hasRealtime);
        builder.firstBlockedRealtimePosition(firstBlockedRealtimePosition);

        builder.position(comparePosition);
        builder.accordTo(accordTo);
        return builder.build();
    }

    /**
     * Builds the change-station advisor text from the next section's departure. With realtime, the
     * text gives the remaining time and the end date is the actual departure. With realtime
     * allowed but missing, it gives the styled departure time. When realtime is blocked, it uses
     * the overlapping texts and the blocked type. Each case has a variant for when no departure
     * platform is known.
     */
    public final boolean resetChangeTripAdvisor(Section currentSection, Section nextSection, TripAdvisorStateObject.Builder builder, DateTime accordTo, boolean allowRealtime) {
        builder.magnifierType(TripAdvisorStateObject.MagnifierType.CHANGE);
        L.debug(TAG, "resetChangeTripAdvisor", "TripAdvisorBus Magn Type: CHANGE");
        boolean hasRealtime = allowRealtime && SectionHelper.hasRealtime(nextSection);
        if (hasRealtime) {
            builder.typeNumber(TripAdvisorStateObject.ADVISOR_TYPE.ADVISOR_IN_CHANGE_STATION);

            // Time from accordTo until the next section departs, shown as a duration in the
            // message.
            Duration needTime = SectionHelper.getNeededTimeFromDeparture(nextSection, accordTo);

            if (isNullOrEmpty(StationInfoHelper.getActualDeparturePlatform(nextSection.getFrom()))) {
                builder.mainText(HtmlUtils.fromHtml(TextUtils.formatWithWording("#travelassistant.magnifier.start.changeNoPlatform", DateUtils.getFormattedDuration(needTime, false, true), nextSection.getFrom().getName())));
            } else {
                builder.mainText(HtmlUtils.fromHtml(TextUtils.formatWithWording("#travelassistant.magnifier.start.change", DateUtils.getFormattedDuration(needTime, false, true), nextSection.getFrom().getName(), SectionHelper.getActualDeparturePlatformWithPlace(nextSection))));
            }
            builder.endDate(StationInfoHelper.getActualDepartureDate(nextSection.getFrom()));
        } else if (allowRealtime) {
            builder.typeNumber(TripAdvisorStateObject.ADVISOR_TYPE.ADVISOR_IN_CHANGE_STATION);

            if (isNullOrEmpty(StationInfoHelper.getActualDeparturePlatform(nextSection.getFrom()))) {
                builder.mainText(HtmlUtils.fromHtml(TextUtils.formatWithWording("#travelassistant.magnifier.start.norealtimeNoPlatform", StationInfoHelper.getStyledActualDepartureDate(nextSection.getFrom()), nextSection.getFrom().getName())));
            } else {
                builder.mainText(HtmlUtils.fromHtml(TextUtils.formatWithWording("#travelassistant.magnifier.start.norealtime", StationInfoHelper.getStyledActualDepartureDate(nextSection.getFrom()), nextSection.getFrom().getName(), SectionHelper.getActualDeparturePlatformWithPlace(nextSection))));
            }

        } else {
            builder.typeNumber(TripAdvisorStateObject.ADVISOR_TYPE.ADVISOR_IN_CHANGE_STATION_REALTIME_BLOCKED);

            if (isNullOrEmpty(StationInfoHelper.getActualDeparturePlatform(nextSection.getFrom()))) {
                builder.mainText(HtmlUtils.fromHtml(TextUtils.formatWithWording("#travelassistant.magnifier.start.overlappingNoPlatform", StationInfoHelper.getStyledActualDepartureDate(nextSection.getFrom()), nextSection.getFrom().getName())));
            } else {
                builder.typeNumber(TripAdvisorStateObject.ADVISOR_TYPE.ADVISOR_IN_CHANGE_STATION_REALTIME_BLOCKED);
                builder.mainText(HtmlUtils.fromHtml(TextUtils.formatWithWording("#travelassistant.magnifier.start.overlapping", StationInfoHelper.getStyledActualDepartureDate(nextSection.getFrom()), nextSection.getFrom().getName(), SectionHelper.getActualDeparturePlatformWithPlace(nextSection))));
            }
        }

        // The footpath duration is treated as milliseconds. For example, 300000 becomes a
        // five-minute hint in the description text.
        if (currentSection.getFootpathDuration() != null) {
            builder.descText(HtmlUtils.fromHtml(TextUtils.formatWithWording("#travelassistant.magnifier.start.changeAdditionaltext", DateUtils.getFormattedDuration(Duration.millis(currentSection.getFootpathDuration().intValue()), false, true))));
        }
        return hasRealtime;
    }

    /**
     * Builds the end-station advisor. Walk sections never report realtime and choose between the
     * walk-with-delay and plain walk texts. Other sections choose delay or default texts when
     * realtime is on, and otherwise the no-realtime or overlapping title. The texts are passed to
     * the builder as wording keys without formatting.
     */
    public final boolean resetEndStationTripAdvisor(Section section, TripAdvisorStateObject.Builder builder, boolean allowRealtime) {
        builder.typeNumber(TripAdvisorStateObject.ADVISOR_TYPE.ADVISOR_IN_END_STATION);
        builder.magnifierType(TripAdvisorStateObject.MagnifierType.END_STATION);
        L.debug(TAG, "resetEndStationTripAdvisor", "TripAdvisorBus Magn Type: END_STATION");
        boolean hasRealtime;

        if (SectionHelper.isTypeWalk(section)) {
            // Counts as delayed only when an arrival delay is present and the arrival difference
            // reaches delaySorry minutes. For example, with delaySorry 5, a 7-minute difference
            // picks the delay text and 4 minutes does not.
            if (section.getTo().getArrivalDelay() != null && StationInfoHelper.getArrivalDifference(section.getTo()).getStandardMinutes() >= assistantTimings.getDelaySorry()) {
                builder.smallTitle("#travelassistant.magnifier.arrived.walkanddelay");
                builder.mainText("#travelassistant.magnifier.arrived.walkanddelayAdditionaltext");
            } else {
                builder.smallTitle("#travelassistant.magnifier.arrived.walkanddelay");
                builder.mainText("#travelassistant.magnifier.arrived.walkAdditionaltext");
            }
            hasRealtime = false;
        } else {
            hasRealtime = allowRealtime && SectionHelper.hasRealtime(section);
            if (hasRealtime) {
                if (section.getTo().getArrivalDelay() != null && StationInfoHelper.getArrivalDifference(section.getTo()).getStandardMinutes() >= assistantTimings.getDelaySorry()) {
                    builder.smallTitle("#travelassistant.magnifier.arrived.delay");
                    builder.mainText("#travelassistant.magnifier.arrived.delayAdditionaltext");
                } else {
                    builder.smallTitle("#travelassistant.magnifier.arrived.default");
                    builder.mainText("#travelassistant.magnifier.arrived.defaultAdditionaltext");
                }
            } else {
                if (allowRealtime) {
                    builder.smallTitle("#travelassistant.magnifier.arrived.norealtime");
                } else {
                    builder.smallTitle("#travelassistant.magnifier.arrived.overlapping");
                }
                builder.mainText("#travelassistant.magnifier.arrived.norealtimeAdditionaltext");
            }
        }

        return hasRealtime;
    }

    /**
     * Builds the start advisor for a section that has not departed. With realtime it shows a
     * countdown to the actual departure and fills start and end dates. Without realtime it shows
     * the styled departure time in black and sets no dates.
     */
    public final boolean resetStartTripAdvisor(Section currentSection, TripAdvisorStateObject.Builder builder, DateTime accordTo, boolean allowRealtime) {
        builder.magnifierType(TripAdvisorStateObject.MagnifierType.START);
        L.debug(TAG, "resetStartTripAdvisor", "TripAdvisorBus Magn Type: START");
        boolean hasRealtime;

        builder.typeNumber(TripAdvisorStateObject.ADVISOR_TYPE.ADVISOR_START);
        hasRealtime = allowRealtime && SectionHelper.hasRealtime(currentSection);
        if (hasRealtime) {
            if (isNullOrEmpty(StationInfoHelper.getActualDeparturePlatform(currentSection.getFrom()))) {
                // The countdown runs from accordTo to the actual departure of the section's first
                // station.
                builder.mainText(HtmlUtils.fromHtml(TextUtils.formatWithWording("#travelassistant.magnifier.start.defaultNoPlatform", DateUtils.getFormattedDuration(DateUtils.getDiffDate(StationInfoHelper.getActualDepartureDate(currentSection.getFrom()), accordTo, true), false, true), currentSection.getFrom().getName())));
            } else {
                builder.mainText(HtmlUtils.fromHtml(TextUtils.formatWithWording("#travelassistant.magnifier.start.default", DateUtils.getFormattedDuration(DateUtils.getDiffDate(StationInfoHelper.getActualDepartureDate(currentSection.getFrom()), accordTo, true), false, true), currentSection.getFrom().getName(), SectionHelper.getActualDeparturePlatformWithPlace(currentSection))));
            }

            // Red once the departure difference is more than delayRed minutes. With delayRed 3, a
            // 4-minute delay is red and a 3-minute delay is green.
            builder.advisorColor(StationInfoHelper.getDepartureDifference(currentSection.getFrom()).getStandardMinutes() > assistantTimings.getDelayRed() ? TripAdvisorStateObject.AdvisorColor.RED : TripAdvisorStateObject.AdvisorColor.GREEN);
            builder.noActionButton();
            builder.startDate(StationInfoHelper.getActualDepartureDate(currentSection.getFrom()));
            builder.endDate(StationInfoHelper.getActualArrivalDate(currentSection.getTo()));

        } else {
            if (isNullOrEmpty(StationInfoHelper.getActualDeparturePlatform(currentSection.getFrom()))) {
                builder.mainText(HtmlUtils.fromHtml(TextUtils.formatWithWording("#travelassistant.magnifier.start.norealtimeNoPlatform", StationInfoHelper.getStyledActualDepartureDate(currentSection.getFrom()), currentSection.getFrom().getName())));
            } else {
                builder.mainText(HtmlUtils.fromHtml(TextUtils.formatWithWording("#travelassistant.magnifier.start.norealtime", StationInfoHelper.getStyledActualDepartureDate(currentSection.getFrom()), currentSection.getFrom().getName(), SectionHelper.getActualDeparturePlatformWithPlace(currentSection))));

            }

            builder.advisorColor(TripAdvisorStateObject.AdvisorColor.BLACK);
            builder.noActionButton();
        }
        return hasRealtime;
    }

    /**
     * Builds the in-vehicle advisor. With realtime the checks run in priority order: arrival
     * within a minute, arrival within preArrival, a train just departed on a ride longer than
     * qualityDuration, an arrival delay of at least delayShow, and otherwise the default
     * end-station or change-station text. Without realtime it shows the planned arrival text, plus
     * the number of stations left when there are any.
     */
    public final boolean resetMiddleTripAdvisor(Section currentSection, Section nextSection, int comparePosition, TripAdvisorStateObject.Builder builder, DateTime accordTo, boolean allowRealtime) {
        builder.magnifierType(TripAdvisorStateObject.MagnifierType.IN_VEHICLE);
        L.debug(TAG, "resetMiddleTripAdvisor", "TripAdvisorBus Magn Type: IN_VEHICLE");

        boolean hasRealtime = allowRealtime && SectionHelper.hasRealtime(currentSection);
        if (hasRealtime) {
            // Time still needed to reach this section's end station from accordTo. Several of the
            // texts below show it.
            Duration neededDuration = SectionHelper.getNeededTimeToArrive(currentSection, accordTo);
            if (DateUtils.getDiffDate(StationInfoHelper.getActualArrivalDate(currentSection.getTo()), accordTo, true).getStandardMinutes() <= 1) {
                builder.typeNumber(TripAdvisorStateObject.ADVISOR_TYPE.ADVISOR_ABOUT_TO_ARRIVE);
                builder.mainText(HtmlUtils.fromHtml(TextUtils.formatWithWording("#travelassistant.magnifier.duringjourney.abouttoarrive", currentSection.getTo().getName())));
            } else if (neededDuration.getStandardMinutes() <= assistantTimings.getPreArrival()) {
                builder.typeNumber(TripAdvisorStateObject.ADVISOR_TYPE.ADVISOR_DURING_CHANGE_SOON);
                builder.mainText(HtmlUtils.fromHtml(TextUtils.formatWithWording("#travelassistant.magnifier.duringjourney.changesoon", currentSection.getTo().getName(), DateUtils.getFormattedDuration(neededDuration, false, true))));
                int stationLeft = getStationLeftCount(currentSection, accordTo);

                // Singular wording for exactly one station left. The description is only set when
                // at least one station is left, so zero gives no description line.
                String stationText = stationLeft == 1 ? TextUtils.formatWithWording("#travelassistant.stationLeftOne", stationLeft) : TextUtils.formatWithWording("#travelassistant.stationLeftMany", stationLeft);
                if (stationLeft > 0) {
                    builder.descText(stationText);
                }
            } else if (DateUtils.getDiffDate(accordTo, StationInfoHelper.getActualDepartureDate(currentSection.getFrom()), true).getStandardMinutes() <= assistantTimings.getPostDeparture() && currentSection.getCategory().isTrain()
                    && DateUtils.getDiffDate(StationInfoHelper.getActualArrivalDate(currentSection.getTo()), StationInfoHelper.getActualDepartureDate(currentSection.getFrom()), false).getStandardMinutes() > assistantTimings.getQualityDuration()) {
                builder.typeNumber(TripAdvisorStateObject.ADVISOR_TYPE.ADVISOR_TRAIN_DEPARTING);
                builder.mainText(HtmlUtils.fromHtml(TextUtils.formatWithWording("#travelassistant.magnifier.duringjourney.traindeparting", currentSection.getCategory() != null ? CategoryHelper.getVehicleFullName(currentSection.getCategory()) : "", currentSection.getCategory() != null && currentSection.getCategory().getDirection() != null ? currentSection.getCategory().getDirection() : "")));

            } else if (StationInfoHelper.getArrivalDifference(currentSection.getTo()).getStandardMinutes() >= assistantTimings.getDelayShow()) {
                builder.typeNumber(TripAdvisorStateObject.ADVISOR_TYPE.ADVISOR_DURING_WITH_DELAY);
                builder.mainText(HtmlUtils.fromHtml(TextUtils.formatWithWording("#travelassistant.magnifier.duringjourney.delaytext", DateUtils.getFormattedDuration(StationInfoHelper.getArrivalDifference(currentSection.getTo()), false, true))));
                int stationLeft = getStationLeftCount(currentSection, accordTo);

                String stationAddText;
                // A count of zero or less uses the zero-stations wording, one uses the singular
                // and more use the plural, each with the end station name and the remaining time.
                if (stationLeft <= 0) {
                    stationAddText = TextUtils.formatWithWording("#travelassistant.magnifier.duringjourney.delayAdditionaltext_zero", currentSection.getTo().getName(), DateUtils.getFormattedDuration(neededDuration, false, true));
                } else if (stationLeft == 1) {
                    stationAddText = TextUtils.formatWithWording("#travelassistant.magnifier.duringjourney.delayAdditionaltext_one", currentSection.getTo().getName(), DateUtils.getFormattedDuration(neededDuration, false, true), stationLeft);
                } else {
                    stationAddText = TextUtils.formatWithWording("#travelassistant.magnifier.duringjourney.delayAdditionaltext_many", currentSection.getTo().getName(), DateUtils.getFormattedDuration(neededDuration, false, true), stationLeft);
                }

                builder.descText(HtmlUtils.fromHtml(stationAddText));
            } else {
                // near the end of the list or before a walk the end station is shown, otherwise the change station
                if (actualPosition == adapter.getItems().size() - 1 || actualPosition == adapter.getItems().size() - 2 || (nextSection != null && SectionHelper.isTypeWalk(nextSection))) {
                    builder.typeNumber(TripAdvisorStateObject.ADVISOR_TYPE.ADVISOR_DURING_TO_END_STATION);
                    int stationLeft = getStationLeftCount(currentSection, accordTo);
                    String stationText = stationLeft == 1 ? TextUtils.formatWithWording("#travelassistant.stationLeftOne", stationLeft) : TextUtils.formatWithWording("#travelassistant.stationLeftMany", stationLeft);
                    builder.mainText(HtmlUtils.fromHtml(TextUtils.formatWithWording("#travelassistant.magnifier.duringjourney.default", currentSection.getTo().getName(), DateUtils.getFormattedDuration(neededDuration, false, true))));
                    if (stationLeft > 0) {
                        builder.descText(stationText);
                    }
                } else {
                    builder.typeNumber(TripAdvisorStateObject.ADVISOR_TYPE.ADVISOR_DURING_TO_CHANGE_STATION);
                    int stationLeft = getStationLeftCount(currentSection, accordTo);
                    String stationText = stationLeft == 1 ? TextUtils.formatWithWording("#travelassistant.stationLeftOne", stationLeft) : TextUtils.formatWithWording("#travelassistant.stationLeftMany", stationLeft);
                    builder.mainText(HtmlUtils.fromHtml(TextUtils.formatWithWording("#travelassistant.magnifier.duringjourney.changestation", currentSection.getTo().getName(), DateUtils.getFormattedDuration(neededDuration, false, true))));
                    if (stationLeft > 0) {
                        builder.descText(stationText);
                    }
                }
            }
            // Same red and green rule as the start advisor, but based on the arrival difference at
            // the section's end station.
            builder.advisorColor(StationInfoHelper.getArrivalDifference(currentSection.getTo()).getStandardMinutes() > assistantTimings.getDelayRed() ? TripAdvisorStateObject.AdvisorColor.RED : TripAdvisorStateObject.AdvisorColor.GREEN);
            builder.noActionButton();
            builder.startDate(StationInfoHelper.getActualDepartureDate(currentSection.getFrom()));
            builder.endDate(StationInfoHelper.getActualArrivalDate(currentSection.getTo()));
        } else {
            // realtime allowed but missing gives the no-realtime text, and blocked realtime gives
            // the overlapping text. Both name the end station and the styled arrival time.
            if (allowRealtime) {
                builder.typeNumber(TripAdvisorStateObject.ADVISOR_TYPE.ADVISOR_DURING_NO_REALTIME);
                builder.mainText(HtmlUtils.fromHtml(TextUtils.formatWithWording("#travelassistant.magnifier.duringjourney.norealtime", currentSection.getTo().getName(), StationInfoHelper.getStyledActualArrivalDate(currentSection.getTo()))));
            } else {
                builder.typeNumber(TripAdvisorStateObject.ADVISOR_TYPE.ADVISOR_DURING_REALTIME_BLOCKED);
                builder.mainText(HtmlUtils.fromHtml(TextUtils.formatWithWording("#travelassistant.magnifier.duringjourney.overlapping", currentSection.getTo().getName(), StationInfoHelper.getStyledActualArrivalDate(currentSection.getTo()))));
            }
            int stationLeft = getStationLeftCount(currentSection, accordTo);
            String stationText = stationLeft == 1 ? TextUtils.formatWithWording("#travelassistant.stationLeftOne", stationLeft) : TextUtils.formatWithWording("#travelassistant.stationLeftMany", stationLeft);
            if (stationLeft > 0) {
                builder.descText(stationText);
            }

            builder.advisorColor(TripAdvisorStateObject.AdvisorColor.BLACK);
            builder.noActionButton();

        }

        return hasRealtime;
    }

    /**
     * Counts the intermediate stops that have not been departed yet. It finds the first stop whose
     * actual departure is after accordTo and counts from there to the end of the pass list. With 5
     * stops and the first future one at index 2, 3 are left; with none in the future, 0. A null or
     * empty pass list also gives 0.
     */
    public final int getStationLeftCount(Section item, DateTime accordTo) {
        int stationLeft;
        if (isNullOrEmpty(item.getPasslist())) {
            return 0;
        } else {
            int stationIndex = item.getPasslist().size();
            for (int i = 0; i < item.getPasslist().size(); i++) {
                PassItem passItem = item.getPasslist().get(i);
                if (PassItemHelper.getActualDepartureDate(passItem).isAfter(accordTo)) {
                    stationIndex = i;
                    break;
                }
            }
            stationLeft = item.getPasslist().size() - stationIndex;
        }

        return stationLeft;
    }

    /**
     * Returns the adapter index right after the first row flagged as an unreachable change, or the
     * list size when the feature toggle is off or no row is flagged. Because it equals the list
     * size in those cases, every position compares as below it and realtime stays allowed.
     */
    public final int getFirstBlockedRealtime() {
        if (!FeatureTogglesManager.isFeatureActive(FeatureKey.LOCAL_CONNECTION_DETAIL_CHANGE_UNREACHABLE)) {
            return adapter.getItems().size();
        } else {
            for (int i = 0; i < adapter.getItems().size(); i++) {
                if (adapter.getItems().get(i) instanceof AbstractJourneyPreviewOrTravelAssistantData &&
                        ((AbstractJourneyPreviewOrTravelAssistantData) adapter.getItems().get(i)).getConnectionDetailItem().isChangeUnreachable()) {
                    return i + 1; // the position after the item with the unreachable change
                }
            }
        }
        return adapter.getItems().size();
    }

    /**
     * On a tick with a precomputed item, that item is sent and a new one is computed for one
     * minute ahead. On the first call after a reset, the item for now is computed and sent. Either
     * way, the update check runs at the end.
     */
    public void recheckActualAdvisorLogic() {

        if (nextTripAdvisorItem != null) {
            L.debug(TAG, "recheckAcutalAdvisorLogic", "nextTripAdvisor is NOT NULL -> send it and get new next item");
            sendTripAdvisorEvents(nextTripAdvisorItem);
            //Calculate next Item (which will occur in a minute) and set it as nextTripAdvisorItem
            nextTripAdvisorItem = recheckAdvisorLogic(DateUtils.getNow().plusMinutes(1));
        } else {
            L.debug(TAG, "recheckAcutalAdvisorLogic", "nextTripAdvisor IS NULL -> get new item and send it, get new next item");
            sendTripAdvisorEvents(recheckAdvisorLogic(DateUtils.getNow()));
            nextTripAdvisorItem = recheckAdvisorLogic(DateUtils.getNow().plusMinutes(1));
        }
        checkIfAdvisorUpdateNeeded();
    }

    public abstract void loadConnectionDetail();

    /**
     * Reloads the connection to refresh realtime data, one request at a time. Both branches build
     * the same parameters and differ only in session handling. On success the result replaces
     * objectDetailsGlobal and is rendered through resetDataFromUpdate; the price is recalculated
     * only when the screen was not opened from a ticket infocard.
     */
    public final void loadNewConnectionDetail() {
        if (!advisorUpdating) {
            advisorUpdating = true;

            ConnectionDetailParameter requestParams;
            HafasFacadeRestClient.ConnectionDetailSessionHandlingOption sessionHandlingOption;

            if (openedFromTicketInfocard()) {
                requestParams = getAdvisorUpdateRequestParams();
                sessionHandlingOption = HafasFacadeRestClient.ConnectionDetailSessionHandlingOption.WITH_SESSION_HANDLING;
            } else {
                requestParams = getAdvisorUpdateRequestParams();
                sessionHandlingOption = HafasFacadeRestClient.ConnectionDetailSessionHandlingOption.WITHOUT_SESSION_HANDLING;
            }
            FacadeRestClientProvider.getInstance().getHafasFacade().loadNewConnectionDetail(requestParams, sessionHandlingOption)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(objectDetails -> {
                objectDetailsGlobal = objectDetails;
                resetDataFromUpdate(objectDetails);
                if (!openedFromTicketInfocard()) {
                    evaluatePrice();
                }
            }, throwable -> {
                // The flag is cleared here on failure; on success resetDataFromUpdate clears it.
                // Without this, a failed request would block every later update.
                advisorUpdating = false;
                ErrorManager.resolveAndShowReport(throwable, openedFromTicketInfocard());
            });

        } else {
            L.info(TAG, "loadNewConnectionDetail", "Dont trigger update - we are still updating");
        }
    }

    public abstract ConnectionDetailParameter getAdvisorUpdateRequestParams();

    /**
     * Decides whether realtime data is stale. With no update yet, or no advisor shown, it loads at
     * once. After more than one minute since the last update, it loads when the advisor type is
     * about to change; otherwise it waits an interval chosen by the current delay in minutes.
     */
    public final void checkIfAdvisorUpdateNeeded() {
        if (lastAdvisorUpdate != null && lastTripAdvisorItem != null) {
            if (DateUtils.getDiffDate(DateUtils.getNow(), lastAdvisorUpdate, true).getStandardMinutes() > 1) {
                if (nextTripAdvisorItem != null && lastTripAdvisorItem.getAdvisorType() != nextTripAdvisorItem.getAdvisorType()) {
                    loadNewConnectionDetail();
                    L.info(TAG, "checkIfAdvisorUpdateNeeded", "updateTriggered because Advisor change is coming - date: %s", DateUtils.getNow());
                } else {
                    long difference = 0;
                    // Takes the delay that matters for the current advisor: the departure
                    // difference while waiting to start or change, the arrival difference while
                    // riding or at the end.
                    switch (lastTripAdvisorItem.getMagnifierType()) {
                        case START:
                            difference = StationInfoHelper.getDepartureDifference(lastTripAdvisorItem.getMainLogicSection().getFrom()).getStandardMinutes();
                            break;
                        case IN_VEHICLE:
                            difference = StationInfoHelper.getArrivalDifference(lastTripAdvisorItem.getMainLogicSection().getTo()).getStandardMinutes();
                            break;
                        case CHANGE:
                            difference = StationInfoHelper.getDepartureDifference(lastTripAdvisorItem.getMainLogicSection().getFrom()).getStandardMinutes();
                            break;
                        case END_STATION:
                            difference = StationInfoHelper.getArrivalDifference(lastTripAdvisorItem.getMainLogicSection().getTo()).getStandardMinutes();
                            break;
                    }

                    int delay = 0;
                    // With threshold 5 and intervals frequently 2, sometimes 5, rarely 10: a
                    // 7-minute delay reloads every 2 minutes, a 3-minute delay every 5, and no
                    // delay or an early run every 10. A delay equal to the threshold takes the
                    // first branch.
                    if (difference >= realTimeUpdateTimings.getUpdateThreshold()) {
                        delay = realTimeUpdateTimings.getUpdateFrequently();
                    } else if (difference <= realTimeUpdateTimings.getUpdateThreshold() && difference > 0) {
                        delay = realTimeUpdateTimings.getUpdateSometimes();
                    } else {
                        delay = realTimeUpdateTimings.getUpdateRarely();
                    }

                    if (DateUtils.getDiffDate(DateUtils.getNow(), lastAdvisorUpdate, true).getStandardMinutes() >= delay) {
                        loadNewConnectionDetail();
                        L.info(TAG, "checkIfAdvisorUpdateNeeded", "updateTriggered because of difference: %s - date: %s", delay, DateUtils.getNow());
                    }
                }
            } else {
                L.info(TAG, "checkIfAdvisorUpdateNeeded", "No need to update - lastUpdate: " + lastAdvisorUpdate.toString());
            }
        } else {
            //if there was no update yet, do an update
            loadNewConnectionDetail();
            L.info(TAG, "checkIfAdvisorUpdateNeeded", "update Triggered because no Updates yet - date: %s", DateUtils.getNow());
        }
    }

    /**
     * Sends a remove event for the shown advisor when there is a different one to follow, or when
     * nextItem is null. An item with the same position and magnifier type is left in place.
     */
    public final void removeLastTripAdvisor(TripAdvisorStateObject nextItem) {
        //we don't need to do anything if these two items are the same
        if (lastTripAdvisorItem != null && (nextItem == null || lastTripAdvisorItem.getPosition() != nextItem.getPosition() || lastTripAdvisorItem.getMagnifierType() != nextItem.getMagnifierType())) {
            lastTripAdvisorItem.setNeedToAnimate(true);
            lastTripAdvisorItem.setSelfDestruct();
            L.info(TAG, "sendTripAdvisorEvents", "sendTripAdvisorEvenet -> remove: %s", lastTripAdvisorItem.toString());
            TripAdvisorBus.TripAdvisorEvent advisorEvent = new TripAdvisorBus.TripAdvisorEvent(TripAdvisorBus.TripAdvisorEventType.TRIP_ADVISOR_ITEM_REMOVE, lastTripAdvisorItem);
            // The remove event is also kept in shared data so it stays reachable after the bus has
            // delivered it.
            SharedDataBus.getInstance().getSharedData().lastRemoveTripAdvisorEvent = advisorEvent;
            TripAdvisorBus.send(advisorEvent);
        }
    }

    @Override
    public void onStop() {
        // Stops the clock and advisor timer before unsubscribing, so no tick arrives while the
        // advisor is torn down.
        super.onStop();

        ClockBus.getInstance().unbindClock();

        TripAdvisorBus.stopTimer();
        if (tripAdvisorBusSubscription != null) {
            tripAdvisorBusSubscription.unsubscribe();
        }

        // Removes the shown advisor and clears both items, so the next start computes a fresh one
        // for now rather than sending a stale precomputed item.
        removeLastTripAdvisor(null);
        lastTripAdvisorItem = null;
        nextTripAdvisorItem = null;

        for (RecyclerViewData data : adapter.getItems()) {
            data.onStop();
        }

        if (backSubscription != null) backSubscription.unsubscribe();
        if (headerSubscription != null) headerSubscription.unsubscribe();
        if (connectionDetailBusSubscription != null) connectionDetailBusSubscription.unsubscribe();
    }

    public final void initMainSubscriptions() {
        // Hardware back presses arrive on the main thread and take the same path as the back
        // button.
        backSubscription = BlockingBackPressedBus.getInstance().toObserverable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(navigationEvent -> {
                    if (navigationEvent.getEventType().equals(NavigationEvent.NavigationEventType.BACK)) {
                        onHeaderButtonClick();
                    }
                }, RxUtils.stdErrorHandler);

        // closes the screen when the price header element is clicked and no offer is selected
        headerSubscription = HeaderBus.getInstance().subscribe(headerEvent -> {
            // Closes only for clicks on the price header element while OffersDataBus has no
            // selected offer.
            if (headerEvent.eventType.equals(HeaderBus.HeaderEventType.ELEMENT_CLICKED) && headerEvent.id == R.layout.header_ele_price &&
                    OffersDataBus.getInstance().getOffersdata().selectedOffer == null) {
                L.info(TAG, "onActivate", "Need to close ConnectionDetail - No offer selected");
                onHeaderButtonClick();
            }
        });

        // Other screens can ask for a new price total by sending RECALCULATE_PRICE.
        connectionDetailBusSubscription = ConnectionDetailBus.getInstance().subscribe(event -> {
            switch (event.getEventType()) {
                case RECALCULATE_PRICE:
                    evaluatePrice();
                    break;
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The slide-in waits for the first global layout, because animateSliding needs the
        // measured height and button widths. The listener removes itself so it runs only once.
        if (callerId != 1) {
            conversionBtn = view.findViewById(R.id.journey_preview_or_travel_assistant_conv_btn);

            conversionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewHelper.removeOnGlobalLayoutListener(view, this);
                    animateSliding(true, null);
                }
            });
        }
    }

    /**
     * Shows the spinner now and lets the subclass load after 500 ms. This file never hides the
     * spinner.
     */
    public final void refresh() {
        setLoadingVisible(true);

        RxUtils.delay(500, (oRx) -> {
            loadConnectionDetail();
        });
    }

    /**
     * Slides the whole fragment view vertically and the back and conversion buttons horizontally.
     * Sliding in moves the view from the offset up to its current y in 300 ms, then slides the
     * buttons in for 200 ms. Sliding out reverses that order and ends in slideOutFinished. Header
     * element clicks stay locked while an animation runs.
     */
    public final void animateSliding(boolean slideIn, final Bundle data) {
        if (getView() == null) {
            L.warn(TAG, "getView() returned null");
            return;
        }
        AnimatorSet animSetXY = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();

        final float offset;

        // From a ticket infocard the view slides over its full height; otherwise the offset leaves
        // a 67 dp strip visible.
        if (fromTicketInfocard) {
            offset = getView().getMeasuredHeight();
        } else {
            offset = getView().getMeasuredHeight() - ViewHelper.getPixelFromDp(getActivity(), 67);
        }
        final float slinkIn = getView().getY();

        final View buttonView = getView().findViewById(R.id.journey_preview_or_travel_assistant_back_btn);
        final View conversionBtn = getView().findViewById(R.id.journey_preview_or_travel_assistant_conv_btn);

        if (slideIn) {
            HeaderManager.getInstance().lockElementClicks(true);
            buttonView.setVisibility(View.VISIBLE);

            // The final positions are captured before the buttons are pushed off screen, so the
            // animators and end handlers can restore them.
            final float backEndPos = buttonView.getX();
            final float conversionEndPosition = conversionBtn.getX();

            buttonView.setX(-buttonView.getMeasuredWidth());

            if (fromTicketInfocard) {
                conversionBtn.setVisibility(View.VISIBLE);
                // The conversion button starts one button width to the right and slides back.
                // Outside the ticket infocard case it is hidden and not animated.
                conversionBtn.setX(conversionBtn.getX() + conversionBtn.getMeasuredWidth());
            } else {
                conversionBtn.setVisibility(View.GONE);
            }

            animSetXY.setInterpolator(new AccelerateDecelerateInterpolator());
            animators.add(ObjectAnimator.ofFloat(buttonView, "x", backEndPos));
            if (fromTicketInfocard) {
                animators.add(ObjectAnimator.ofFloat(conversionBtn, "x", conversionEndPosition));
            }
            animSetXY.playTogether(animators);
            animSetXY.setDuration(200);
            animSetXY.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    buttonView.setX(backEndPos);
                    if (fromTicketInfocard) {
                        conversionBtn.setX(conversionEndPosition);
                    }
                    HeaderManager.getInstance().lockElementClicks(false);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    buttonView.setX(backEndPos);
                    if (fromTicketInfocard) {
                        conversionBtn.setX(conversionEndPosition);
                    }
                    HeaderManager.getInstance().lockElementClicks(false);
                }
            });

            ObjectAnimator expandAnimation = ObjectAnimator.ofFloat(getView(), "y", offset, slinkIn);
            expandAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            expandAnimation.setDuration(300);
            expandAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The buttons start only after the view has finished moving up.
                    animSetXY.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    buttonView.setX(backEndPos);
                    if (fromTicketInfocard) {
                        conversionBtn.setX(conversionEndPosition);
                    }
                    HeaderManager.getInstance().lockElementClicks(false);
                }
            });

            expandAnimation.start();
        } else {
            HeaderManager.getInstance().lockElementClicks(true);
            final ObjectAnimator animateAlone = ObjectAnimator.ofFloat(getView(), "y", offset);

            animators.add(ObjectAnimator.ofFloat(buttonView, "x", -buttonView.getMeasuredWidth()));
            if (fromTicketInfocard) {
                animators.add(ObjectAnimator.ofFloat(conversionBtn, "x", conversionBtn.getX() + conversionBtn.getMeasuredWidth()));
            }

            animSetXY.playTogether(animators);
            animSetXY.setDuration(200);
            animSetXY.setInterpolator(new AccelerateDecelerateInterpolator());

            animSetXY.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    buttonView.setVisibility(View.GONE);
                    conversionBtn.setVisibility(View.GONE);

                    animateAlone.setInterpolator(new AccelerateDecelerateInterpolator());
                    animateAlone.setDuration(300);

                    animateAlone.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            slideOutFinished(data);

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            slideOutFinished(data);
                        }
                    });

                    animateAlone.start();
                }
            });

            animSetXY.start();
        }
    }

    /**
     * Releases the header lock, drops the back subscription and navigates back with the result
     * bundle.
     */
    public final void slideOutFinished(Bundle data) {
        HeaderManager.getInstance().lockElementClicks(false);
        if (backSubscription != null) {
            backSubscription.unsubscribe();
        }
        NavigationBus.getInstance().navigateBack(data);
    }

    public void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingSpinner.setVisibility(View.VISIBLE);
        } else {
            loadingSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing once a close path has started.
     */
    public void onHeaderButtonClick() {
        if (!closingBtnClicked) {
            onButtonClicked(R.id.journey_preview_or_travel_assistant_back_btn);
        }
    }

    /**
     * Records the update time and clears the loading flag before rendering. The advisor is started
     * only on the first load, when no advisor item exists yet.
     */
    public void resetDataFromUpdate(ConnectionDetailObject objectDetails) {
        lastAdvisorUpdate = DateUtils.getNow();
        advisorUpdating = false;
        InlineInfoBubbleData infoBubbelData = null;

        // isValid here holds true when the response marks the connection as not valid; a null flag
        // counts as valid. Only then is the warning bubble added to the list.
        boolean isValid = false;
        if (objectDetails.isValid() != null) {
            isValid = !objectDetails.isValid();
        }
        if (isValid) {
            infoBubbelData = createNotValidConnectionBubble();
        }

        calculateAndAddSectionDataToAdapter(objectDetails, infoBubbelData);

        if (lastTripAdvisorItem == null) {
            checkAndStartAdvisor();
        }
    }

    /**
     * Walks forward from the given index while the following sections report realtime and returns
     * the last index of that streak. For sections [realtime, realtime, none] and position 0, it
     * returns 1.
     */
    public final int getStationLastPosWithStreakRealtime(int position) {
        List<Section> sections = getSections();

        int lastActualPos;
        do {
            lastActualPos = position++;
        } while (position < sections.size() && SectionHelper.hasRealtime(sections.get(position)));

        return lastActualPos;
    }

    /**
     * Publishes an advisor state and makes it the shown one. A new magnifier type, or the first
     * item, is marked to animate. The event also carries the realtime range: the start index
     * (position plus one for station advisors) and the end index of the realtime streak, both null
     * without realtime.
     */
    public final void sendTripAdvisorEvents(TripAdvisorStateObject item) {
        if (item != null && (lastTripAdvisorItem == null || lastTripAdvisorItem.getMagnifierType() != item.getMagnifierType())) {
            item.setNeedToAnimate(true);
        }

        lastTripAdvisorItem = item;

        if (lastTripAdvisorItem != null) {
            L.info(TAG, "sendTripAdvisorEvents", "sendTripAdvisorEvenet -> add/change: %s", lastTripAdvisorItem.toString());
            TripAdvisorBus.send(new TripAdvisorBus.TripAdvisorEvent(TripAdvisorBus.TripAdvisorEventType.TRIP_ADVISOR_ITEM_CHANGE, lastTripAdvisorItem,
                    lastTripAdvisorItem.hasRealtime() ? lastTripAdvisorItem.getPosition() + (lastTripAdvisorItem.isStationAdvisor() ? 1 : 0) : null, lastTripAdvisorItem.hasRealtime() ? getStationLastPosWithStreakRealtime(lastTripAdvisorItem.getActualPosition()) : null));
        }
    }

    /**
     * The advisor starts only when there are sections to work on.
     */
    public void showNeededSectionDataAndStartTripAdvisor(ConnectionDetailObject objectDetails, RecyclerViewData infoBubble) {
        calculateAndAddSectionDataToAdapter(objectDetails, infoBubble);
        if (objectDetails != null && !isNullOrEmpty(objectDetails.getSections())) {
            checkAndStartAdvisor();
        }
    }

    /**
     * Builds the rows from a network connection. A null past flag counts as not past, and tourist
     * extras and city tickets come from the response.
     */
    public void calculateAndAddSectionDataToAdapter(ConnectionDetailObject objectDetails, RecyclerViewData infoBubble) {
        List<Offers.TouristExtra> specialObject;

        boolean isPastConnection = false;
        if (objectDetails.isPastConnection() != null) {
            isPastConnection = objectDetails.isPastConnection();
        }
        specialObject = objectDetails.getTouristExtras();

        List<RecyclerViewData> items = recalculateSectionsLogic(objectDetails.getSections(), isPastConnection, specialObject, objectDetails.getCityTickets());

        deleteAndAddItemsToAdapter(infoBubble, items, objectDetails.getHimInfoList(), getFromAndToFromSections(objectDetails.getSections()));
    }

    /**
     * Same rebuild for a stored ticket infocard. The past flag is derived from the sections, and
     * there are no tourist extras or city tickets.
     */
    public void calculateAndAddSectionDataToAdapter(TicketInfocardFromDatabase infocard, RecyclerViewData infoBubble) {
        List<Offers.TouristExtra> specialObject;

        List<Section> sections = infocard.getSections();
        boolean isPastConnection = ConnectionDetailObjectHelper.checkPastConnection(infocard.getSections());
        specialObject = Collections.emptyList();

        List<RecyclerViewData> items = recalculateSectionsLogic(sections, isPastConnection, specialObject, Collections.<CityTicketItem>emptyList());

        deleteAndAddItemsToAdapter(infoBubble, items, infocard.getHimInfoList(), getFromAndToFromSections(infocard.getSections()));
    }

    /**
     * Replaces the whole adapter content. The header always goes to index 0, the optional info
     * bubble to 1 and the service-information row after them. For example, with a bubble and HIM
     * entries the list starts with header, bubble, HIM and then the section rows. The given list
     * is changed in place.
     */
    public void deleteAndAddItemsToAdapter(RecyclerViewData infoBubble, List<RecyclerViewData> items, List<HimInfo> himInfoList, Pair<String, String> fromAndToText) {
        adapter.clear();

        //Add packet header item
        ConnectionDetailHeaderData header = new ConnectionDetailHeaderData(getTitleText());

        int index = 0;
        items.add(index++, header);
        if (infoBubble != null) {
            items.add(index++, infoBubble);
        }
        if (!isNullOrEmpty(himInfoList)) {
            items.add(index, new JourneyPreviewOrTravelAssistantHimData(himInfoList, fromAndToText));
        }

        addWithAnimListObjects(items);
    }

    /**
     * The adapter gets its own copy, so later changes to the built list do not reach it.
     */
    public synchronized void addWithAnimListObjects(List<RecyclerViewData> items) {
        adapter.setItems(new ArrayList<>(items));
    }

    /**
     * A walk section becomes three rows (departure, walk, arrival) that share one
     * SectionWalkListData.
     */
    public List<RecyclerViewData> addWalkSection(Section currentSection, boolean isPastConnection, int positionInSections) {
        List<RecyclerViewData> items = new ArrayList<>();
        ConnectionDetailItem item = new SectionWalkListData();
        item.setMainSection(currentSection);
        item.setPastConnection(isPastConnection);
        items.add(new JourneyPreviewOrTravelAssistantDepartureData(item, isMoreDayJourney(), openedFromTicketInfocard(), positionInSections));
        items.add(new JourneyPreviewOrTravelAssistantWalkData(item, isConnectionDetailTicketInfocard()));
        items.add(new JourneyPreviewOrTravelAssistantArrivalData(item, isMoreDayJourney(), openedFromTicketInfocard()));

        return items;
    }

    /**
     * Shows the change advisor bubble in place of the plain interchange row when the shown advisor
     * is a CHANGE for this section index. The row's adapter position is recorded in the advisor so
     * it can be scrolled to.
     */
    public final RecyclerViewData addInterchangeSection(final Section currentSection, final boolean isPastConnection, final int compareVariablePosition, TripAdvisorBus.TripAdvisorEvent instantTripAdvisorEv, final int actualpos) {
        RecyclerViewData recyclerViewData;
        ConnectionDetailItem item = new SectionWalkEndListData();
        item.setMainSection(currentSection);
        item.setPastConnection(isPastConnection);

        if (lastTripAdvisorItem != null && lastTripAdvisorItem.getMagnifierType() == TripAdvisorStateObject.MagnifierType.CHANGE && lastTripAdvisorItem.getPosition() == compareVariablePosition) {
            lastTripAdvisorItem.setActualPosition(actualpos);
            recyclerViewData = new JourneyPreviewOrTravelAssistantInfobubbleData(item, openedFromTicketInfocard(), true, instantTripAdvisorEvent, lastTripAdvisorItem);
        } else {
            recyclerViewData = new JourneyPreviewOrTravelAssistantInterchangeData(item, openedFromTicketInfocard(), instantTripAdvisorEv, lastTripAdvisorItem);
        }

        return recyclerViewData;
    }

    /**
     * Final arrival station row, carrying the city tickets. An END_STATION advisor gets this row's
     * position stored.
     */
    public final RecyclerViewData addArrivalStation(Section sectionToAdd, boolean isPastConnection, CityTicketsData mCityTicketsData, final int position) {
        RecyclerViewData recyclerViewData;
        ConnectionDetailItem item = new SectionListData();
        if (lastTripAdvisorItem != null && lastTripAdvisorItem.getMagnifierType() == TripAdvisorStateObject.MagnifierType.END_STATION) {
            lastTripAdvisorItem.setActualPosition(position);
        }

        item.setMainSection(sectionToAdd);
        item.setPastConnection(isPastConnection);
        item.setCityTicketsData(mCityTicketsData);
        item.setLastItem();
        recyclerViewData = new JourneyPreviewOrTravelassistantArrivalStationData(item, openedFromTicketInfocard(), instantTripAdvisorEvent, lastTripAdvisorItem);
        return recyclerViewData;
    }

    /**
     * Turns the sections into adapter rows, counting positions in actualPosition as it goes. Walks
     * at the first or last index become three walk rows. Every other section gets, in order: an
     * optional START bubble, departure, optional reduced-scope and train info link rows, train
     * detail, an optional night train row, reservation rows, intermediate stops, an optional
     * IN_VEHICLE bubble, arrival and an optional interchange row. The final arrival station row is
     * added last.
     */
    public List<RecyclerViewData> recalculateSectionsLogic(List<Section> sections, boolean isPastConnection, List<Offers.TouristExtra> specialObject, List<CityTicketItem> cityTickets) {
        List<RecyclerViewData> items = new ArrayList<>();

        actualPosition = 0;

        if (sections == null || sections.isEmpty()) {
            return items;
        }

        // Reservation extras are dropped from the selection and added back below for each selected
        // reservation, so the selection matches the current sections.
        if (currentSelection != null) {
            SelectionHelper.removeExtrasById(currentSelection, Extra.ExtraTypes.RESERVATION.getTypeString());
        }

        SectionListData item;
        boolean checkForBikeBay = true;

        for (int i = 0; i < sections.size(); i++) {
            if (i == 0 && SectionHelper.isTypeWalk(sections.get(i))) {
                actualPosition++;
                items.addAll(addWalkSection(sections.get(i), isPastConnection, i));
            } else if (i == sections.size() - 1 && SectionHelper.isTypeWalk(sections.get(i))) {
                actualPosition++;
                items.addAll(addWalkSection(sections.get(i), isPastConnection, i));
            } else {
                item = new SectionListData();
                item.setMainSection(sections.get(i));
                item.setPastConnection(isPastConnection);

                boolean reducedScope = false;

                if (lastTripAdvisorItem != null && lastTripAdvisorItem.getMagnifierType() == TripAdvisorStateObject.MagnifierType.START && lastTripAdvisorItem.getPosition() == i) {
                    items.add(new JourneyPreviewOrTravelAssistantInfobubbleData(item, openedFromTicketInfocard(), false, instantTripAdvisorEvent, lastTripAdvisorItem));
                }
                actualPosition++;
                items.add(new JourneyPreviewOrTravelAssistantDepartureData(item, isMoreDayJourney(), openedFromTicketInfocard(), i));

                // From a ticket infocard a section is reduced when it has no offer; otherwise,
                // only when an offer is selected and the section lists the selection's offer id as
                // not valid.
                if (openedFromTicketInfocard()) {
                    reducedScope = !sections.get(i).isHasOffer();
                } else {
                    if (selectedOffer != null) {
                        reducedScope = isOfferReduced(sections.get(i), currentSelection.getOfferId());
                    }
                }
                if (reducedScope) {
                    actualPosition++;
                    items.add(new JourneyPreviewReducedScopeData(item, isMoreDayJourney()));
                }

                if (sections.get(i).getTrainInfoLink() != null) {
                    actualPosition++;
                    items.add(new JourneyPreviewOrTravelAssistantTrainInfoLinkData(sections.get(i).getTrainInfoLink(), item, openedFromTicketInfocard()));
                }

                actualPosition++;
                items.add(new JourneyPreviewOrTravelAssistantTrainDetailData(item, openedFromTicketInfocard()));

                // Night train rows appear only in the journey preview, never when opened from a
                // ticket infocard.
                if (item.getMainSection().getNightTrain() != null && !fromTicketInfocard && this instanceof JourneyPreviewFragment) {
                    actualPosition++;
                    items.add(new JourneyPreviewNightTrainData(item, openedFromTicketInfocard(), currentSelection, (JourneyPreviewFragment) this));
                }

                actualPosition++;
                Extra reservationExtra = SectionHelper.getExtraByType(sections.get(i), Extra.ExtraTypes.RESERVATION);
                Extra bikeBayExtra = SectionHelper.getExtraByType(sections.get(i), Extra.ExtraTypes.BIKE_BAY);

                if (reservationExtra != null) {
                    if (reservationExtra.isSelected()) {
                        SelectionHelper.addExtraToSelection(currentSelection, reservationExtra, null);
                    }
                }

                // Sections with a bike bay get their own item, and only the first such section is
                // flagged as the first bike bay extra.
                if (bikeBayExtra != null) {
                    item = new SectionListData();
                    item.setMainSection(sections.get(i));
                    item.setPastConnection(isPastConnection);
                    item.getExtraSelectionStateHolder().setIsFirstBikeBayExtra(checkForBikeBay);
                    checkForBikeBay = false;
                }

                items.addAll(getReservationViewHolderData(item, sections));

                actualPosition++;
                items.add(new JourneyPreviewOrTravelAssistantIntermediateStopsData(item, openedFromTicketInfocard()));

                if (lastTripAdvisorItem != null && lastTripAdvisorItem.getMagnifierType() == TripAdvisorStateObject.MagnifierType.IN_VEHICLE && lastTripAdvisorItem.getPosition() == i) {
                    addInfoBubbleVehicleSection(items, actualPosition, item, reducedScope);
                }


                if (i == sections.size() - 1) {
                    item.setLastItem();
                }

                actualPosition++;
                items.add(new JourneyPreviewOrTravelAssistantArrivalData(item, isMoreDayJourney(), openedFromTicketInfocard()));

                // Adds an interchange row after each section except the last one and the one
                // before a final walk. For [train, train, walk], only index 0 gets one.
                if (i < sections.size() - 1 && !(i == sections.size() - 2 && SectionHelper.isTypeWalk(sections.get(sections.size() - 1)))) {
                    actualPosition++;
                    items.add(addInterchangeSection(sections.get(i), isPastConnection, i, instantTripAdvisorEvent, actualPosition));
                }

                if (i != sections.size() - 1) {
                    // Flags the change to the next section as unreachable when this section
                    // arrives after the next one departs. getFirstBlockedRealtime reads that flag.
                    item.setChangeUnreachable(isChangeUnreachable(sections.get(i), sections.get(i + 1)));
                }
            }
        }

        items.add(addArrivalStation(sections.get(sections.size() - 1), isPastConnection, new CityTicketsData(cityTickets), actualPosition));

        return items;
    }

    /**
     * Puts the in-vehicle bubble at the given position and records it. The bar colour uses the
     * disabled colour for reduced or past sections.
     */
    public final void addInfoBubbleVehicleSection(List<RecyclerViewData> items, final int actualposition, final SectionListData item, boolean reducedScope) {
        lastTripAdvisorItem.setActualPosition(actualposition);
        lastTripAdvisorItem.setAdvisorMiddleColor(reducedScope || item.isPastConnection() ? item.getMainSection().getCategory().getBarColorDisabled() : item.getMainSection().getCategory().getBarColor());
        items.add(new JourneyPreviewOrTravelAssistantInfobubbleData(item, openedFromTicketInfocard(), false, instantTripAdvisorEvent, lastTripAdvisorItem));
    }

    public boolean isConnectionDetailTicketInfocard() {
        return this instanceof TravelAsssistantFragment;
    }

    /**
     * Returns true when the section lists this offer id among its invalid offers, for example "A"
     * in ["B", "A"]. A null list means not reduced.
     */
    public final boolean isOfferReduced(Section section, String offerId) {
        if (section.getNotValidOffers() != null) {
            for (String id : section.getNotValidOffers()) {
                if (id.equals(offerId)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Only a strictly later arrival makes a change unreachable; an arrival equal to the departure
     * counts as reachable. Null sections count as reachable.
     */
    public final boolean isChangeUnreachable(Section previous, Section current) {
        if (previous == null || current == null) {
            return false;
        }

        DateTime from = StationInfoHelper.getActualArrivalDate(previous.getTo());
        DateTime to = StationInfoHelper.getActualDepartureDate(current.getFrom());

        return from.isAfter(to);
    }

    /**
     * Compares the planned departure of the first section with the actual arrival of the last, so
     * a delay past midnight also counts as more than one day.
     */
    public boolean isMoreDayJourney() {
        List<Section> sections = getSections();
        if (sections != null) {
            StationInfo from = sections.get(0).getFrom();
            StationInfo to = sections.get(sections.size() - 1).getTo();
            return !DateUtils.sameDay(StationInfoHelper.getDepartureDate(from), StationInfoHelper.getActualArrivalDate(to));
        }
        return false;
    }

    /**
     * Looks from sectionIndex onward at sections that have not arrived yet. It returns true at the
     * first one that carries any departure or arrival delay value.
     */
    public boolean isAtleastOneFutureSectionDelayed(int sectionIndex) {
        if (Utils.isNullOrEmpty(getSections())) {
            return false;
        }
        List<Section> sections = getSections();

        for (int i = sectionIndex; i < sections.size(); i++) {
            Section section = sections.get(i);
            if (DateUtils.getNow().isBefore(StationInfoHelper.getActualArrivalDate(section.getTo()))) {
                if (section.getFrom().getDepartureDelay() != null || section.getTo().getArrivalDelay() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public abstract boolean openedFromTicketInfocard();

    public abstract List<Section> getSections();

    public abstract List<RecyclerViewData> getReservationViewHolderData(SectionListData item, List<Section> sections);

    /**
     * Warning bubble for a connection the server marks as not valid, with the arrow at the bottom.
     */
    public InlineInfoBubbleData createNotValidConnectionBubble() {
        InlineInfoBubbleData.Builder builder = new InlineInfoBubbleData.Builder();
        builder.titleText(Wording.getString("#start.infocards.connection.error.title"));
        builder.messageText(Wording.getString("#start.infocards.connection.error.text"));
        builder.color(R.color.ticketshop_verspaetung_c4_5);
        builder.arrowPosition(InlineInfoBubbleData.ArrowPosition.BOTTOM);
        return builder.build();
    }


    @Override
    public void onButtonClicked(int btnId) {
        // Button callbacks pass the stored selection update flag and never expand offers.
        onButtonClicked(btnId, journeyPreviewSelectionUpdated, false);
    }

    /**
     * Closes the screen with a result bundle holding the selection and the flags. For the back
     * button an open side menu is closed first and the screen stays; otherwise the back
     * subscription is dropped so no second back arrives, and the screen slides out or, for caller
     * 1, sends BACK directly.
     */
    public void onButtonClicked(int btnId, final boolean shouldUpdateSelection, boolean expandOffers) {
        if (getView() == null) {
            L.warn(TAG, "getView() returned null");
            return;
        }
        final Bundle data = new Bundle();
        data.putParcelable("KEY_SELECTION", new SelectionParcelable(currentSelection));
        data.putBoolean("KEY_SHOULD_UPDATE_SCREEN", shouldUpdateSelection);
        data.putBoolean("KEY_EXPAND_OFFERS", expandOffers);

        if (btnId == R.id.journey_preview_or_travel_assistant_back_btn) {
            if (((MainActivity) getActivity()).getNavigationManager().isMenuOpen()) {
                HeaderManager.getInstance().toggleOffCanvas();
                return;
            } else {
                if (backSubscription != null)
                    backSubscription.unsubscribe();

                if (callerId != 1) {
                    animateSliding(false, data);
                } else {
                    NavigationBus.getInstance().sendEvent(new NavigationEvent(NavigationEvent.NavigationEventType.BACK, data));
                }
                closingBtnClicked = true;
            }
        }
    }

    /**
     * Closes the screen with a flag that asks the previous screen to open the night train detail.
     */
    public final void goBackToOfferAndThenToNighttrainDetailScreen() {
        final Bundle data = new Bundle();
        data.putParcelable("KEY_SELECTION", new SelectionParcelable(currentSelection));
        data.putBoolean("KEY_SHOULD_UPDATE_SCREEN", false);
        data.putBoolean("KEY_NAVIGATE_TO_NIGHTTRAIN_DETAIL_SCREEN", true);

        if (backSubscription != null)
            backSubscription.unsubscribe();

        animateSliding(false, data);

        closingBtnClicked = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Rows whose selections contribute to the price: city tickets, night train, reservation and
     * tourist extras.
     */
    public final boolean isElementImportant(RecyclerViewData data) {
        return (data instanceof JourneyPreviewCityTicketsData || data instanceof JourneyPreviewNightTrainData || data instanceof JourneyPreviewReservationData ||
                data instanceof JourneyPreviewTouristicExtraData);
    }

    /**
     * Adds up the price of the current choices. Selected bike bay, business class, tourist extra,
     * night train and city ticket prices come from the important rows, then the reservation scopes
     * in the selection, the first class extra from the arguments and the offer total. The total
     * and any night train error go to OffersDataBus, and the reservation rows are rebound.
     */
    public void evaluatePrice() {
        Double totalPrice = 0.0;
        OffersDataBus.ConversionError error = null;

        // Assumes the fragment has arguments; the first class extra is parsed from JSON on every
        // evaluation.
        String firstClassJason = getArguments().getString("KEY_FIRST_CLASS");
        Offers.OfferExtra firstClass = GsonHelper.getGson().fromJson(firstClassJason, Offers.OfferExtra.class);

        ArrayList<RecyclerViewData> items = adapter.getItems();
        boolean bikeBayPriceFirstAdded = false;
        boolean businessClassPriceFirstAdded = false;
        for (int i = 0; i < items.size(); i++) {
            RecyclerViewData data = items.get(i);
            if (isElementImportant(data)) {
                // Only the important rows are cast, and each of them is expected to be journey row
                // data.
                ConnectionDetailItem connectionItem = ((AbstractJourneyPreviewOrTravelAssistantData) data).getConnectionDetailItem();

                Extra bikeBayExtra = null;
                Extra businessClassExtra = null;

                if (data instanceof JourneyPreviewReservationData) {
                    bikeBayExtra = SectionHelper.getExtraByType(connectionItem.getMainSection(), Extra.ExtraTypes.BIKE_BAY);
                    businessClassExtra = SectionHelper.getExtraByType(connectionItem.getMainSection(), Extra.ExtraTypes.BUSINESS_CLASS);
                }

                NightTrain nigthTrain = null;
                if (data instanceof JourneyPreviewNightTrainData) {
                    nigthTrain = connectionItem.getMainSection().getNightTrain();
                }

                CityTicketsData cityTickets = null;
                if (data instanceof JourneyPreviewCityTicketsData) {
                    cityTickets = connectionItem.getCityTicketsData();
                }

                List<Offers.TouristExtra> touristExtraItems = null;
                if (data instanceof JourneyPreviewTouristicExtraData) {
                    touristExtraItems = connectionItem.getTouristExtras();
                }


                if (bikeBayExtra != null && bikeBayExtra.isSelected()) {
                    Extra.ExtraPrice price = bikeBayExtra.getPrice();
                    if (price != null) {
                        Double bikeBayPrice;
                        Double followUp = price.getFollowUp();
                        // The first selected bike bay costs its surcharge, and later ones cost the
                        // follow-up price once a follow-up price has been seen. With surcharge 5
                        // and follow-up 3, two selected bike bays total 8.
                        if (bikeBayPriceFirstAdded) {
                            bikeBayPrice = followUp;
                        } else {
                            bikeBayPrice = price.getSurcharge();
                        }
                        totalPrice += bikeBayPrice;

                        L.debug(TAG, "evaluatePrice", "bikeBay norm price: %s", bikeBayPrice.toString());
                        if (!bikeBayPriceFirstAdded && followUp != null) {
                            bikeBayPriceFirstAdded = true;
                        }
                    }
                }

                if (!Utils.isNullOrEmpty(touristExtraItems)) {
                    for (Offers.TouristExtra touristExtra : touristExtraItems) {
                        if (!Utils.isNullOrEmpty(touristExtra.getItems())) {
                            for (Offers.TouristExtraItem item : touristExtra.getItems()) {
                                if (isTouristExtraItemSelected(item)) {
                                    Double touristExtraPrice = item.getPrice().getSurcharge();
                                    totalPrice += touristExtraPrice;

                                    L.debug(TAG, "evaluatePrice", "touristExtraId: %s norm price: %s", item.getId(), touristExtraPrice.toString());
                                }
                            }
                        }
                    }
                }

                if (businessClassExtra != null && businessClassExtra.isSelected()) {
                    Double businessClassPrice;
                    // The first selected business class costs its surcharge, and later ones cost
                    // the follow-up price when they have one.
                    if (businessClassPriceFirstAdded && businessClassExtra.getPrice().getFollowUp() != null) {
                        businessClassPrice = businessClassExtra.getPrice().getFollowUp();
                    } else {
                        businessClassPrice = businessClassExtra.getPrice().getSurcharge();
                    }
                    totalPrice += businessClassPrice;
                    businessClassPriceFirstAdded = true;

                    L.debug(TAG, "evaluatePrice", "businessClass: price: %s", businessClassPrice.toString());
                }

                if (nigthTrain != null) {
                    if (nigthTrain.getSelectionInfo() != null && nigthTrain.getSelectionInfo().getPrice() != null) {
                        if (nigthTrain.getSelectionInfo().getPrice().getSurcharge() != null) {
                            totalPrice += nigthTrain.getSelectionInfo().getPrice().getSurcharge();
                        }
                    }

                    // An unselected night train gives the not-available error. A selected one
                    // gives the continue error when the shopping cart is not full and an offer is
                    // selected, and otherwise no error. The last night train row checked decides
                    // the error.
                    if (nigthTrain.getSelectionInfo() != null && (nigthTrain.getSelectionInfo().getSelected() == null || !nigthTrain.getSelectionInfo().getSelected())) {
                        error = createNightTrainNotAvailableError("#payment.header.nightTrain.noOffer");
                    } else if (!ShoppingCartBus.isShoppingCartFull() && selectedOffer != null) {
                        error = createNightTrainContinueButtonError();
                    } else {
                        error = null;
                    }
                }

                if (cityTickets != null) {
                    if (!Utils.isNullOrEmpty(cityTickets.cityTicketItemList)) {
                        for (CityTicketItem citTik : cityTickets.cityTicketItemList) {
                            if (citTik.isSelected()) {

                                Double cityTicketPrice = citTik.getPrice().getSurcharge();


                                totalPrice += cityTicketPrice;

                                L.debug(TAG, "evaluatePrice", "CityTicketItem = id: %s, price: %s", citTik.getId(), cityTicketPrice.toString());
                            }
                        }
                    }
                }
            }
        }

        // Reservation prices come from the selection's reservation scopes, which
        // recalculateSectionsLogic fills, rather than from the rows.
        Double reservationPrice = getSelectedReservationPrice(currentSelection);

        totalPrice += reservationPrice;

        if (firstClass != null) {
            Double firstClassPrice = firstClass.getPrice().getSurcharge();
            totalPrice += firstClassPrice;

            L.debug(TAG, "evaluatePrice", "firstClass: price: %s", firstClassPrice.toString());
        }
        if (selectedOffer != null) {
            L.debug(TAG, "evaluatePrice", "offer price: %s", String.valueOf(selectedOffer.getPrice().getTotal()));
            totalPrice += selectedOffer.getPrice().getTotal();
        }

        L.debug(TAG, "evaluatePrice", "Final price: %s", totalPrice.toString());

        OffersDataBus.getInstance().setTotalPrice(totalPrice, error);

        ArrayList<RecyclerViewData> dat = adapter.getItems();
        for (int i = 0; i < dat.size(); i++) {
            if (dat.get(i) instanceof JourneyPreviewReservationData) {
                // Rows are not rebound while the RecyclerView is computing a layout.
                if (!recyclerView.isComputingLayout()) {
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Sums the reservation scope prices. The first scope always costs its surcharge, and so does
     * any scope without a follow-up price. Later scopes cost the follow-up price, unless a scope's
     * ignoreFirstFollowUp was met before any scope with a follow-up price had been counted; such
     * scopes pay the surcharge instead. Example: scopes (4, follow-up 2), (4, 2), (4, none) total
     * 4 + 2 + 4 = 10.
     */
    public final double getSelectedReservationPrice(Selection selection) {
        double totalReservationPrice = 0;
        boolean followupAdded = false;
        boolean surchargeAdded = false;

        Selection.OrderExtraSelection eSelect = SelectionHelper.getExtrasByType(selection, Extra.ExtraTypes.RESERVATION.getTypeString());

        if (eSelect != null && !Utils.isNullOrEmpty(eSelect.reservationScopes)) {
            for (int i = 0; i < eSelect.reservationScopes.size(); i++) {

                Selection.OrderExtraSelection.SelectionReservationScope scope = eSelect.reservationScopes.get(i);

                if (scope.getPrice().ignoreFirstFollowUp()) {
                    followupAdded = true;
                }

                Double price = 0.0;
                if (i == 0 || scope.getPrice().getFollowUp() == null || (followupAdded && !surchargeAdded)) {
                    price = scope.getPrice().getSurcharge();
                } else if (scope.getPrice().getFollowUp() != null) {
                    if (followupAdded) {
                        price = scope.getPrice().getFollowUp();
                    } else {
                        price = scope.getPrice().getFollowUp();
                    }
                }
                totalReservationPrice += price;


                if (scope.getPrice().getFollowUp() != null) {
                    surchargeAdded = true;
                }
            }
        }
        return totalReservationPrice;
    }

    /**
     * A stored user choice wins over the item's own selected flag.
     */
    public final boolean isTouristExtraItemSelected(Offers.TouristExtraItem item) {
        if (!userSelectedTouristExtraItems.containsKey(item)) {
            return item.isSelected();
        }
        return userSelectedTouristExtraItems.get(item);
    }

    /**
     * The error action closes the screen toward the night train detail. It also marks the
     * selection as updated, so a later back press also asks the previous screen to update.
     */
    public final OffersDataBus.ConversionError createNightTrainContinueButtonError() {
        OffersDataBus.ConversionError error = new OffersDataBus.ConversionError(Wording.getString("#payment.header.linkTo.nighttrain.compartment.detail.text"), new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                goBackToOfferAndThenToNighttrainDetailScreen();
            }
        }, true);

        error.setNightTrain(true);
        journeyPreviewSelectionUpdated = true;
        return error;
    }

    /**
     * This error's action does nothing.
     */
    public final OffersDataBus.ConversionError createNightTrainNotAvailableError(String wordingKey) {
        OffersDataBus.ConversionError error = new OffersDataBus.ConversionError(Wording.getString(wordingKey), new Action1<Integer>() {
            @Override
            public void call(Integer integer) {

            }
        }, false);
        return error;
    }

    /**
     * Closes the screen with the graphical reservation data, so the previous screen can open the
     * graphical reservation.
     */
    @Override
    public void onGraphicalReservationButtonClicked(GraphicalReservationData grData) {
        final Bundle data = new Bundle();
        data.putParcelable("KEY_SELECTION", new SelectionParcelable(currentSelection));
        data.putBoolean("KEY_SHOULD_UPDATE_SCREEN", false);
        data.putBoolean("KEY_NAVIGATION_TO_GRAPHICAL_RESERVATION", true);
        data.putParcelable("KEY_GRAPHICAL_RESERVATION_DATA", grData);

        if (backSubscription != null)
            backSubscription.unsubscribe();

        animateSliding(false, data);

        closingBtnClicked = true;
    }

    /**
     * Returns the first departure name and the last arrival name. It returns null for an empty
     * list or when either name is missing.
     */
    public final Pair<String, String> getFromAndToFromSections(List<Section> sections) {
        if (isNullOrEmpty(sections)) {
            return null;
        } else {
            String fromString = sections.get(0).getFrom() != null ? sections.get(0).getFrom().getName() : null;
            String toString = sections.get(sections.size() - 1).getTo() != null ? sections.get(sections.size() - 1).getTo().getName() : null;
            return fromString != null && toString != null ? new Pair<String, String>(fromString, toString) : null;
        }
    }
}
