/*
 * Binds one stored ticket info card to a row on the home or archive list. The row shows a header,
 * a calendar page or a clock, the connection times with delays, the validity, the info bubbles,
 * the locked state and the action button. setData is the entry point: it stores the card in the
 * data field, which nearly every other method reads, so none of them may run before it. For live
 * connection-based cards the row stays up to date in two ways. A Handler fires once a minute to
 * recompute the arrow and wording, and a shared connections manager fetches fresh timetables into
 * the database. onRecycled and onStop cancel both, and onStart restarts them.
 */
package at.talrerix.ts.infocards.ui.home_or_archive.views;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.DeviceTickets;
import at.talrerix.ts.api.core.model.ProductDescription;
import at.talrerix.ts.api.core.model.Section;
import at.talrerix.ts.api.core.model.StationInfo;
import at.talrerix.ts.api.core.model.TravelAssistantTimings;
import at.talrerix.ts.api.core.model.ValidityInfo;
import at.talrerix.ts.api.core.model.infocards.TimetableInfocardTicketResponse;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.api.core.model.postcheckout.AcquisitionInfo;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.api.core.model.postcheckout.OrderItemResponse;
import at.talrerix.ts.api.core.model.postcheckout.OrderState;
import at.talrerix.ts.connectionDetails.ui.fragment.TravelAsssistantFragment;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.DomainDataManager;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.him.info.HimInfoDetailsActivity;
import at.talrerix.ts.him.info.HimInfoView;
import at.talrerix.ts.infocards.InfocardDatabaseManager;
import at.talrerix.ts.infocards.TicketInfocardFromDatabase;
import at.talrerix.ts.infocards.internal.InfocardConnectionsManagerListener;
import at.talrerix.ts.infocards.internal.TicketInfocardConnectionsManager;
import at.talrerix.ts.model.CategoryHelper;
import at.talrerix.ts.model.ConnectionHelper;
import at.talrerix.ts.model.DeviceTicketDbManager;
import at.talrerix.ts.model.SectionHelper;
import at.talrerix.ts.model.StationInfoHelper;
import at.talrerix.ts.passenger.model.OfferPassengersTypeAdapter;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.PostPaymentBus;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.HeaderUpdateHelper;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.NetworkUtils;
import at.talrerix.ts.utils.OebbDateFormater;
import at.talrerix.ts.utils.RouteHelper;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.TestHelper;
import at.talrerix.ts.utils.TextUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.utils.ValidityInfoAlgorithms;
import at.talrerix.ts.utils.ViewHelper;
import at.talrerix.ts.viewmodel.connectionFilter.ConnectionFilterDataModelView;
import at.talrerix.ts.viewmodel.offers.RelevantReductionsHelper;
import at.talrerix.ts.viewmodel.postcheckout.TicketInfoPresentationModel;
import at.talrerix.ts.viewmodel.pricedetails.PriceDetailsShower;
import at.talrerix.ts.views.CalendarPageView;
import at.talrerix.ts.views.JourneyPositionView;
import at.talrerix.ts.views.NewVehiclesView;
import at.talrerix.ts.views.SectionGraphicalElement;
import at.talrerix.ts.views.TSClock;
import at.talrerix.ts.views.TsImageView;
import at.talrerix.ts.views.TsLinearLayout;
import at.talrerix.ts.views.TsLoadingSpinner;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.views.recyclerview.v2.item.data.TicketInfocardData;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Minutes;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Implements Handler.Callback so that the minute timer, built with `new Handler(this)`, delivers
 * its messages to handleMessage on this holder.
 */
public class TicketInfocardViewHolder extends MainViewHolder<TicketInfocardData> implements Handler.Callback {
    /**
     * Phase of the trip relative to now. getArrowPositionAndUpdateTravelState and its helpers set
     * it as a side effect, and setJourneyTextWordings and setJourneyTextColors then read it.
     * UNDEFINED is the initial value and is also set when the first departure or last arrival
     * cannot be found.
     */
    public enum State {
        BEFORE_TRIP,
        AFTER_TRIP,
        WAITING,
        ON_JOURNEY,
        OVERLAPPING_SECTION,
        UNDEFINED
    }

    /**
     * Tag passed to every L logging call through getLogTag.
     */
    public static final String TAG = TicketInfocardViewHolder.class.getSimpleName();

    /**
     * Colour ints are resolved once per holder in the constructor. setJourneyTextColors applies
     * green, red or black to both journey texts.
     */
    public final int green;
    public final int red;
    public final int black;
    /**
     * archiveTextColor and normalTextColor are chosen by resetTextColor for the from/to header,
     * depending on whether the card is archived.
     */
    public final int archiveTextColor;
    public final int normalTextColor;

    /**
     * Row holding the main departure and arrival times. resetConnectionView hides it for
     * cancelled, sectionless or non-connection cards, and its child views are looked up inside it
     * rather than in the whole item view.
     */
    public final View connectionItemContainer;
    public final View actionButtonsSeparator;

    /**
     * Receives TestHelper.getInvisibleViewContent for the bound card on every setData.
     */
    public final TextView infocard_id;

    // Card Infocard
    public final View ticketinfocardviewContainer;
    /**
     * Shown with lockedReasonText whenever the card has a locked reason.
     */
    public final RelativeLayout lockedContainer;
    public final TsTextView lockedReasonText;

    public final ImageView infoCardInsuranceImageView;
    public final NewVehiclesView vehiclesView;
    public final JourneyPositionView journeyPositionView;
    public final CalendarPageView infocardCalendarPage;
    public final TSClock infocardClock;
    /**
     * Wrapper around the left and right journey texts. checkInformTextVisibility keeps it VISIBLE
     * while either side is VISIBLE and GONE otherwise.
     */
    public final TsLinearLayout informText;
    public final TsTextView leftInformText;
    public final TsTextView rightInformText;
    /**
     * Label comes from getActionBtnText; the button is hidden for cards that are locked but
     * already acquired.
     */
    public final TsTextView ticket_infocard_action_button;
    /**
     * The not_valid_bubble views form the timetable-error bubble, filled by
     * setupTimetableErrorBubble when the card has a timetable error.
     */
    public final ImageView not_valid_bubble_arrow_top;
    public final RelativeLayout not_valid_bubble_main_body;
    public final TsTextView not_valid_bubble_title;
    public final TsTextView not_valid_bubble_text;
    public final TsTextView not_valid_bubble_button;
    public final View not_valid_bubble_button_separator;
    public final TsImageView not_valid_bubble_icon;
    /**
     * The reduced_bubble views form the reduction bubble, shown when isReducedBubbleVisible is
     * true.
     */
    public final TsTextView reduced_bubble_text;
    public final TsImageView reduced_bubble_arrow_top;
    public final TsImageView reduced_bubble_icon;
    public final RelativeLayout reduced_bubble_main_body;
    /**
     * Spinner shown while a timetable request for this card is running, toggled by
     * setShowProgressBar.
     */
    public final TsLoadingSpinner progressbar;
    public final TsTextView fromToTextView;
    public final TsTextView travelersTextView;
    public final TsTextView mRelevantReductionsView;

    // Connection item
    // Main:
    public final TsTextView mainTimeFrom;
    public final TsTextView mainTimeFromExtra;
    public final TsTextView mainTimeTo;
    public final TsTextView mainTimeToExtra;
    public final TsTextView mainTimeFromDelayed;
    public final TsTextView mainTimeToDelayed;
    public final TsTextView mainDateTo;

    public final View validityInfoContainer;
    public final TsTextView validityInfoTextLeft;
    public final TsTextView validityInfoTextRight;


    public final TsTextView routesViaText;

    /**
     * Replaced on each setupUpdateEveryMinute call after the old one's messages are removed. It
     * stays null for cards that never get a timer.
     */
    public Handler updateHandler;

    public final HimInfoView himInfoView;

    // Temp
    public NewVehiclesView.VehicleRecalculate tmpCallback;

    //Model

    public TicketInfocardFromDatabase data;

    public State tripState = State.UNDEFINED;
    /**
     * End x of the last drawn section, cached by getPositionAfterJourney. A value of 0 means not
     * known yet, which makes that method return -2.
     */
    public int lastJourneyPosition;
    /**
     * leftVisibility and rightVisibility mirror the last visibility set through the setters, so
     * checkInformTextVisibility can decide without querying the views. Starting INVISIBLE keeps
     * the wrapper hidden until one side is shown.
     */
    public int leftVisibility = View.INVISIBLE;
    public int rightVisibility = View.INVISIBLE;
    /**
     * Section the journey texts and colours refer to. The arrow calculation sets it, and
     * setJourneyTextWordings may move it on to the section after a walk.
     */
    public Section currentOrNextSection;

    /**
     * -1 means this holder has no timetable request running. Any other value is the token from
     * mConnectionsManager.start, which onRecycled uses to stop the request.
     */
    public int timetableRequestToken = -1;
    /**
     * One manager instance shared by every holder, keyed by card id. checkForActiveApiRequest
     * locks on it.
     */
    public final TicketInfocardConnectionsManager mConnectionsManager = TicketInfocardConnectionsManager.INSTANCE;

    //Constructor

    public TicketInfocardViewHolder(View itemView) {
        // Looks up every child view once, so binding only sets values. The main time views are
        // searched inside connectionItemContainer.
        super(itemView);

        green = ViewHelper.getColor(R.color.ticketshop_green_3);
        red = ViewHelper.getColor(R.color.ticketshop_verspaetung_c4_5);
        black = ViewHelper.getColor(R.color.font_standard);
        archiveTextColor = DeprecationUtil.getColor(R.color.font_standard_soft);
        normalTextColor = DeprecationUtil.getColor(R.color.font_standard);

        infocard_id = (TextView) itemView.findViewById(R.id.infocard_id);
        progressbar = (TsLoadingSpinner) itemView.findViewById(R.id.ticket_infocard_vehicle_progress);
        ticketinfocardviewContainer = itemView.findViewById(R.id.ticketinfocardview);

        lockedContainer = (RelativeLayout) itemView.findViewById(R.id.ticket_infocard_locked_container);
        lockedReasonText = (TsTextView) itemView.findViewById(R.id.ticket_infocard_locked_reason);

        infoCardInsuranceImageView = (ImageView) itemView.findViewById(R.id.ticket_infocard_insurance_icon);

        reduced_bubble_arrow_top = (TsImageView) itemView.findViewById(R.id.reduced_bubble_arrow_top);
        reduced_bubble_main_body = (RelativeLayout) itemView.findViewById(R.id.reduced_bubble_main_body);
        reduced_bubble_icon = (TsImageView) itemView.findViewById(R.id.reduced_bubble_icon);
        not_valid_bubble_title = (TsTextView) itemView.findViewById(R.id.not_valid_bubble_title);
        not_valid_bubble_text = (TsTextView) itemView.findViewById(R.id.not_valid_bubble_text);
        not_valid_bubble_button = (TsTextView) itemView.findViewById(R.id.not_valid_bubble_button);
        not_valid_bubble_button_separator = itemView.findViewById(R.id.not_valid_bubble_button_separator);
        not_valid_bubble_icon = (TsImageView) itemView.findViewById(R.id.not_valid_bubble_icon);
        reduced_bubble_text = (TsTextView) itemView.findViewById(R.id.reduced_bubble_text);
        fromToTextView = (TsTextView) itemView.findViewById(R.id.infocard_base_header_fromto);
        travelersTextView = (TsTextView) itemView.findViewById(R.id.infocard_base_header_travelers);
        mRelevantReductionsView = (TsTextView) itemView.findViewById(R.id.infocard_base_header_relevant_reductions);

        not_valid_bubble_arrow_top = (ImageView) itemView.findViewById(R.id.not_valid_bubble_arrow_top);
        not_valid_bubble_main_body = (RelativeLayout) itemView.findViewById(R.id.not_valid_bubble_main_body);
        ticket_infocard_action_button = (TsTextView) itemView.findViewById(R.id.ticket_infocard_action_button);
        rightInformText = (TsTextView) itemView.findViewById(R.id.ticket_infocard_right_text);
        leftInformText = (TsTextView) itemView.findViewById(R.id.ticket_infocard_left_text);
        informText = (TsLinearLayout) itemView.findViewById(R.id.ticket_infocard_text);
        journeyPositionView = (JourneyPositionView) itemView.findViewById(R.id.infocard_my_current_position);
        infocardClock = (TSClock) itemView.findViewById(R.id.infocard_base_header_clock);
        infocardCalendarPage = (CalendarPageView) itemView.findViewById(R.id.ticket_infocard_calendar_page);
        connectionItemContainer = itemView.findViewById(R.id.infocard_connection);
        vehiclesView = (NewVehiclesView) itemView.findViewById(R.id.ticket_infocard_vehicles_view);
        mainTimeFrom = (TsTextView) connectionItemContainer.findViewById(R.id.ticket_infocard_main_time_from);
        mainTimeFromExtra = (TsTextView) connectionItemContainer.findViewById(R.id.ticket_infocard_main_time_from_extra);
        mainTimeTo = (TsTextView) connectionItemContainer.findViewById(R.id.ticket_infocard_main_time_to);
        mainTimeToExtra = (TsTextView) connectionItemContainer.findViewById(R.id.ticket_infocard_main_time_to_extra);
        mainTimeFromDelayed = (TsTextView) connectionItemContainer.findViewById(R.id.ticket_infocard_main_time_from_delayed);
        mainTimeToDelayed = (TsTextView) connectionItemContainer.findViewById(R.id.ticket_infocard_main_time_to_delayed);
        mainDateTo = (TsTextView) connectionItemContainer.findViewById(R.id.ticket_infocard_main_date_to);
        actionButtonsSeparator = itemView.findViewById(R.id.infocard_button_separator);

        validityInfoContainer = itemView.findViewById(R.id.ticketTypeContainer);
        validityInfoTextLeft = (TsTextView) itemView.findViewById(R.id.validityInfoTextLeft);
        validityInfoTextRight = (TsTextView) itemView.findViewById(R.id.validityInfoTextRight);

        routesViaText = (TsTextView) itemView.findViewById(R.id.route_via_text);
        himInfoView = (HimInfoView) itemView.findViewById(R.id.ticket_infocard_him_view);

    }

    //Getter / Setter

    public static Spanned getPassengersText(TicketInfocardFromDatabase data) {
        return data.getPassengers().getFormattedSummary(", ");
    }

    public void setFromToText(CharSequence text) {
        fromToTextView.setText(text);
    }

    /**
     * Stores the card and its order item in SharedDataBus before navigating, because the ticket
     * screen is not given them in the bundle. TAG_CALLED_FROM picks HOME_ARCHIVE or HOME as the
     * back target. Cards that are locked but acquired do nothing.
     */
    public final void loadTicketScreenFromHomeOrArchive(TicketInfocardFromDatabase clickedData) {
        if (isLockedButAlsoAcquired(clickedData)) {
            return;
        }
        SharedDataBus.getInstance().getSharedData().setSelectedTicketInfocard(clickedData);
        SharedDataBus.getInstance().setSelectedOrderItem(clickedData.getOrderItem());

        Bundle bundle = new Bundle();
        TicketInfoPresentationModel.BackButton tag = clickedData.isInArchive() ? TicketInfoPresentationModel.BackButton.HOME_ARCHIVE : TicketInfoPresentationModel.BackButton.HOME;
        bundle.putSerializable("TAG_CALLED_FROM", tag);

        NavigationBus.getInstance().navigate(Composition.TICKET, bundle);
    }

    public final String getLogTag() {
        return TAG;
    }

    /**
     * Chooses the header text in a fixed order of precedence, each branch covering cards the
     * earlier ones did not. If no branch yields names, an error is logged and both names stay
     * empty, yet the arrow drawable is still inserted between them.
     */
    public final Spanned evalFromToText() {
        String textFrom = "";
        String textTo = "";
        // A connection-based card with sections reads the station names from the first section's
        // start and the last section's end.
        if (data.isConnectionBased() && data.getSections() != null && !data.getSections().isEmpty()) {
            textFrom = data.getSections().get(0).getFrom().getName();
            textTo = data.getSections().get(data.getSections().size() - 1).getTo().getName();
        } else {
            String productDescriptionName = null;
            // Order items of type SHOP or MULTIPLIER use their product name, returned as plain
            // text without an arrow.
            if (data.getOrderItem() != null
                    && (data.getOrderItem().getOrderItemType() == OrderItem.OrderItemType.SHOP
                    || data.getOrderItem().getOrderItemType() == OrderItem.OrderItemType.MULTIPLIER)) {
                productDescriptionName = ProductDescription.getProductName(data.getOrderItem().getProductDescriptions());
            }
            if (productDescriptionName != null) {
                return new SpannableString(productDescriptionName);
            } else if (data.isForShop() && data.getEntryPoint().getTitle() != null) {
                String infocardText = "";
                if (data.getPassengers().areOnlyPassengersOfTypeItem()) {
                    infocardText += data.getPassengers().size() + " x ";
                }
                infocardText += data.getEntryPoint().getTitle().getValue();
                return HtmlUtils.fromHtml(infocardText);

            } else if (data.isRouteBased()) {
                return DrawableHelper.addImageBetween(data.getRoute().getFrom().getName(), data.getRoute().getTo().getName(), R.drawable.route_arrow_two_ways);
            } else if (data.isConnectionBased() && data.getFrom() != null && data.getTo() != null) {
                textFrom = data.getFrom().buildName();
                textTo = data.getTo().buildName();
            } else {
                L.error(getLogTag(), "evalFromToText", "could not get title for data: %s", data);
            }
        }

        // Uses the two-way arrow only when the traffic type is MULTIPLE; a null or any other
        // traffic type gets the one-way arrow.
        return DrawableHelper.addImageBetween(textFrom,
                textTo,
                data.getValidityInfo().getTrafficType() == null || data.getValidityInfo().getTrafficType() != ValidityInfo.TrafficType.MULTIPLE ? R.drawable.route_arrow_one_way : R.drawable.route_arrow_two_ways);
    }

    /**
     * True only for an active, non-cancelled, connection-based card that has at least one
     * reduction scope.
     */
    public final boolean isReducedBubbleVisible() {
        return !data.isInArchive() && data.getState() != OrderState.CANCELLED &&
                data.isConnectionBased() && !data.getScopes().isEmpty();
    }

    public TicketInfocardFromDatabase getDataFromDatabase() {
        return data;
    }

    @Override
    public void setData(TicketInfocardData ticketInfocardData) {
        // The remaining steps overwrite every view this card affects, because the holder may still
        // show a previous card.
        this.data = ticketInfocardData.getTicketInfocardFromDatabase();
        infocard_id.setText(TestHelper.getInvisibleViewContent(this.data));
        setFromToText(evalFromToText());
        setTravelersText(getPassengersText(this.data));

        DateTime timeForFirstSection = null;
        // Connection cards show the departure on the calendar page and give the arrival to the
        // clock. A tap opens the travel assistant through onT1Clicked.
        if (this.data.isConnectionBased()) {
            setupdCalendarPage(this.data.getDeparture());
            setArrivalDate(this.data.getArrival());

            ticketinfocardviewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onT1Clicked();
                }
            });

            // The clock counts toward the actual departure of the first section when sections
            // exist, and toward the card's departure otherwise.
            if (this.data.getSections() != null && this.data.getSections().size() > 0) {
                timeForFirstSection = StationInfoHelper.getActualDepartureDate(data.getSections().get(0).getFrom());
            } else {
                timeForFirstSection = this.data.getDeparture();
            }

        } else if (this.data.isRouteBased() || this.data.isForShop()) {
            setupdCalendarPage(this.data.getDatetimeValidFrom());
            if (this.data.getState() != OrderState.CANCELLED) {
                ticketinfocardviewContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadTicketScreenFromHomeOrArchive(data);
                    }
                });
            }
           timeForFirstSection = this.data.getDatetimeValidFrom();
        }

        // Must run before resetClockVisibility and the arrow update, because it gives vehiclesView
        // the connection whose drawn sections the arrow positions read.
        resetConnectionView(this.data);

        resetClockVisibility(getShowClock(), timeForFirstSection);
        setIsArchive(this.data.isInArchive());

        // The validity row is shown for non-connection cards and for MULTIPLE traffic. Passing
        // null hides it for every other connection card.
        if (!this.data.isConnectionBased() || this.data.getValidityInfo().getTrafficType() == ValidityInfo.TrafficType.MULTIPLE) {
            setupValidityInfo(this.data.getValidityInfo(), this.data.getState());
        } else {
            setupValidityInfo(null, this.data.getState());
        }

        if (isReducedBubbleVisible()) {
            reduced_bubble_arrow_top.setVisibility(View.VISIBLE);
            reduced_bubble_main_body.setVisibility(View.VISIBLE);
            reduced_bubble_icon.setImageDrawable(DrawableHelper.getDrawableByStringWithColorId("bubble_info", R.color.ticketshop_green_3));
            reduced_bubble_text.setText(HtmlUtils.fromHtml(TextUtils.getReductionTextForInfoCard(this.data.getScopes())));
        } else {
            reduced_bubble_arrow_top.setVisibility(View.GONE);
            reduced_bubble_main_body.setVisibility(View.GONE);
        }

        // The timetable-error bubble appears whenever the card carries a timetable error,
        // independent of the reduction bubble.
        if (isNotValidBubbleVisible()) {
            setupTimetableErrorBubble();
        } else {
            not_valid_bubble_arrow_top.setVisibility(View.GONE);
            not_valid_bubble_main_body.setVisibility(View.GONE);
        }

        ticket_infocard_action_button.setText(getActionBtnText());

        if (this.data.isInsured()) {
            infoCardInsuranceImageView.setVisibility(View.VISIBLE);
        } else {
            infoCardInsuranceImageView.setVisibility(View.GONE);
        }

        ImmutableList<Offers.RelevantReduction> relevantReductions = this.data.getRelevantReductions();
        if (!Utils.isNullOrEmpty(relevantReductions)) {
            mRelevantReductionsView.setVisibility(View.VISIBLE);
            mRelevantReductionsView.setText(RelevantReductionsHelper.formatRelevantReductions(relevantReductions, true));

        } else {
            mRelevantReductionsView.setVisibility(View.GONE);
        }

        // A locked reason shows the overlay. isLockedButAlsoAcquired then also hides the action
        // button, while a locked card with acquisition type NONE keeps it.
        if (this.data.getLockedReason() != null) {
            lockedReasonText.setText(this.data.getLockedReason());
            lockedContainer.setVisibility(View.VISIBLE);
            
        } else {
            lockedContainer.setVisibility(View.GONE);
        }
        if (isLockedButAlsoAcquired(this.data)) {
            ticket_infocard_action_button.setVisibility(View.GONE);
        } else {
            ticket_infocard_action_button.setVisibility(View.VISIBLE);
        }

        // Archived cards clear the service info and get no click handler. Active ones open the
        // details screen with the messages and the from/to names, where either name may be null.
        if (data.isInArchive()) {
            himInfoView.setHimConnectionInfo(null);
        } else {
            himInfoView.setHimConnectionInfo(this.data.getHimInfoList());
            himInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Leaves the click as a no-op when no activity context is available.
                    final Activity context = (Activity) AppManager.getActivityContext();
                    if (context == null) {
                        return;
                    }
                    HimInfoDetailsActivity.startHimDetailsActivity(context, data.getHimInfoList(), data.getFrom() != null ? data.getFrom().getName() : null, data.getTo() != null ? data.getTo().getName() : null);
                }
            });
        }

        // Order matters here. checkForActiveApiRequest reattaches to a request already running for
        // this card, and setupConnectionUpdates may start a new one. The arrow and wording update
        // then sets tripState and currentOrNextSection, and the minute timer is scheduled last.
        checkForActiveApiRequest();
        setupRoutes();
        setupConnectionUpdates();
        updateArrowPositionAndWordings();
        setupUpdateEveryMinute();

    }

    /**
     * Locks the shared manager so the isRequestActive check and the following start call run
     * together with respect to other code locking it. If a request for this card id is already
     * running, for example one started while another holder showed the card, this holder shows the
     * spinner and registers its own listener through requestTimetableFromApi.
     */
    public final void checkForActiveApiRequest() {
        synchronized (mConnectionsManager) {
            if (mConnectionsManager.isRequestActive(this.data.getId())) {
                setShowProgressBar(true);
                requestTimetableFromApi();
            } else {
                setShowProgressBar(false);
            }

        }
    }

    public final void setCalendarPageDayText(CharSequence text) {
        infocardCalendarPage.setDayText(text);
    }

    public final void setCalendarPageDayNumber(CharSequence text) {
        infocardCalendarPage.setDayNumber(text);
    }

    public final void setCalendarPageMonth(CharSequence text) {
        infocardCalendarPage.setMonth(text);
    }

    /**
     * Fills the three calendar fields from one date: weekday abbreviation, day of month and month
     * abbreviation.
     */
    public final void setupdCalendarPage(DateTime date) {
        setCalendarPageDayText(DateUtils.convertDateToString(DateUtils.DateFormat.EEE, date));
        setCalendarPageDayNumber(DateUtils.convertDateToString(DateUtils.DateFormat.D, date));
        setCalendarPageMonth(OebbDateFormater.getInstance().format(OebbDateFormater.Format.MMM, date));
    }

    public final void setArrivalDate(DateTime date) {
        infocardClock.setArrivalDate(date);
    }

    /**
     * The clock and the calendar page are mutually exclusive. The left journey text follows the
     * clock but becomes INVISIBLE rather than GONE, so it keeps its space. The departure date is
     * passed to the clock even when it is hidden.
     */
    public final void resetClockVisibility(boolean isClockVisible, DateTime departureDate) {
        infocardClock.setVisibility(isClockVisible ? View.VISIBLE : View.GONE);
        if(leftInformText != null) {
            leftInformText.setVisibility(isClockVisible ? View.VISIBLE : View.INVISIBLE);
        }
        infocardCalendarPage.setVisibility(isClockVisible ? View.GONE : View.VISIBLE);
        infocardClock.setDepartureDate(departureDate);
    }

    /**
     * Switches the calendar page to its archive look and recolours the header. resetTextColor
     * reads data, so data must already be bound.
     */
    public final void setIsArchive(boolean isArchive) {
        infocardCalendarPage.showArchiveView(isArchive);
        resetTextColor();
    }

    public final void resetTextColor() {
        if (data.isInArchive()) {
            fromToTextView.setTextColor(archiveTextColor);
        } else {
            fromToTextView.setTextColor(normalTextColor);
        }
    }

    /**
     * returns the sections for the infocard from the given data:
     * all sections for archived infocards, otherwise the infocard sections.
     */
    public final ImmutableList<Section> getSectionFromTicketInfocard(TicketInfocardFromDatabase dataFromDatabase) {
        if (dataFromDatabase.isInArchive()) {
            return dataFromDatabase.getSections();
        } else {
            return dataFromDatabase.getSectionsForInfocard();
        }
    }

    /**
     * Hides the row and returns for a null, non-connection or cancelled card, or one without
     * sections. Otherwise the main times show the actual departure of the first section and the
     * actual arrival of the last.
     */
    public final void resetConnectionView(TicketInfocardFromDatabase data) {
        actionButtonsSeparator.setVisibility(View.VISIBLE);

        if (data == null || !data.isConnectionBased() || (getSectionFromTicketInfocard(data) == null || getSectionFromTicketInfocard(data).size() == 0) || data.getState() == OrderState.CANCELLED) {
            connectionItemContainer.setVisibility(View.GONE);
            return;
        }

        connectionItemContainer.setVisibility(View.VISIBLE);

        ImmutableList<Section> sections = getSectionFromTicketInfocard(data);
        StationInfo firstDeparture = sections.get(0).getFrom();
        StationInfo lastArrival = sections.get(sections.size() - 1).getTo();

        // startMeasure and endMeasure bracket the time formatting under the label
        // "ticket_conn_item".
        SystemUtils.startMeasure("ticket_conn_item");
        org.joda.time.DateTime mainTimeFromActualValue = StationInfoHelper.getActualDepartureDate(firstDeparture);
        mainTimeFrom.setText(DateUtils.getStyledTime(mainTimeFromActualValue));
        org.joda.time.DateTime mainTimeToActualValue = StationInfoHelper.getActualArrivalDate(lastArrival);
        mainTimeTo.setText(DateUtils.getStyledTime(mainTimeToActualValue));

        // delayed labels - only show if necessary (there is a delay)
        if (StationInfoHelper.getDepartureDelayDate(firstDeparture) != null) {
            mainTimeFromDelayed.setVisibility(View.VISIBLE);
            mainTimeFromDelayed.setText(DateUtils.getStyledTime(StationInfoHelper.getDepartureDate(firstDeparture)));
            mainTimeFrom.setTextColor(DeprecationUtil.getColor(R.color.ticketshop_verspaetung_c4_5));
            mainTimeFromExtra.setTextColor(DeprecationUtil.getColor(R.color.ticketshop_verspaetung_c4_5));
        } else {
            mainTimeFromDelayed.setVisibility(View.GONE);
            mainTimeFrom.setTextColor(DeprecationUtil.getColor(R.color.font_standard));
            mainTimeFromExtra.setTextColor(DeprecationUtil.getColor(R.color.font_standard_soft));
        }
        if (StationInfoHelper.getArrivalDelayDate(lastArrival) != null) {
            mainTimeToDelayed.setVisibility(View.VISIBLE);
            mainTimeToDelayed.setText(DateUtils.getStyledTime(StationInfoHelper.getArrivalDate(lastArrival)));
            mainTimeTo.setTextColor(DeprecationUtil.getColor(R.color.ticketshop_verspaetung_c4_5));
            mainTimeToExtra.setTextColor(DeprecationUtil.getColor(R.color.ticketshop_verspaetung_c4_5));
        } else {
            mainTimeToDelayed.setVisibility(View.GONE);
            mainTimeTo.setTextColor(DeprecationUtil.getColor(R.color.font_standard));
            mainTimeToExtra.setTextColor(DeprecationUtil.getColor(R.color.font_standard_soft));
        }


        // Shows the arrival date only when arrival falls on a different day than departure, for
        // example 23:10 departing and 01:05 arriving.
        if (!DateUtils.sameDay(mainTimeFromActualValue, mainTimeToActualValue)) {
            mainDateTo.setVisibility(View.VISIBLE);
            mainDateTo.setText(DateUtils.getInfocardOebbDateFormat(mainTimeToActualValue));
        } else {
            mainDateTo.setVisibility(View.GONE);
        }
        SystemUtils.endMeasure("ticket_conn_item");

        if (getSectionFromTicketInfocard(data).size() > 0) {
            // Builds a Connection from the first start, last end, all sections and their total
            // duration. vehiclesView uses it to draw the section strip whose x positions the arrow
            // code reads.
            Connection connection = new Connection(getSectionFromTicketInfocard(data).get(0).getFrom(),
                    getSectionFromTicketInfocard(data).get(getSectionFromTicketInfocard(data).size() - 1).getTo(), getSectionFromTicketInfocard(data), ConnectionHelper.getDuration(getSectionFromTicketInfocard(data)));
            vehiclesView.setConnection(connection);
        }
        checkCachedData();
    }

    /**
     * Applies a pending vehiclesView callback once and drops it.
     */
    public final void checkCachedData() {

        if (tmpCallback != null && vehiclesView != null) {
            vehiclesView.setCallback(tmpCallback);
            tmpCallback = null;
        }
    }

    //Methods
    public final void setRightViewText(String text) {
        // Only an empty string hides the right text, which also refreshes the wrapper. Null or
        // non-empty text leaves visibility unchanged, so showJourneyViews must make it visible.
        rightInformText.setText(text);
        if (text != null && "".equals(text)) {
            setRightViewTextVisibility(View.INVISIBLE);
        }
    }

    public final void setRightViewTextColor(int color) {
        rightInformText.setTextColor(color);
    }

    /**
     * Records the value in rightVisibility before recomputing the wrapper, because
     * checkInformTextVisibility reads the field, not the view.
     */
    public final void setRightViewTextVisibility(int visibility) {
        rightInformText.setVisibility(visibility);
        rightVisibility = visibility;
        checkInformTextVisibility();
    }

    public final void checkInformTextVisibility() {
        // GONE only when neither side is VISIBLE, for example when both were set INVISIBLE by
        // hideJourneyText.
        if (leftVisibility == View.VISIBLE || rightVisibility == View.VISIBLE) {
            informText.setVisibility(View.VISIBLE);
        } else {
            informText.setVisibility(View.GONE);
        }
    }

    public final void setLeftViewText(String text) {
        // Same rule as setRightViewText: an empty string hides the left text, and any other text
        // keeps the current visibility.
        leftInformText.setText(text);
        if (text != null && "".equals(text)) {
            setLeftViewTextVisibility(View.INVISIBLE);
        }
    }

    public final void setLeftViewTextColor(int color) {
        leftInformText.setTextColor(color);
    }

    /**
     * Records leftVisibility before recomputing the wrapper, matching setRightViewTextVisibility.
     */
    public final void setLeftViewTextVisibility(int visibility) {
        leftInformText.setVisibility(visibility);
        leftVisibility = visibility;
        checkInformTextVisibility();
    }

    public final void setJourneyPositionPos(int pos) {
        journeyPositionView.setPosition(pos);
    }

    public final void setJourneyPositionPosColor(int color) {
        journeyPositionView.setColor(color);
    }

    public final int getJourneyPositionPosVisibility() {
        return journeyPositionView.getVisibility();
    }

    public final void setJourneyPositionPosVisibility(int visibility) {
        journeyPositionView.setVisibility(visibility);
    }

    public final void setupValidityInfo(ValidityInfo validityInfo, OrderState infocardState) {
        // A null validityInfo hides the whole row. With a category, the left text shows it and the
        // right text aligns right. Without one, the left text is GONE and the right text aligns
        // left to take its place. Cancelled cards blank the duration text.
        if (validityInfo != null) {
            validityInfoContainer.setVisibility(View.VISIBLE);
            if (validityInfo.getCategory() != null) {
                validityInfoTextLeft.setText(validityInfo.getCategory().getValue());
                validityInfoTextLeft.setVisibility(View.VISIBLE);
                validityInfoTextRight.setGravity(Gravity.RIGHT);
            } else {
                validityInfoTextLeft.setVisibility(View.GONE);
                validityInfoTextRight.setGravity(Gravity.LEFT);
            }
            if (infocardState == OrderState.CANCELLED) {
                validityInfoTextRight.setText("");
            } else {
                validityInfoTextRight.setText(ValidityInfoAlgorithms.getTicketTypeDurationText(validityInfo));
            }
        } else {
            validityInfoContainer.setVisibility(View.GONE);
        }
    }

    public final void setupRoutesVia(Spanned routesViaFormatted) {
        // A null text hides the via line; any other value is shown as given.
        if (routesViaFormatted == null) {
            routesViaText.setVisibility(View.GONE);
        } else {
            routesViaText.setText(routesViaFormatted);
            routesViaText.setVisibility(View.VISIBLE);
        }
    }

    public final int getInfocardLeftTextVisibility() {
        return leftInformText.getVisibility();
    }

    public final int getInfocardRightTextVisibility() {
        return rightInformText.getVisibility();
    }

    public final void setConnectionVisibility(Integer visibility) {
        // Treats a null visibility as GONE.
        if (visibility == null) {
            visibility = View.GONE;
        }
        connectionItemContainer.setVisibility(visibility);
    }

    public final void setTravelersText(CharSequence text) {
        travelersTextView.setText(text);
    }

    public final void setupTimetableErrorBubble() {
        // Called only when isNotValidBubbleVisible is true, since it dereferences the timetable
        // error. The button, separator and colours are set in every branch because the holder is
        // reused across cards.
        not_valid_bubble_arrow_top.setVisibility(View.VISIBLE);
        not_valid_bubble_main_body.setVisibility(View.VISIBLE);
        not_valid_bubble_icon.setImageDrawable(DrawableHelper.getDrawableByIdWithColorId(R.drawable.bubble_info, R.color.ticketshop_verspaetung_c4_5));

        switch (data.getTimeTableError().getCode()) {
            // Code 12020 gets the red change-plan bubble. Its button opens a connection search
            // prefilled from this card.
            case 12020:
                not_valid_bubble_title.setText(Wording.getString("#infocards.cardTicketinfo.infobubble.changeTravelplan.header"));
                not_valid_bubble_text.setText(Wording.getString("#infocards.cardTicketinfo.infobubble.changeTravelplan.text"));

                not_valid_bubble_button.setText(Wording.getString("#infocards.cardTicketinfo.infobubble.changeTravelplan.link"));
                not_valid_bubble_button.setVisibility(View.VISIBLE);
                not_valid_bubble_button_separator.setVisibility(View.VISIBLE);
                not_valid_bubble_title.setTextColor(ViewHelper.getColor(R.color.ticketshop_verspaetung_c4_5));
                not_valid_bubble_button.setTextColor(ViewHelper.getColor(R.color.ticketshop_verspaetung_c4_5));
                not_valid_bubble_icon.setColorFilter(ViewHelper.getColor(R.color.ticketshop_verspaetung_c4_5));
                not_valid_bubble_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The search uses the card's from/to station numbers and names, its id as
                        // connection id, the departure in yyyy-MM-dd'T'HH:mm:ss.SSS form, the
                        // passengers serialized as JSON and a filter derived from those
                        // passengers.
                        ConnectionParameter.Builder builder = new ConnectionParameter.Builder();
                        builder.from(data.getFrom().getNumber(), data.getFrom().getName());
                        builder.to(data.getTo().getNumber(), data.getTo().getName());

                        builder.connectionId(data.getId());
                        builder.datetimeDeparture(DateUtils.convertDateToString(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, data.getDeparture()));
                        builder.passengers(new OfferPassengersTypeAdapter().toJson(data.getPassengers()));
                        builder.filter(HeaderUpdateHelper.applyFilterFromPassengers(data.getPassengers(), new ConnectionFilterDataModelView()).getConnectionsFilter());
                        ConnectionHelper.startConnectionFragment(builder.build(), null);
                    }
                });
                break;
            // Code 12019 gets a green bubble whose button acts like a tap on the card.
            case 12019:
                not_valid_bubble_title.setText(Wording.getString("#infocards.cardTicketinfo.infobubble.showTravelplan.header"));
                not_valid_bubble_text.setText(Wording.getString("#infocards.cardTicketinfo.infobubble.showTravelplan.text"));

                not_valid_bubble_button.setText(Wording.getString("#infocards.cardTicketinfo.infobubble.showTravelplan.link"));
                not_valid_bubble_title.setTextColor(ViewHelper.getColor(R.color.ticketshop_green));
                not_valid_bubble_button.setVisibility(View.VISIBLE);
                not_valid_bubble_button_separator.setVisibility(View.VISIBLE);
                not_valid_bubble_button.setTextColor(ViewHelper.getColor(R.color.ticketshop_green));
                not_valid_bubble_icon.setColorFilter(ViewHelper.getColor(R.color.ticketshop_green));
                not_valid_bubble_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onT1Clicked();
                    }
                });
                break;
            // Any other code shows the generic red error text with no button or separator.
            default:
                not_valid_bubble_title.setText(Wording.getString("#start.infocards.connection.error.title"));
                not_valid_bubble_text.setText(Wording.getString("#start.infocards.connection.error.text"));
                not_valid_bubble_title.setTextColor(ViewHelper.getColor(R.color.ticketshop_verspaetung_c4_5));
                not_valid_bubble_icon.setColorFilter(ViewHelper.getColor(R.color.ticketshop_verspaetung_c4_5));
                not_valid_bubble_button.setVisibility(View.GONE);
                not_valid_bubble_button_separator.setVisibility(View.GONE);
        }
    }

    /**
     * resets the updateHandler to fire in the next minute and request the view to
     * refresh itself then
     */
    public final void setupUpdateEveryMinute() {
        // Cancels any running timer first, so rebinding to a non-connection or archived card
        // leaves no timer behind. The Handler(Callback) constructor binds to the calling thread's
        // Looper, here the UI thread that binds rows.
        resetUpdateHandler();
        if (!data.isConnectionBased() || data.isInArchive()) {
            return;
        }
        updateHandler = new Handler(this);
        // Message 0 is delivered to handleMessage at the next minute boundary.
        updateHandler.sendEmptyMessageDelayed(0, getMillisTillNextMinute());
    }

    public final void resetUpdateHandler() {
        L.debug(getLogTag(), "resetUpdateHandler");
        if (updateHandler != null) {
            // A null token removes every pending message and runnable of this handler. The arrow
            // retry posted on journeyPositionView is not affected.
            updateHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * calculates the number of milliseconds until the beginning of the next minute
     */
    public final long getMillisTillNextMinute() {

        // now.plusMinutes(1).withSecondOfMinute(0) keeps the milliseconds, so the target is the
        // same millisecond offset in the next minute. From 10:15:42.300 the target is
        // 10:16:00.300, giving 18,000 ms; from exactly 10:15:00.000 it gives 60,000 ms.
        DateTime now = DateUtils.getNow();
        DateTime nextMinuteStart = now.plusMinutes(1);
        nextMinuteStart = nextMinuteStart.withSecondOfMinute(0);
        long millisTillNextMinute = Math.abs(now.getMillis() - nextMinuteStart.getMillis());
        return millisTillNextMinute;
    }

    @Override
    public boolean handleMessage(Message msg) {
        L.debug(getLogTag(), "handleMessage");
        // Refreshes the arrow, state, wording and colours each minute.
        updateArrowPositionAndWordings();
        // Reschedules only while the arrow sits left of the strip's right edge. The timer
        // therefore stops once the arrow reaches the end, and also when the strip still has zero
        // width and the arrow is at 0.
        if (vehiclesView.getWidth() > journeyPositionView.getPosition()) {
            updateHandler.sendEmptyMessageDelayed(0, getMillisTillNextMinute());
        }
        // Returning true marks the message as handled.
        return true;
    }

    public final void onT1Clicked() {
        // Non-connection cards go to the ticket screen, while cancelled cards and cards locked but
        // acquired ignore the tap. Other cards open the travel assistant in the view state chosen
        // from the actual first departure and last arrival.
        if (!data.isConnectionBased()) {
            loadTicketScreenFromHomeOrArchive(data);
            return;
        }
        if (data.getState() == OrderState.CANCELLED || isLockedButAlsoAcquired(data)) {
            return;
        }
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("FROM_INFOCARD", true);
        DateTime firstSectionDeparture = null;
        DateTime lastSectionArrival = null;
        if (data.getSections() != null && !data.getSections().isEmpty()) {
            firstSectionDeparture = StationInfoHelper.getActualDepartureDate(data.getSections().get(0).getFrom());
        }
        if (data.getSections() != null && !data.getSections().isEmpty()) {
            lastSectionArrival = StationInfoHelper.getActualArrivalDate(data.getSections().get(data.getSections().size() - 1).getTo());
        }
        mBundle.putSerializable("DEFAULT_TYPE", checkConnectionDetailTitle(firstSectionDeparture, lastSectionArrival));
        SharedDataBus.getInstance().getSharedData().setSelectedTicketInfocard(data);
        // Zero transitions make the travel assistant appear without animation.
        Composition.TRAVEL_ASSISTANT.setCustomTransitions(0, 0, 0);
        NavigationBus.getInstance().send(new NavigationEvent(Composition.TRAVEL_ASSISTANT, mBundle));
    }

    public final TravelAsssistantFragment.ViewState checkConnectionDetailTitle(DateTime firstSectionDeparture, DateTime lastSectionArrival) {
        // Missing times fall back to connection detail. Without configured timings, the window
        // opens 55 minutes before departure and closes at arrival. For example, with departure
        // 14:00, arrival 15:30 and those defaults, connection detail applies before 13:05, the
        // trip advisor between 13:05 and 15:30, and my trip afterwards.
        if (firstSectionDeparture == null || lastSectionArrival == null) {
            return TravelAsssistantFragment.ViewState.VIEW_STATE_CONNECITON_DETAIL;
        }
        TravelAssistantTimings value = DomainDataManager.getInstance().getModel().getDomain().getTravelAssistantTimings();
        int preDeparture = value == null ? 55 : value.getPreDeparture();
        int postArrival = value == null ? 0 : value.getPostArrival();
        //case 1 - now before firstSectionDeparture - preDeparture ==> connection detail
        if (DateUtils.getNow().isBefore(firstSectionDeparture.minusMinutes(preDeparture))) {
            return TravelAsssistantFragment.ViewState.VIEW_STATE_CONNECITON_DETAIL;
        }
        //case 2 - now between firstSectionDeparture - preDeparture and lastSectionArrival + postArrival ==> trip advisor
        if (DateUtils.isInRange(firstSectionDeparture.minusMinutes(preDeparture), lastSectionArrival.plusMinutes(postArrival), DateUtils.getNow())) {
            return TravelAsssistantFragment.ViewState.VIEW_STATE_TRIP_ADVISOR;
        }
        //case 3 - otherwise ==> my trip
        return TravelAsssistantFragment.ViewState.VIEW_STATE_MY_TRIP;
    }

    public final String getActionBtnText() {
        // Returns a wording key, not resolved text. Cancelled cards always get the cancellation
        // details key.
        if (data.getState() == OrderState.CANCELLED) {
            return "#infoCards.showCancellationDetails";
        }

        // The card's own acquisition type wins, and the order item's type is used only when the
        // card has none.
        AcquisitionInfo.AcquisitionType acquisitionType = data.getAcquisitionType() != null ? data.getAcquisitionType() : data.getOrderItem().getAcquisitionInfo().getType();
        switch (acquisitionType) {
            case PDF:
                return "#start.infocards.showBooking";
            case DEP_CODE:
                // An unfetched code offers to show the code, and any other subtype shows details.
                // An IllegalStateException while reading the subtype also falls back to details.
                AcquisitionInfo.AcquisitionSubType acquisitionSubType = null;
                try {
                    acquisitionSubType = data.getAcquisitionSubType() != null ? data.getAcquisitionSubType() : data.getOrderItem().getAcquisitionInfo().getSubType();
                    if (acquisitionSubType != null && acquisitionSubType.equals(AcquisitionInfo.AcquisitionSubType.NOT_FETCHED)) {
                        return "#start.infocards.showDepCode";
                    } else {
                        return "#start.infocards.ticketDetails";
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return "#start.infocards.ticketDetails";
                }

            case SPECIAL_FORMAT:
            case NONE:
                // SPECIAL_FORMAT and NONE offer to get the ticket unless the card is locked.
                if (data.getLockedReason() == null) {
                    return "#start.infocards.getTicket";
                } else {
                    return "#start.infocards.ticketDetails";
                }
            case MOBILE:
            case SF_AND_MOBILE:
            default:
                // Mobile cards whose order item has a non-empty device id that
                // SystemUtils.isUniqeIdValid rejects show details. Every other case shows the
                // ticket.
                if (data.getAcquisitionType() != null && (data.getAcquisitionType().equals(AcquisitionInfo.AcquisitionType.MOBILE) || data.getAcquisitionType().equals(AcquisitionInfo.AcquisitionType.SF_AND_MOBILE))) {
                    if (data.getOrderItem() != null && !Utils.isNullOrEmpty(data.getOrderItem().getDeviceId()) && !SystemUtils.isUniqeIdValid(data.getOrderItem().getDeviceId())) {
                        return "#start.infocards.ticketDetails";
                    }
                }
                return "#start.infocards.showTicket";
        }

    }

    public void onActionBtnClick() {
        // Cancelled cards open cancellation details keyed by the order item id, or by the card id
        // when there is no order item.
        if (data.getState() == OrderState.CANCELLED) {
            OrderItem orderItem = data.getOrderItem();
            if (orderItem != null) {
                PriceDetailsShower.showCancellationDetails01Home(orderItem.getId());
            } else {
                PriceDetailsShower.showCancellationDetails01Home(data.getId());
            }
            return;
        }

        // Here the order item's acquisition type wins, and the card's own type is used only
        // without an order item.
        AcquisitionInfo.AcquisitionType acquisitionType = data.getOrderItem() != null ? data.getOrderItem().getAcquisitionInfo().getType() : data.getAcquisitionType();
        if (acquisitionType == AcquisitionInfo.AcquisitionType.PDF) {
            // The blocking loader shown here is hidden on the failure path below. The success
            // paths hand over to PostPaymentBus.
            NavigationBus.getInstance().showBlockingLoading();
            if (data.getOrderItem() == null) {
                String orderItemId = data.getId();
                L.warn(getLogTag(), "Must retrieve explicitly orderItem: " + orderItemId);
                // Without a stored order item, it is fetched first, observed on the main thread,
                // saved to the database and to shared data, and then its PDF is downloaded.
                FacadeRestClientProvider.getInstance().getOrdersFacade().getOrderItem(orderItemId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<OrderItemResponse>() {
                            @Override
                            public void call(OrderItemResponse response) {
                                OrderItem orderItem = response.getOrderItem();
                                InfocardDatabaseManager.consumeOrderItem(orderItem);
                                SharedDataBus.getInstance().getSharedData().selectedOrderItem = orderItem;
                                PostPaymentBus.downloadTicketPdf(orderItem);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                NavigationBus.getInstance().hideBlockingLoading();
                                ErrorManager.resolveAndShowReport(throwable);
                            }
                        });
            } else {
                // Offline PDF cards open the ticket screen instead of downloading, with the same
                // shared-data setup as loadTicketScreenFromHomeOrArchive.
                if (NetworkUtils.isInternetConnection()) {
                    PostPaymentBus.downloadTicketPdf(data.getOrderItem());
                } else {
                    SharedDataBus.getInstance().getSharedData().setSelectedTicketInfocard(data);
                    SharedDataBus.getInstance().setSelectedOrderItem(data.getOrderItem());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("TAG_CALLED_FROM", data.isInArchive() ? TicketInfoPresentationModel.BackButton.HOME_ARCHIVE : TicketInfoPresentationModel.BackButton.HOME);
                    NavigationBus.getInstance().navigate(Composition.TICKET, bundle);
                }
            }
        } else {
            // Every non-PDF type opens the ticket screen.
            SharedDataBus.getInstance().getSharedData().setSelectedTicketInfocard(data);
            SharedDataBus.getInstance().setSelectedOrderItem(data.getOrderItem());
            Bundle bundle = new Bundle();
            bundle.putSerializable("TAG_CALLED_FROM", data.isInArchive() ? TicketInfoPresentationModel.BackButton.HOME_ARCHIVE : TicketInfoPresentationModel.BackButton.HOME);
            NavigationBus.getInstance().navigate(Composition.TICKET, bundle);
        }
    }

    public final boolean isNotValidBubbleVisible() {
        return data.getTimeTableError() != null;
    }

    public final State getTripState() {
        return tripState;
    }

    public final void setTripState(State state) {
        tripState = state;
    }

    public final boolean needToShowClock() {
        // The window starts at departure, or at validity start for non-connection cards, and ends
        // at arrival or validity end. Missing dates give false.
        if (data == null) {
            return false;
        }
        DateTime startDate;
        if (data.isConnectionBased()) {
            startDate = data.getDeparture();
        } else {
            startDate = data.getDatetimeValidFrom();
        }

        DateTime endDate;
        if (data.isConnectionBased()) {
            endDate = data.getArrival();
        } else {
            endDate = data.getDatetimeValidTo();
        }

        DateTime now = DateUtils.getNow();
        if (startDate == null || endDate == null) {
            return false;
        }
        // A non-connection card within 55 minutes before start up to its end returns true at once.
        // Outside that range it does not return false but falls through to the end-of-day check
        // below.
        if (!data.isConnectionBased()) {
            if (DateUtils.isInRange(startDate.minusMinutes(55), endDate, now)) {
                L.debug(getLogTag(), "needToShowClock", "no connections! showing clock true!");
                return true;
            } else {
                L.debug(getLogTag(), "needToShowClock", "no connections! showing clock false!");
            }
        } else if (data.getConnectionUpdateTimestamp() != null && data.getSections().size() > 0) {
            String finalDepartureDateStr = data.getSections().get(0).getFrom().getDepartureDelay();
            String finalArrivalDateStr = data.getSections().get(data.getSections().size() - 1).getTo().getArrivalDelay();

            if (finalDepartureDateStr != null) {
                startDate = DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, finalDepartureDateStr, false);
            }

            if (finalArrivalDateStr != null) {
                endDate = DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, finalArrivalDateStr, false);
            }
        }

        // The end is cut to the end of whichever day comes first, the validity end or the arrival.
        // For example, departure 08:00 and arrival 09:30 on a day the card is valid show the clock
        // from 07:05 until 23:59:59 that day.
        DateTime validEndOfDay = data.getValidTo().withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59);
        DateTime endOfArrivalDay = endDate.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59);

        if (validEndOfDay.isAfter(endOfArrivalDay)) {
            endDate = endOfArrivalDay;
        } else {
            endDate = validEndOfDay;
        }

        return DateUtils.isInRange(startDate.minus(TimeUnit.MINUTES.toMillis(55)), endDate, now);
    }

    public final void startConnectionsManagerIfNecessary() {
        // Archived and non-connection cards never fetch timetables.
        if (!data.isConnectionBased() || data.isInArchive()) {
            return;
        }
        DateTime timetableResponseTimestamp = null;
        if (data.getConnectionUpdateTimestamp() != null) {
            // The next fetch is due one timer interval after the last update; with an update at
            // 10:00 and an interval of 5, nothing is requested before 10:05.
            timetableResponseTimestamp = data.getConnectionUpdateTimestamp().plusMinutes(calcTimerInterval());
        }
        data.getId();
        if (timetableResponseTimestamp != null && DateTime.now().isBefore(timetableResponseTimestamp)) {
            return;
        }

        // Starts a request only if this holder has none running, which prevents duplicates on
        // repeated binds.
        if (timetableRequestToken == -1) {
            requestTimetableFromApi();
        }
    }

    public final void requestTimetableFromApi() {
        // Stores the token returned by the manager so onRecycled can stop the request. The
        // listener drives the spinner.
        this.timetableRequestToken = mConnectionsManager.start(data.getId(), new InfocardConnectionsManagerListener<String, TimetableInfocardTicketResponse>() {
            @Override
            public void onDownloadStarted(String requestId) {
                setShowProgressBar(true);
            }

            @Override
            public void onDownloadFailed(String inputInfSnake) {
                // Clearing the token on failure and on success lets the next due check start a new
                // request.
                timetableRequestToken = -1;
                setShowProgressBar(false);
            }

            @Override
            public void onDownloadSucceeded(String inputInfSnake, final TimetableInfocardTicketResponse response) {
                timetableRequestToken = -1;
                // Writes the new timetable to the database. The device-ticket check runs only
                // after that write has finished.
                InfocardDatabaseManager.consumeTicketTimeTableInfocardResponse(inputInfSnake, response, new InfocardDatabaseManager.TimeTableConsumptionCompletedHandler() {
                    @Override
                    public void onConsumptionFinished() {

                        OrderItem orderItem = response.getOrderPart();
                        deviceTicketCleanup(orderItem);
                    }
                });
                setShowProgressBar(false);
            }

            // For MOBILE and SF_AND_MOBILE items bound to this device, missing device tickets are
            // downloaded for this device type and screen width and then saved; errors go to the
            // silent handler. Stored device tickets are deleted when the item is mobile but bound
            // to another device or none, or when it is not mobile at all. Tickets are counted by
            // order item id but deleted by order id.
            public final void deviceTicketCleanup(final OrderItem orderItem) {
                if (orderItem == null) {
                    L.warn(getLogTag(), "deviceTicketCleanup", "orderItem is null");
                    return;
                }
                int deviceTicketCount = DeviceTicketDbManager.getDeviceTickets(orderItem.getId()).size();

                if (orderItem.getAcquisitionInfo().getType() == AcquisitionInfo.AcquisitionType.MOBILE
                        || orderItem.getAcquisitionInfo().getType() == AcquisitionInfo.AcquisitionType.SF_AND_MOBILE) {
                    if (orderItem.getDeviceId() != null && orderItem.getDeviceId().equals(SystemUtils.getDeviceUniqueIdentifier())) {
                        if (deviceTicketCount == 0) {
                            L.debug(getLogTag(), "deviceTicketCleanup", "found a ticketinfocard with mobile type, which is missing device tickets..downloading now");
                            FacadeRestClientProvider.getInstance().getOrdersFacade().getDeviceTicket(orderItem.getId(), SystemUtils.getDeviceUniqueIdentifier(), SystemUtils.getDeviceType(), SystemUtils.getDisplayMetrix().widthPixels)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<DeviceTickets>() {
                                        @Override
                                        public void call(DeviceTickets deviceTickets) {
                                            L.info(getLogTag(), "downloadDeviceTicket", "Download successful");
                                            L.info(getLogTag(), "deviceTicketDataId: " + deviceTickets.getTickets().get(0).getTicketId());
                                            DeviceTicketDbManager.saveDeviceTickets(deviceTickets.getTickets(), orderItem.getId());
                                        }
                                    }, RxUtils.silentErrorHandler);
                        }
                    } else if (deviceTicketCount > 0) {
                        //If this infocard has devicetickets in our db but the device is no longer the one we can use to show the tickets we need to delete them.
                        DeviceTicketDbManager.deleteDeviceTicket(orderItem.getOrderId());
                    }

                } else if (deviceTicketCount > 0) {
                    DeviceTicketDbManager.deleteDeviceTicket(orderItem.getOrderId());
                }
            }
        });
    }

    public final int calcTimerInterval() {
        // Only defined for connection cards, and it throws otherwise. Without sections the
        // interval is 15 minutes.
        if (!data.isConnectionBased()) {
            throw new IllegalArgumentException("don't call this with a non connection based infocard");
        }
        if (Utils.isNullOrEmpty(data.getSections())) {
            return 15;
        }
        DateTime now = DateUtils.getNow();
        DateTime firstFutureDeparture = null;
        // Stops at the first section whose actual departure is after now. If none is, the last
        // section's departure is kept.
        for (Section section : data.getSections()) {
            org.joda.time.DateTime departureDate = StationInfoHelper.getActualDepartureDate(section.getFrom());
            firstFutureDeparture = departureDate;
            if (departureDate.isAfter(now)) {
                break;
            }
        }
        if (firstFutureDeparture != null) {
            // The distance is absolute, so a past departure counts too. A next departure in 45
            // minutes gives 10; one that left 20 minutes ago gives 5; anything beyond an hour
            // gives 15.
            int minutesToNextDeparture = Math.abs(Minutes.minutesBetween(firstFutureDeparture, now).getMinutes());
            if (minutesToNextDeparture <= 30) {
                return 5;
            } else if (minutesToNextDeparture <= 60) {
                return 10;
            }
        }
        return 15;
    }

    /**
     * shows or hides the loading spinner
     */
    public final void setShowProgressBar(boolean show) {
        if (show) {
            progressbar.setVisibility(View.VISIBLE);
        } else {
            progressbar.setVisibility(View.GONE);
        }
    }

    public final boolean getShowClock() {

        // Cancelled cards never show the clock.
        return data.getState() != OrderState.CANCELLED && needToShowClock();
    }

    public final void setupConnectionUpdates() {
        if (!data.isConnectionBased()) {
            return;
        }
        // Cancelled connection cards stop here and get no timetable updates. All others continue
        // to startConnectionsManagerIfNecessary, which itself skips archived cards.
        if (data.getState() == OrderState.CANCELLED || (data.isInArchive() && !data.isConnectionBased())) {
            // no updates for cancelled tickets
            if (data.isInArchive() && data.getState() != OrderState.CANCELLED) {
                setShowProgressBar(false);
                setConnectionVisibility(View.VISIBLE);
            }
            return;
        }
        startConnectionsManagerIfNecessary();
    }

    public final int getJourneyPositionVisibility() {
        return getJourneyPositionPosVisibility();
    }

    public final void setJourneyPositionVisibility(int visibility) {
        setJourneyPositionPosVisibility(visibility);
    }

    public final void hideJourneyText() {
        // Only touches the views when something differs from the hidden state, to avoid redundant
        // updates. Setting both texts INVISIBLE makes checkInformTextVisibility hide the wrapper.
        if (getJourneyPositionVisibility() != View.GONE ||
                getInfocardLeftTextVisibility() != View.INVISIBLE ||
                getInfocardRightTextVisibility() != View.INVISIBLE) {
            setJourneyPositionVisibility(View.GONE);
            setLeftViewTextVisibility(View.INVISIBLE);
            setRightViewTextVisibility(View.INVISIBLE);
        }
    }

    public final void updateArrowPositionAndWordings() {

        // Cards without infocard sections cannot place an arrow, so the journey part is hidden.
        if (data == null || !data.isConnectionBased() || data.getSectionsForInfocard() == null || data.getSectionsForInfocard().isEmpty()) {
            L.info(getLogTag(), "updateArrowPositionAndWordings", "hiding joureny position part. sectiosn is nulll %s", data);
            hideJourneyText();
            return;
        }
        setJourneyPositionPosColor(Color.WHITE);
        // Also sets tripState and currentOrNextSection, which setJourneyTextWordings and
        // setJourneyTextColors below depend on.
        int pos = getArrowPositionAndUpdateTravelState();
        if (pos > -1) {
            setJourneyPositionPos(pos);
        } else {

            // A negative result (-1 or -2) usually means the strip has not drawn its sections yet.
            // The arrow is parked at 0 and retried once after 100 ms.
            setJourneyPositionPos(0);
            final TicketInfocardFromDatabase finalData = data;
            journeyPositionView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The holder may have been rebound to another card during the delay, so the
                    // retry checks the card id first.
                    if (data == null || !data.getId().equals(finalData.getId())) {
                        L.warn(getLogTag(), "updateArrowPositionAndWordings", "after the delay, the infocard data has changed, not refreshing arrow position");
                        return;
                    }
                    int newPos = getArrowPositionAndUpdateTravelState();
                    // On retry, -1 still maps to 0, while -2 from a finished trip with no cached
                    // position maps to the full view width, the right end.
                    newPos = newPos > -1 ? newPos : newPos == -1 ? 0 : journeyPositionView.getWidth();
                    setJourneyPositionPos(newPos);
                }
            }, 100);

        }
        setJourneyTextWordings();
        setJourneyTextColors();
    }

    public final void setJourneyTextWordings() {
        // Starts from the section chosen by the arrow calculation, then prefers the infocard
        // section whose time span contains now.
        Section section = currentOrNextSection;

        for (Section sectionTmp : data.getSectionsForInfocard()) {
            if (!SectionHelper.contains(sectionTmp, DateUtils.getNow())) {
                continue;
            }

            // While on the journey inside a walk, the wording switches to the following section
            // and the state becomes WAITING, so the text talks about the next ride. The last walk
            // has no following section and keeps itself.
            if (SectionHelper.isTypeWalk(sectionTmp) && getTripState() == State.ON_JOURNEY) {
                int indexOfSectionTmp = data.getSectionsForInfocard().indexOf(sectionTmp);
                if (-1 < indexOfSectionTmp + 1 && indexOfSectionTmp + 1 < data.getSectionsForInfocard().size()) {
                    section = data.getSectionForInfocardAt(indexOfSectionTmp + 1);
                    if (section != null) {
                        setCurrentOrNextSection(section);
                        setTripState(State.WAITING);
                        break;
                    }
                }
            }
            section = sectionTmp;
            break;
        }
        // If nothing was chosen, it falls back to the first infocard section and then to the first
        // section overall. Without any section the texts are hidden.
        if (section == null) {
            section = data.getSectionForInfocardAt(0);
            if (section == null) {
                section = data.getSectionAt(0);
            }
        }
        if (section == null) {
            hideJourneyText();
            return;
        }

        // The before-trip and after-trip branches may hide the texts and return false, in which
        // case showJourneyViews must not run. UNDEFINED sets no text but still reaches
        // showJourneyViews.
        switch (getTripState()) {
            case BEFORE_TRIP:
            case WAITING:
                if (!setJourneyTextWordingsBeforeTrip(section)) {
                    return;
                }
                break;
            case AFTER_TRIP:
                if (!setJourneyTextWordingsAfterTrip()) {
                    return;
                }
                break;
            case ON_JOURNEY:
                if (section != null) {
                    setJourneyTextWordingsOnJourney(section);
                }
                break;
            case OVERLAPPING_SECTION:
                setJourneyTextWordingsOverlappingSection();
                break;
            default:
        }
        showJourneyViews();
    }

    public final void setJourneyTextWordingsOverlappingSection() {
        setRightViewText(Wording.getString("#travelassistant.infocard.duringjourney.changerisk.right"));
        setLeftViewText(Wording.getString("#travelassistant.infocard.duringjourney.changerisk.left"));
    }

    public final void showJourneyViews() {
        // Changes only what is not already visible. Setting a side VISIBLE also makes the wrapper
        // visible.
        if (getJourneyPositionVisibility() != View.VISIBLE) {
            setJourneyPositionVisibility(View.VISIBLE);
        }
        if (getInfocardRightTextVisibility() != View.VISIBLE) {
            setRightViewTextVisibility(View.VISIBLE);
        }
        if (getInfocardLeftTextVisibility() != View.VISIBLE) {
            setLeftViewTextVisibility(View.VISIBLE);
        }
    }

    public final void setJourneyTextWordingsOnJourney(Section nextSection) {
        TravelAssistantTimings timings = DomainDataManager.getInstance().getModel().getDomain().getTravelAssistantTimings();
        // qualityDuration in minutes becomes milliseconds, for example 10 becomes 600,000. Without
        // timings the threshold is 0.
        int durationThreshold = timings == null ? 0 : timings.getQualityDuration() * 60 * 1000;

        // The reference end of the trip is the last section, or the one before it when the last is
        // a walk and more exist.
        Section lastSection = data.getSections().get(data.getSections().size() - 1);
        if (SectionHelper.isTypeWalk(lastSection) && data.getSections().size() > 1) {
            lastSection = data.getSections().get(data.getSections().size() - 2);
        }
        // True when the current section's planned arrival differs from that reference end, meaning
        // the current section does not end the trip.
        boolean plannedHasChanged = !(nextSection.getTo().getArrival().equals(lastSection.getTo().getArrival()));
        org.joda.time.DateTime actualArrivalDateNextSection = StationInfoHelper.getActualArrivalDate(nextSection.getTo());
        org.joda.time.DateTime actualDepartureDateNextSection = StationInfoHelper.getActualDepartureDate(nextSection.getFrom());

        // Cases are checked in order, and the first match wins. Without realtime, the texts show
        // the destination and the arrival time.
        if (!SectionHelper.hasRealtime(nextSection)) {
            setRightViewText(TextUtils.formatWithWording("#travelassistant.infocard.duringjourney.norealtime.right", nextSection.getTo().getName()));
            setLeftViewText(TextUtils.formatWithWording("#travelassistant.infocard.duringjourney.norealtime.left", DateUtils.getStyledTime(actualArrivalDateNextSection, false, false).toString()));

        } else if (actualArrivalDateNextSection.minusMinutes(1).isBefore(DateUtils.getNow())) {
            setRightViewText(TextUtils.formatWithWording("#travelassistant.infocard.duringjourney.abouttoarrive.right", nextSection.getTo().getName()));
            setLeftViewText("");

        } else if (timings != null && (actualDepartureDateNextSection.plusMinutes(timings.getPostDeparture()).isAfter(DateUtils.getNow()))
                && nextSection.getCategory().isTrain() && nextSection.getDuration() >= durationThreshold) {

            setRightViewText(TextUtils.formatWithWording("#travelassistant.infocard.duringjourney.traindeparting.right", CategoryHelper.getVehicleFullName(nextSection.getCategory())));
            setLeftViewText(Wording.getString("#travelassistant.infocard.duringjourney.traindeparting.left"));

        } else if (plannedHasChanged) {
            setRightViewText(TextUtils.formatWithWording("#travelassistant.infocard.duringjourney.changestation.right", nextSection.getTo().getName()));
            String duration = DateUtils.getFormattedDuration(DateUtils.getDiffFromNow(actualArrivalDateNextSection, true), false, false);
            setLeftViewText(TextUtils.formatWithWording("#travelassistant.infocard.duringjourney.changestation.left", duration));
        } else {
            setRightViewText(TextUtils.formatWithWording("#travelassistant.infocard.duringjourney.default.right", nextSection.getTo().getName()));
            setRightViewText(TextUtils.formatWithWording("#travelassistant.infocard.duringjourney.default.right", nextSection.getTo().getName()));
            setLeftViewText(TextUtils.formatWithWording("#travelassistant.infocard.duringjourney.default.left", DateUtils.getFormattedDuration(DateUtils.getDiffFromNow(actualArrivalDateNextSection, true), false, false)));
        }
    }

    /**
     * Uses the last of all sections, walking or not. It logs and returns false, leaving the texts
     * untouched, when its arrival time is missing.
     */
    public final boolean setJourneyTextWordingsAfterTrip() {
        List<Section> allSections = data.getSections();

        Section lastSection = allSections.get(data.getSections().size() - 1);
        if (lastSection == null || lastSection.getTo() == null || StationInfoHelper.getActualArrivalDate(lastSection.getTo()) == null) {
            L.error(getLogTag(), new StringBuilder("setJourneyTextWordingsAfterTrip: last == null:")
                    .append(lastSection == null).append(lastSection != null ? lastSection.getTo() == null ? "; last.getTo() is null" : StationInfoHelper.getActualArrivalDate(lastSection.getTo()) != null ? "" : "; last.getTo().getActualArrivalDate() is null" : "")
                    .toString());
            return false;
        }
        // More than postArrival minutes after arrival (55 when not configured), the texts are
        // hidden and false is returned.
        if (DateUtils.getDiffFromNow(StationInfoHelper.getActualArrivalDate(lastSection.getTo()), true).getStandardMinutes() > (DomainDataManager.getInstance().getModel().getDomain().getTravelAssistantTimings() != null ? DomainDataManager.getInstance().getModel().getDomain().getTravelAssistantTimings().getPostArrival() : 55)) {
            hideJourneyText();
            return false;
        }
        // A final walk, a section without realtime and the default case each get their own arrival
        // wording.
        if (SectionHelper.isTypeWalk(lastSection)) {
            setRightViewText(Wording.getString("#travelassistant.infocard.arrived.walk.right"));
            setLeftViewText(Wording.getString("#travelassistant.infocard.arrived.walk.left"));

        } else if (!SectionHelper.hasRealtime(lastSection)) {
            setRightViewText(TextUtils.formatWithWording("#travelassistant.infocard.arrived.norealtime.right", lastSection.getTo().getName()));
            setLeftViewText(Wording.getString("#travelassistant.infocard.arrived.norealtime.left"));

        } else {
            setRightViewText(TextUtils.formatWithWording("#travelassistant.infocard.arrived.default.right", lastSection.getTo().getName()));
            setLeftViewText(Wording.getString("#travelassistant.infocard.arrived.default.left"));

        }
        return true;
    }

    public final boolean setJourneyTextWordingsBeforeTrip(Section currentOrNextSection) {
        // duration counts down to the actual departure, and durationPlanned to the planned
        // departure.
        Duration duration = new Duration(DateUtils.getDiffFromNow(StationInfoHelper.getActualDepartureDate(currentOrNextSection.getFrom())));
        Duration durationPlanned = new Duration(DateUtils.getDiffFromNow(StationInfoHelper.getDepartureDate(currentOrNextSection.getFrom())));
        TravelAssistantTimings timings = DomainDataManager.getInstance().getModel().getDomain().getTravelAssistantTimings();
        // Hides the texts while the planned departure is more than preDeparture minutes away (55
        // by default) and this section is still the first one of the trip.
        if ((durationPlanned.getStandardMinutes() > (timings == null ? 55 : timings.getPreDeparture()))
                && data.getSections().get(0).getFrom().getDeparture().equals(currentOrNextSection.getFrom().getDeparture())) {
            hideJourneyText();
            return false;
        }
        // The right text names the actual departure platform when known, and otherwise uses the
        // no-platform wording. The station-name fallback in textPlatform therefore never appears
        // on screen. With realtime, the left text counts down to departure; without it, the left
        // text shows the planned departure time.
        if (SectionHelper.hasRealtime(currentOrNextSection)) {
            String textPlatform = SectionHelper.getActualDeparturePlatformWithPlace(currentOrNextSection) != null
                    ? SectionHelper.getActualDeparturePlatformWithPlace(currentOrNextSection).toString()
                    : currentOrNextSection.getFrom().getArrivalPlatform() != null
                    ? currentOrNextSection.getFrom().getArrivalPlatform()
                    : currentOrNextSection.getFrom().getName();
            if (SectionHelper.getActualDeparturePlatformWithPlace(currentOrNextSection) != null) {
                setRightViewText(TextUtils.formatWithWording("#travelassistant.infocard.start.default.right", textPlatform));

            } else {
                setRightViewText(Wording.getString("#travelassistant.infocard.start.defaultNoPlatform.right"));
            }
            setLeftViewText(TextUtils.formatWithWording("#travelassistant.infocard.start.default.left", DateUtils.getFormattedDuration(duration, false, false)));
        } else {
            String textPlatform = SectionHelper.getActualDeparturePlatformWithPlace(currentOrNextSection) != null
                    ? SectionHelper.getActualDeparturePlatformWithPlace(currentOrNextSection).toString()
                    : currentOrNextSection.getFrom().getName();
            if (SectionHelper.getActualDeparturePlatformWithPlace(currentOrNextSection) != null) {
                setRightViewText(TextUtils.formatWithWording("#travelassistant.infocard.start.norealtime.right", textPlatform));
            } else {
                setRightViewText(Wording.getString("#travelassistant.infocard.start.norealtimeNoPlatform.right"));
            }
            setLeftViewText(DateUtils.getStyledTime(StationInfoHelper.getDepartureDate(currentOrNextSection.getFrom()), false, false).toString());
        }
        return true;
    }

    public final void setJourneyTextColors() {
        // Without a current section the colour stays black, and without a bound card nothing
        // changes.
        boolean hasRealtime = false;
        boolean hasDelay = false;
        org.joda.time.DateTime departureOrArrivalDatePlanned;

        if (currentOrNextSection != null && data != null) {
            hasRealtime = SectionHelper.hasRealtime(currentOrNextSection) && getTripState() != State.UNDEFINED;
            // The delay is measured at the section's end while on the journey, and at its start in
            // every other state.
            hasDelay = getTripState() == State.ON_JOURNEY ?
                    StationInfoHelper.getArrivalDelayDate(currentOrNextSection.getTo()) != null :
                    StationInfoHelper.getDepartureDelayDate(currentOrNextSection.getFrom()) != null;
        } else if (data == null) {
            return;
        }
        // Overlapping sections are always red, before any realtime check.
        if (getTripState() == State.OVERLAPPING_SECTION) {
            setColors(red);
        } else if (hasRealtime && hasDelay) {
            departureOrArrivalDatePlanned = getTripState() == State.ON_JOURNEY ? StationInfoHelper.getArrivalDate(currentOrNextSection.getTo()) : StationInfoHelper.getDepartureDate(currentOrNextSection.getFrom());
            // The delay is the delayed time minus the planned time. With delayRed 5, planned 10:00
            // and expected 10:07, the texts turn red; without timings they stay green.
            Duration duration = getTripState() == State.ON_JOURNEY ? DateUtils.getDiffDate(StationInfoHelper.getArrivalDelayDate(currentOrNextSection.getTo()), departureOrArrivalDatePlanned) :
                    DateUtils.getDiffDate(StationInfoHelper.getDepartureDelayDate(currentOrNextSection.getFrom()), departureOrArrivalDatePlanned);

            TravelAssistantTimings timings = DomainDataManager.getInstance().getModel().getDomain().getTravelAssistantTimings();
            if (timings != null && duration.getStandardMinutes() >= timings.getDelayRed()) {
                setColors(red);
            } else {
                setColors(green);
            }

        } else if (hasRealtime) {
            setColors(green);

        } else {
            setColors(black);
        }
    }

    public final void setColors(int color) {
        setRightViewTextColor(color);
        setLeftViewTextColor(color);
    }

    public final int getArrowPositionAndUpdateTravelState() {
        // Returns an x pixel on the strip, or -1 and -2 when the strip cannot give one yet. It
        // also sets tripState and currentOrNextSection.
        ImmutableList<Section> sections = data.getSectionsForInfocard();
        if (sections == null || data.getSectionsForInfocard().isEmpty()) {
            return 0;
        }

        DateTime now = DateUtils.getNow();
        if (data.getSectionsForInfocard().size() <= 0) {
            setTripState(State.UNDEFINED);
            return 0;
        }
        // The first departure is the earliest non-walking one, and the last arrival the latest
        // one, so leading and trailing walks do not move the trip's bounds.
        DateTime finalDeparture = getFirstDeparture();
        DateTime finalArrival = getLastArrival();

        if (finalDeparture == null || finalArrival == null) {
            L.error(getLogTag(), new StringBuilder("getArrowPositionAndUpdateTravelState() firstDeparture is null? ")
                    .append(finalDeparture == null).append(" lastArrival is null? ").append(finalArrival == null).toString());
            setTripState(State.UNDEFINED);
            return -1;
        }

        // Anything earlier than 100 ms before the first departure counts as before the trip.
        // Anything after the last arrival counts as after.
        if (now.isBefore(finalDeparture.minusMillis(100))) {
            return getPositionBeforeJourney(indexOfFirstNonWalkingSection());

        } else if (now.isAfter(finalArrival)) {
            return getPositionAfterJourney();

        } else {
            return getPositionDuringJourney(now);
        }
    }

    public final void setCurrentOrNextSection(Section currentOrNextSection) {
        this.currentOrNextSection = currentOrNextSection;
    }

    public final Section lastSection() {
        // Null when the card has no infocard sections or an empty list.
        if (data.getSectionsForInfocard() == null) {
            return null;
        }
        if (data.getSectionsForInfocard().size() == 0) {
            return null;
        }
        return data.getSectionsForInfocard().get(data.getSectionsForInfocard().size() - 1);
    }

    /**
     * Sets AFTER_TRIP and the last section first, so the wording works even when no position can
     * be given.
     */
    public final int getPositionAfterJourney() {
        Section lastSection = lastSection();
        setCurrentOrNextSection(lastSection);
        setTripState(State.AFTER_TRIP);
        List<SectionGraphicalElement> sections = vehiclesView.getSectionGraphicalList();
        //in this case, the vehiclesview has not yet initialized it's sections. we want to have an error state here
        if (sections.size() < data.getSections().size()) {
            return lastJourneyPosition == 0 ? -2 : lastJourneyPosition;
        }
        setCurrentOrNextSection(lastSection);
        lastJourneyPosition = sections.get(sections.size() - 1).getEndX();
        return lastJourneyPosition;
    }

    public final int getPositionBeforeJourney(int indexFirstNonWalkingSection) {

        // Overlap takes priority over the plain before-trip state.
        if (hasOverlappingSections()) {
            setTripState(State.OVERLAPPING_SECTION);
        } else {
            setTripState(State.BEFORE_TRIP);
        }

        // The arrow starts at the left edge of the earliest non-walking section. The result is -1
        // when no such section exists or its element is not drawn yet.
        if (indexFirstNonWalkingSection > -1) {
            setCurrentOrNextSection(data.getSectionForInfocardAt(indexFirstNonWalkingSection));
            SectionGraphicalElement sectionDrawer = vehiclesView.getSectionGraphicalElementAt(indexFirstNonWalkingSection);
            if (sectionDrawer != null) {
                // use startX here so the icon is located at the far left
                return sectionDrawer.getStartX();
            }
        }
        return -1;
    }

    public final boolean hasOverlappingSections() {
        // Checks each pair of neighbouring sections. An actual arrival at 10:12 with the next
        // actual departure at 10:10 counts as overlapping. Fewer than two sections never overlap.
        if (data.getSections().size() < 2) {
            return false;
        }
        List<Section> allSections = data.getSections();
        DateTime arrival = null;
        for (int i = 0; i < allSections.size() - 1; i++) {
            arrival = StationInfoHelper.getActualArrivalDate(allSections.get(i).getTo());
            DateTime nextDeparture = StationInfoHelper.getActualDepartureDate(allSections.get(i + 1).getFrom());
            if (arrival.isAfter(nextDeparture)) {
                return true;
            }
        }
        return false;
    }

    public final int getPositionDuringJourney(DateTime now) {
        // positionCount matches the index of the drawn element for each infocard section.
        // lastIndex and lastSection track the previous one.
        int lastIndex = -1;

        boolean hasOverlappingSections = hasOverlappingSections();

        Section lastSection = null;
        int positionCount = 0;
        for (Section sectionFromList : data.getSectionsForInfocard()) {
            //now find section between end and begin
            DateTime actualDepartureDate = StationInfoHelper.getActualDepartureDate(sectionFromList.getFrom());
            DateTime actualArrivalDate = StationInfoHelper.getActualArrivalDate(sectionFromList.getTo());

            // Inside a section's time span, or exactly at its arrival, the arrow sits on that
            // section, at its end for the exact arrival and proportionally along it otherwise. A
            // missing drawn element gives -1.
            if ((actualDepartureDate.isBefore(now) && actualArrivalDate.isAfter(now)) || actualArrivalDate.isEqual(now)) {
                if (hasOverlappingSections) {
                    setTripState(State.OVERLAPPING_SECTION);
                } else {
                    setTripState(State.ON_JOURNEY);
                }
                SectionGraphicalElement sectionDrawer = vehiclesView.getSectionGraphicalElementAt(positionCount);
                if (sectionDrawer == null) {
                    return -1;
                }
                setCurrentOrNextSection(sectionFromList);
                if (actualArrivalDate.isEqual(now)) {
                    return sectionDrawer.getEndX();
                }
                double percentage = calculatePercentageOfNowBetweenDepartureAndArrivalDate(now, actualDepartureDate, actualArrivalDate);
                return sectionDrawer.getXPositionByDistancePercentage(percentage);
            } else {

                DateTime lastArrival = lastSection == null ? null : StationInfoHelper.getActualArrivalDate(lastSection.getTo());
                // Between the previous arrival and this departure, the arrow is interpolated
                // across the gap. For example, with the previous end at x=120 arriving 10:00, this
                // start at x=180 departing 10:10 and now 10:05, the fraction is 0.5 and the result
                // is 150.
                if (lastArrival != null && lastArrival.isBefore(now) && (actualDepartureDate.isAfter(now) || actualDepartureDate.isEqual(now))) {
                    if (hasOverlappingSections) {
                        setTripState(State.OVERLAPPING_SECTION);
                    } else {
                        setTripState(State.WAITING);
                    }
                    double percentage = calculatePercentageOfNowBetweenDepartureAndArrivalDate(now, lastArrival, actualDepartureDate);

                    setCurrentOrNextSection(sectionFromList);
                    SectionGraphicalElement lastSectionDrawer = vehiclesView.getSectionGraphicalElementAt(lastIndex);
                    SectionGraphicalElement currentSectionDrawer = vehiclesView.getSectionGraphicalElementAt(positionCount);

                    if (lastSectionDrawer != null && currentSectionDrawer != null) {
                        return lastSectionDrawer.getEndX() + (int) Math.round((currentSectionDrawer.getStartX() - lastSectionDrawer.getEndX()) * percentage);
                    }
                }
            }
            lastSection = sectionFromList;
            lastIndex = positionCount;
            positionCount++;
        }
        // Returns 0 when no section or gap contains now.
        return 0;
    }

    public final double calculatePercentageOfNowBetweenDepartureAndArrivalDate(DateTime now, DateTime actualDepartureDate, DateTime actualArrivalDate) {
        // Clamps to 0 before the start and to 1 after the end. Otherwise it returns the elapsed
        // share; from 10:00 to 10:40 at 10:10 that is 0.25. Reversed bounds are measured from the
        // earlier time.
        if (actualDepartureDate.isAfter(now)) {
            return 0;
        } else if (actualArrivalDate.isBefore(now)) {
            return 1;
        }

        double delta;
        long toNow = 0;
        long toEndOfLine = 0;

        if (actualDepartureDate.isBefore(actualArrivalDate)) {
            toNow = now.minus(actualDepartureDate.getMillis()).getMillis();
            toEndOfLine = actualArrivalDate.minus(actualDepartureDate.getMillis()).getMillis();
        } else {
            toNow = now.minus(actualArrivalDate.getMillis()).getMillis();
            toEndOfLine = actualDepartureDate.minus(actualArrivalDate.getMillis()).getMillis();
        }
        delta = toNow / (double) toEndOfLine;

        return delta;

    }

    public final DateTime getFirstDeparture() {
        // Null when every infocard section is a walk.
        Section section = getFirstNonWalkingSection();
        if (section == null) {
            return null;
        }
        return StationInfoHelper.getActualDepartureDate(section.getFrom());
    }

    public final Section getFirstNonWalkingSection() {
        int indexFirstNonWalking = indexOfFirstNonWalkingSection();
        if (indexFirstNonWalking < 0) {
            return null;
        }
        return data.getSectionsForInfocard().get(indexFirstNonWalking);
    }

    /**
     * @return index of the earliest departing non-walking section, -1 if there is none
     */
    public final int indexOfFirstNonWalkingSection() {
        if (data.getSectionsForInfocard() == null && data.getSectionsForInfocard().isEmpty()) {
            return -1;
        }
        Section firstNonWalking = null;
        int indexFirstNonWalkingSection = -1;
        int i = 0;
        // Picks the earliest actual departure rather than the first in list order. On equal times
        // the earlier index stays, because the comparison is strict.
        for (Section section : data.getSectionsForInfocard()) {
            if (!SectionHelper.isTypeWalk(section)) {
                if (firstNonWalking == null || StationInfoHelper.getActualDepartureDate(section.getFrom()).isBefore(StationInfoHelper.getActualDepartureDate(firstNonWalking.getFrom()))) {
                    firstNonWalking = section;
                    indexFirstNonWalkingSection = i;
                }
            }
            i++;
        }
        return indexFirstNonWalkingSection;
    }

    public final DateTime getLastArrival() {
        if (data.getSections() == null || data.getSections().isEmpty()) {
            return null;
        }
        // Starts from the final section's actual arrival, even a walk, and raises it to any later
        // arrival of a non-walking section.
        DateTime lastArrival = StationInfoHelper.getActualArrivalDate(data.getSections().get(data.getSections().size() - 1).getTo());
        for (Section section : data.getSections()) {
            if (SectionHelper.isTypeWalk(section)) {
                continue;
            }
            DateTime sectionArrival = StationInfoHelper.getActualArrivalDate(section.getTo());
            if (sectionArrival.isAfter(lastArrival)) {
                lastArrival = StationInfoHelper.getActualArrivalDate(section.getTo());
            }
        }
        return lastArrival;
    }

    public final void setupRoutes() {
        // Only route-based cards show a via line; all others hide it.
        if (!data.isRouteBased()) {
            setupRoutesVia(null);
            return;
        }
        setupRoutesVia(RouteHelper.getViaTextSpanned(data.getRoute().getVias()));
    }

    public final boolean isLockedButAlsoAcquired(TicketInfocardFromDatabase dataFromDatabase) {
        // A null acquisition type counts as acquired, because NONE.equals(null) is false.
        return dataFromDatabase.getLockedReason() != null && !AcquisitionInfo.AcquisitionType.NONE.equals(dataFromDatabase.getAcquisitionType());
    }

    @Override
    public boolean isDismissable() {
        // Rows of this type cannot be swiped away.
        return false;
    }

    @Override
    public void onRecycled() {
        // Stops only a request this holder started and clears the token so a later bind can start
        // anew. It then cancels the minute timer.
        if (timetableRequestToken > -1) {
            mConnectionsManager.stop(timetableRequestToken);
            timetableRequestToken = -1;
        }
        resetUpdateHandler();
    }

    @Override
    public void onStop() {
        onRecycled();
    }

    @Override
    public void onStart() {
        // Restarts the timer and the timetable updates for the card still bound, so data must have
        // been set before.
        setupUpdateEveryMinute();
        setupConnectionUpdates();
    }
}
