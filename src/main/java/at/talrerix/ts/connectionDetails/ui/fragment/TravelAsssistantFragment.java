/*
 * Shows connection details and the travel assistant for a connection-based ticket infocard, which
 * onCreate takes from the shared data bus. onResume checks the arguments and the infocard,
 * subscribes to snackbar events and wires the conversion button. loadConnectionDetail either
 * downloads missing timetable data, stores it, re-reads the infocard and calls itself again, or
 * adds the sections to the list and starts the advisor. ticketInfocardFromDatabase and retryCount
 * are shared by these steps. onStop ends the timer and subscription and resets the retry counter
 * for the next start.
 */
package at.talrerix.ts.connectionDetails.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.Section;
import at.talrerix.ts.api.core.model.connectiondetail.ConnectionDetailObject;
import at.talrerix.ts.api.core.model.connectiondetail.ConnectionDetailParameter;
import at.talrerix.ts.api.core.model.infocards.TimetableInfocardTicketResponse;
import at.talrerix.ts.api.core.model.postcheckout.AcquisitionInfo;
import at.talrerix.ts.connectionDetails.ui.recyclerview.SectionListData;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.TravelAssistantReservationData;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.infocards.InfocardDatabaseManager;
import at.talrerix.ts.infocards.TicketInfocardFromDatabase;
import at.talrerix.ts.infocards.internal.InfocardConnectionsManagerListener;
import at.talrerix.ts.infocards.internal.TicketInfocardConnectionsManager;
import at.talrerix.ts.rxbus.ConnectionDetailBus;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.rxbus.SnackBarBus;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.SnackbarHelper;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewmodel.postcheckout.TicketInfoPresentationModel;
import at.talrerix.ts.views.recyclerview.v2.item.data.InlineInfoBubbleData;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Subscription;

/**
 * This Executes the tripadvisor version of JourneyPreviewFragment.
 * Important: this expects: A) a ConnectionBased infocard B) ConnectionUpdates. So please start only if you have a connection-based infocard
 * <p/>
 * Use newInstance
 */
public final class TravelAsssistantFragment extends JourneyPreviewOrTravelAssistantFragment {

    /**
     * Each constant carries the title key that getTitleText returns for that state; any state
     * other than the two advisor states maps to the connection-detail title.
     */
    public enum ViewState {
        VIEW_STATE_CONNECITON_DETAIL("#connectionDetail.header.title"),
        VIEW_STATE_TRIP_ADVISOR("#travelassistant.title"),
        VIEW_STATE_MY_TRIP("#travelassistant.magnifier.arrived.closed");

        /**
         * the identifier for the title
         */
        public final String titleText;

        ViewState(String titleText) {
            this.titleText = titleText;
        }
    }

    /**
     * An Infocard coming from the database
     */
    public TicketInfocardFromDatabase ticketInfocardFromDatabase = null;

    /**
     * number of times loadConnectionDetail has tried to reload the timetable data
     */
    public int retryCount;
    /**
     * if the infocard is in the archive
     */
    public boolean isFromArchive = false;

    /**
     * Holds the single active snackbar listener; it is replaced on every resume and released and
     * nulled in onStop.
     */
    private Subscription snackBarSubscription;

    /**
     * The Snackbar for showing server maintenance and noInternet.
     */
    public final void initSnackBarSubscritpion() {
        // The helper is bound to the activity's bottom error container, so this must run while the
        // fragment is attached to an activity.
        final SnackbarHelper snackbarHelper = new SnackbarHelper(getActivity(), getActivity().findViewById(R.id.bottom_error_container));
        // onResume calls this method on every resume, so the previous subscription is dropped
        // first; without this, listeners would stack and each event would be handled several
        // times.
        if (snackBarSubscription != null) {
            snackBarSubscription.unsubscribe();
        }
        // Events are observed on the Android main thread because every branch touches the
        // snackbar.
        snackBarSubscription = SnackBarBus.getInstance().toObserverable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SnackBarBus.SnackBarEventType>() {
                    @Override
                    public void call(SnackBarBus.SnackBarEventType snackbarEvent) {
                        switch (snackbarEvent) {
                            case INTERNET_OFFLINE:
                                // Going offline does not always show a snackbar;
                                // showNoInternetSnackBar shows it only when a future section is
                                // delayed.
                                showNoInternetSnackBar(snackbarHelper);
                                break;
                            case INTERNET_ONLINE:
                                snackbarHelper.dismiss();
                                break;
                            case SERVER_MAINTENANCE:
                                snackbarHelper.showServerMaintenanceSnackbar();
                                break;
                            default:
                                break;
                        }
                    }
                }, RxUtils.stdErrorHandler);
    }

    @Override
    public List<Section> getSections() {
        // Reads the infocard field directly, so it throws if onCreate found no selected infocard.
        return ticketInfocardFromDatabase.getSections();
    }

    @Override
    public ConnectionDetailParameter getAdvisorUpdateRequestParams() {
        // The update request is keyed only by the infocard id.
        return new ConnectionDetailParameter(ticketInfocardFromDatabase.getId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The selection may be null; isFromArchive then keeps its default of false.
        ticketInfocardFromDatabase = SharedDataBus.getInstance().getSharedData().getSelectedTicketInfocard();
        if (ticketInfocardFromDatabase != null)
            isFromArchive = ticketInfocardFromDatabase.isInArchive();
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = getArguments();
        // getBoolean is called on the arguments bundle, so the fragment must be created with
        // arguments that set FROM_INFOCARD to true, otherwise it throws.
        Boolean fromInfocard = bundle.getBoolean("FROM_INFOCARD", false);
        if (!fromInfocard)
            throw new IllegalStateException("you must call this fragment, coming form an infocard");

        // A null infocard passes this check; only an infocard that exists but is not
        // connection-based is rejected.
        if (ticketInfocardFromDatabase != null && !ticketInfocardFromDatabase.isConnectionBased()) {
            throw new IllegalArgumentException("ticketInfocardFromDatabase must be connection-based");
        }

        initSnackBarSubscritpion();

        // The button text is computed here because the infocard is only known after onCreate.
        conversionBtnText.setText(getConversionBtnText());
        conversionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConversionBtnClicked();
            }
        });

    }

    @Override
    public void loadConnectionDetail() {
        // retryCount caps the download loop. The first call (0) and the recursive call after a
        // download (1) each go through the data branch and increment the counter. A third call (2)
        // skips straight to checkAndStartAdvisor. A failed download therefore cannot loop forever.
        setLoadingVisible(false);
        if (retryCount > 1) {
            // The advisor is not started if the fragment has already been detached.
            if (!isAdded()) {
                return;
            }
            checkAndStartAdvisor();
            return;
        }

        retryCount++;

        // Downloads only when an infocard exists but its data is incomplete; a null infocard falls
        // through to the else branch and shows the no-data error.
        if (ticketInfocardFromDatabase != null && !doWeHaveAllData()) {
            TicketInfocardConnectionsManager.INSTANCE.start(ticketInfocardFromDatabase.getId(), new InfocardConnectionsManagerListener<String, TimetableInfocardTicketResponse>() {
                @Override
                public void onDownloadStarted(String infocardId) {
                    setLoadingVisible(true);
                }

                @Override
                public void onDownloadFailed(String infocardId) {
                    setLoadingVisible(false);
                    // A failed download shows the error report and does not retry by itself.
                    showNoDataErrorBubble();
                }

                @Override
                public void onDownloadSucceeded(final String infocardId, final TimetableInfocardTicketResponse data) {
                    // The steps run in a fixed order: store the response, re-query the infocard,
                    // then re-run this method. Skipping the re-query would leave the stale,
                    // incomplete infocard in the field, and doWeHaveAllData would keep failing.
                    InfocardDatabaseManager.consumeTicketTimeTableInfocardResponse(infocardId, data, new InfocardDatabaseManager.TimeTableConsumptionCompletedHandler() {
                        @Override
                        public void onConsumptionFinished() {
                            /*
                            query the t1 again to get the updated infocard
							 */
                            InfocardDatabaseManager.querySingleT1(ticketInfocardFromDatabase.getId(), new InfocardDatabaseManager.QuerySingleT1Handler() {
                                @Override
                                public void handle(TicketInfocardFromDatabase fromDatabase) {
                                    ticketInfocardFromDatabase = fromDatabase;
                                    // The shared selection is updated as well, so other screens
                                    // see the refreshed infocard.
                                    SharedDataBus.getInstance().getSharedData().setSelectedTicketInfocard(fromDatabase);

                                    // The view work runs through RxUtils.onMainThread and is
                                    // skipped if the fragment was detached while the download or
                                    // query ran.
                                    RxUtils.onMainThread(new Action1<Object>() {
                                        @Override
                                        public void call(Object t) {
                                            if (!isAdded()) {
                                                return;
                                            }
                                            setLoadingVisible(false);

                                            //call this again with the updated infocard
                                            loadConnectionDetail();
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            });

        } else {
            // Remembers when the stored connection was last updated; it is null when there is no
            // infocard.
            lastAdvisorUpdate = ticketInfocardFromDatabase == null ? null : ticketInfocardFromDatabase.getConnectionUpdateTimestamp();
            setLoadingVisible(false);

            // Sections are shown when validity is unknown (null), explicitly false, or when the
            // infocard is connection-based and has sections. For example, a valid infocard with
            // null sections shows the error bubble instead.
            if (ticketInfocardFromDatabase != null && (ticketInfocardFromDatabase.isValid() == null || ticketInfocardFromDatabase.isValid() == false || (ticketInfocardFromDatabase.isConnectionBased() && ticketInfocardFromDatabase.getSections() != null))) {

                InlineInfoBubbleData infoBubbleJourneyPreview = null;
                // Only an explicit false adds the not-valid bubble; null validity shows the
                // sections without one.
                if (ticketInfocardFromDatabase.isValid() != null && ticketInfocardFromDatabase.isValid() == false) {
                    infoBubbleJourneyPreview = createNotValidConnectionBubble();
                }
                // Both values are kept in the inherited fields.
                selectedInfocardGlobal = ticketInfocardFromDatabase;
                infoBubleJourneyPreviewGlobal = infoBubbleJourneyPreview;

                calculateAndShowNeededSectionData(ticketInfocardFromDatabase, infoBubbleJourneyPreview);
            } else {
                showNoDataErrorBubble();
            }
        }
    }

    public final void showNoDataErrorBubble() {
        // Shows the no-data report using the title and text keys, passing 0 and null as the
        // remaining arguments.
        ErrorManager.showReport(
                "#start.infocards.noData.error.title",
                "#start.infocards.noData.error.text",
                0, null);
    }

    @Override
    public List<RecyclerViewData> getReservationViewHolderData(SectionListData sectionListData, List<Section> viewData) {
        // Without reservations this returns an empty list rather than null, so callers can add the
        // result directly.
        if (sectionListData.getMainSection().getReservations() == null) {
            return new ArrayList<>();
        }
        // At most one reservation item is produced, and it wraps the whole section data.
        RecyclerViewData reservationViewHolderData = new TravelAssistantReservationData(sectionListData, openedFromTicketInfocard());
        List<RecyclerViewData> reservationViewHolderDatas = new ArrayList<>();
        reservationViewHolderDatas.add(reservationViewHolderData);
        return reservationViewHolderDatas;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the advisor timer and tells connection-detail listeners to deactivate their
        // subscription.
        stopTripAdvisorTimer();
        ConnectionDetailBus.send(new ConnectionDetailBus.ConnectionDetailEvent(ConnectionDetailBus.ConnectionDetailEventType.DEACTIVATE_SUBSCRIPTION));
        // Resetting the counter lets the next start attempt the download again.
        retryCount = 0;
        if (snackBarSubscription != null) {
            snackBarSubscription.unsubscribe();
            snackBarSubscription = null;
        }
    }

    public final boolean doWeHaveAllData() {
        // Data counts as incomplete when the sections are missing or empty, or when any section
        // lacks a duration sum.
        if (ticketInfocardFromDatabase == null || ticketInfocardFromDatabase.getSections() == null || ticketInfocardFromDatabase.getSections().size() == 0) {
            return false;
        }
        for (Section section : ticketInfocardFromDatabase.getSections()) {
            if (section.getDurationSum() == null) {
                return false;
            }
        }
        return true;
    }

    public void showNoInternetSnackBar(final SnackbarHelper snackbarHelper) {
        // openedFromTicketInfocard is always true here, so the state check decides: in the my-trip
        // state no offline snackbar is shown.
        if (openedFromTicketInfocard() && viewState != ViewState.VIEW_STATE_MY_TRIP) {
            //then no internet is shown when a delay starts, else not

            int currentlyUsedAdvisorPosition = 0;
            if (lastTripAdvisorItem != null) {
                currentlyUsedAdvisorPosition = lastTripAdvisorItem.getPosition();
            }
            if (isAtleastOneFutureSectionDelayed(currentlyUsedAdvisorPosition)) {
                snackbarHelper.showNoInternetSnackBar();
            }
        }
    }

    @Override
    public void setBackIcon() {
        connectionDetailBackBtn.setImageDrawable(
                DeprecationUtil.getDrawable(isFromArchive ? R.drawable.ic_return_magnifier : R.drawable.ic_delete));
    }

    public void onConversionBtnClicked() {
        // The switch has only a default branch, so every acquisition type navigates to the ticket
        // screen with the infocard's order item.
        switch (ticketInfocardFromDatabase.getAcquisitionType()) {
            default:
                SharedDataBus.getInstance().setSelectedOrderItem(ticketInfocardFromDatabase.getOrderItem());
                Bundle bundle = new Bundle();
                // Tells the ticket screen that the back button should return to connection detail.
                bundle.putSerializable("TAG_CALLED_FROM", TicketInfoPresentationModel.BackButton.CONNECTION_DETAIL);
                NavigationBus.getInstance().navigate(Composition.TICKET, bundle);
        }

    }

    @Override
    public void onHeaderButtonClick() {
        super.onHeaderButtonClick();
        // The shared selection is cleared after the inherited header handling has run.
        SharedDataBus.getInstance().getSharedData().setSelectedTicketInfocard(null);
    }

    @Override
    public String getTitleText() {
        // Any state other than trip advisor or my trip falls back to the connection-detail title.
        switch (getViewState()) {
            case VIEW_STATE_TRIP_ADVISOR:
                return ViewState.VIEW_STATE_TRIP_ADVISOR.titleText;
            case VIEW_STATE_MY_TRIP:
                return ViewState.VIEW_STATE_MY_TRIP.titleText;
            default:
                return ViewState.VIEW_STATE_CONNECITON_DETAIL.titleText;
        }
    }

    public String getConversionBtnText() {
        if (ticketInfocardFromDatabase == null) {
            return "n/a";
        }
        // When an order item exists, its acquisition type takes precedence over the infocard's own
        // type.
        AcquisitionInfo.AcquisitionType acquisitionType = ticketInfocardFromDatabase.getOrderItem() == null ? ticketInfocardFromDatabase.getAcquisitionType()
                : ticketInfocardFromDatabase.getOrderItem().getAcquisitionInfo().getType();

        switch (acquisitionType) {
            case MOBILE:
            case SF_AND_MOBILE:
                // This inner check uses the infocard's own type, not the order item's type. For
                // example, with an order item of type MOBILE and an infocard of type PDF, it is
                // skipped and the result is showTicket.
                if (ticketInfocardFromDatabase.getAcquisitionType().equals(AcquisitionInfo.AcquisitionType.MOBILE) || ticketInfocardFromDatabase.getAcquisitionType().equals(AcquisitionInfo.AcquisitionType.SF_AND_MOBILE)) {
                    if (ticketInfocardFromDatabase.getOrderItem() != null && !Utils.isNullOrEmpty(ticketInfocardFromDatabase.getOrderItem().getDeviceId())) {

                        // For a mobile ticket with a device id, a valid unique id gives
                        // showTicket; any other id gives ticketDetails.
                        return (SystemUtils.isUniqeIdValid(ticketInfocardFromDatabase.getOrderItem().getDeviceId())) ? "#connectionDetail.conversion.showTicket" : "#connectionDetail.conversion.ticketDetails";
                    }
                }
                return "#connectionDetail.conversion.showTicket";

            case NONE:
            case SPECIAL_FORMAT:
                return "#connectionDetail.conversion.getTicket";
            case PDF:
            case DEP_CODE:
                return "#connectionDetail.conversion.ticketDetails";
            default:
                return "#connectionDetail.conversion.showTicket";
        }
    }

    @Override
    public Fragment newInstance() {
        return new TravelAsssistantFragment();
    }

    @Override
    public void resetDataFromUpdate(ConnectionDetailObject connectionDetailObject) {
        // The update is stored with the current time before the inherited code refreshes the view.
        InfocardDatabaseManager.consumeConnectionDetails(ticketInfocardFromDatabase, DateTime.now(), connectionDetailObject);
        super.resetDataFromUpdate(connectionDetailObject);
    }

    public final void calculateAndShowNeededSectionData(TicketInfocardFromDatabase ticket, RecyclerViewData recyclerViewData) {
        calculateAndAddSectionDataToAdapter(ticket, recyclerViewData);
        // The advisor starts only when at least one section exists.
        if(!ticket.getSections().isEmpty())
            checkAndStartAdvisor();
    }

    @Override
    public boolean openedFromTicketInfocard() {
        // Always true here, so reservation items and the offline-snackbar logic always take the
        // ticket-infocard path.
        return true;
    }

    public ViewState getViewState() {
        return viewState;
    }
}
