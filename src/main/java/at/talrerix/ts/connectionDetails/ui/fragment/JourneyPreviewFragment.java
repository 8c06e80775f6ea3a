/*
 * Shows the journey preview for a connection, loading its details through the Hafas facade and
 * building the recycler rows on top of the shared base fragment. loadConnectionDetail requests
 * details for the current selection, stores the returned object and its sections, then hands
 * rendering to the base class and re-evaluates the price. recalculateSectionsLogic appends a
 * city-ticket row and, when present, a tourist-extras row after the base rows. Child rows report
 * selection changes back through the listener callbacks, which replace currentSelection. That
 * selection also feeds every detail request.
 */
package at.talrerix.ts.connectionDetails.ui.fragment;

import androidx.fragment.app.Fragment;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.Section;
import at.talrerix.ts.api.core.model.connectiondetail.CityTicketItem;
import at.talrerix.ts.api.core.model.connectiondetail.ConnectionDetailObject;
import at.talrerix.ts.api.core.model.connectiondetail.ConnectionDetailParameter;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.connectionDetails.ui.recyclerview.CityTicketsData;
import at.talrerix.ts.connectionDetails.ui.recyclerview.ConnectionDetailItem;
import at.talrerix.ts.connectionDetails.ui.recyclerview.SectionListData;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewCityTicketsData;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewReservationData;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewTouristicExtraData;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.interfaces.JourneyPreviewSelectionChangeListener;
import at.talrerix.ts.model.SectionHelper;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.webservice.facades.HafasFacadeRestClient;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public final class JourneyPreviewFragment extends JourneyPreviewOrTravelAssistantFragment implements JourneyPreviewSelectionChangeListener {

    /**
     * Built from the superclass's simple name, so log lines from this fragment carry that name
     * rather than this class's own.
     */
    public static final String TAG = JourneyPreviewOrTravelAssistantFragment.class.getSimpleName();
    /**
     * Stays null until a successful load in loadConnectionDetail assigns it, unless other code
     * writes this public field.
     */
    public List<Section> sections;

    @Override
    public Fragment newInstance() {
        return new JourneyPreviewFragment();
    }

    @Override
    public void setBackIcon() {
        connectionDetailBackBtn.setImageDrawable(DeprecationUtil.getDrawable(R.drawable.connection_detail_back_arrow));
    }

    @Override
    public String getTitleText() {
        // Outside the RTA info-card flow the header key is always returned. Inside it,
        // VIEW_STATE_MY_TRIP picks the arrived-closed key and every other state falls back to the
        // travel-assistant title.
        if (!fromRTaInfoCard) {
            return "#connectionDetail.header.title";
        }
        switch (viewState) {
            case VIEW_STATE_MY_TRIP:
                return "#travelassistant.magnifier.arrived.closed";

            default:
                return "#travelassistant.title";
        }
    }

    @Override
    public List<RecyclerViewData> getReservationViewHolderData(SectionListData theSectionListData, final List<Section> theSections) {
        // A reservation row is produced only when the main section carries a reservation extra or
        // a first-class extra. Otherwise an empty list is returned, never null.
        if (SectionHelper.getReservationExtra(theSectionListData.getMainSection()) != null || SectionHelper.getFirstClassExtra(theSectionListData.getMainSection()) != null) {
            JourneyPreviewReservationData journeyPreviewReservationData = new JourneyPreviewReservationData(passengerCount, theSectionListData, openedFromTicketInfocard(), currentSelection, theSections, this, this);
            final List<RecyclerViewData> reservationDataList = new ArrayList<>();
            reservationDataList.add(journeyPreviewReservationData);
            return reservationDataList;
        }

        return new ArrayList<>();
    }


    @Override
    public List<Section> getSections() {
        return sections;
    }

    @Override
    public ConnectionDetailParameter getAdvisorUpdateRequestParams() {
        // Built fresh from currentSelection on each call, so it reflects the latest selection
        // callback.
        return new ConnectionDetailParameter(currentSelection);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getArguments() must be non-null here. A missing FROM_INFOCARD key defaults to false, so
        // only an explicit true throws.
        if (getArguments().getBoolean("FROM_INFOCARD", false)) {
            throw new IllegalStateException("don't call this fragment from an infocard");
        }

        L.debug(TAG, "checking session...");
        // Stops here when the session check fails.
        if (!validateSession(true)) {
            return;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void loadConnectionDetail() {
        // Results are observed on the Android main thread, so both callbacks can touch views. On
        // success, sections is assigned before showNeededSectionDataAndStartTripAdvisor runs, so
        // getSections already returns the new list while rows are built. The price is evaluated
        // last. On failure the loading indicator is hidden and the error is routed to
        // ErrorManager.
        FacadeRestClientProvider.getInstance().getHafasFacade()
                .loadNewConnectionDetail(new ConnectionDetailParameter(currentSelection), HafasFacadeRestClient.ConnectionDetailSessionHandlingOption.WITH_SESSION_HANDLING)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ConnectionDetailObject>() {
                    @Override
                    public void call(final ConnectionDetailObject objectDetailsGlobal) {
                        JourneyPreviewFragment.this.objectDetailsGlobal = objectDetailsGlobal;
                        sections = objectDetailsGlobal.getSections();
                        setLoadingVisible(false);
                        showNeededSectionDataAndStartTripAdvisor(objectDetailsGlobal, null);
                        evaluatePrice();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        setLoadingVisible(false);
                        ErrorManager.resolveAndShowReport(throwable);
                    }
                });
    }

    @Override
    public List<RecyclerViewData> recalculateSectionsLogic(List<Section> theSections, boolean pastConnection, List<Offers.TouristExtra> touristExtras, List<CityTicketItem> cityTicketItems) {
        final List<RecyclerViewData> sectionViewData = super.recalculateSectionsLogic(theSections, pastConnection, touristExtras, cityTicketItems);
        // The city-ticket row is always appended after the base rows, even when cityTicketItems is
        // null or empty. It is keyed to the last section, so theSections must be non-empty or
        // get(-1) throws.
        sectionViewData.add(addCityTickets(theSections.get((theSections.size() - 1)), pastConnection, new CityTicketsData(cityTicketItems)));

        // Added only for a non-null, non-empty list. For example, 3 base rows and 2 extras give 5
        // rows: city tickets at index 3 and tourist extras at index 4, both flagged as last item.
        if (touristExtras != null && touristExtras.size() > 0) {
            ConnectionDetailItem item = new SectionListData();
            item.setMainSection(theSections.get(theSections.size() - 1));
            item.setPastConnection(pastConnection);
            item.setTouristExtras(touristExtras);
            item.setLastItem();
            item.setUserSelectedTouristExtraItems(userSelectedTouristExtraItems);
            sectionViewData.add(new JourneyPreviewTouristicExtraData(item, false, currentSelection, this));
        }

        return sectionViewData;
    }

    /**
     * Wraps the given section and city-ticket data in a SectionListData marked as last item. The
     * ticket-infocard flag comes from openedFromTicketInfocard().
     */
    public final RecyclerViewData addCityTickets(Section section, boolean pastConnection, CityTicketsData cityTicketsData) {
        ConnectionDetailItem item = new SectionListData();
        item.setMainSection(section);
        item.setPastConnection(pastConnection);
        item.setCityTicketsData(cityTicketsData);
        item.setLastItem();
        return new JourneyPreviewCityTicketsData(item, openedFromTicketInfocard(), currentSelection, this);
    }

    @Override
    public void onSelectionUpdated(Selection selection) {
        // The flag is set and the selection stored before evaluatePrice, so the price is computed
        // for the new selection.
        journeyPreviewSelectionUpdated = true;
        this.currentSelection = selection;
        evaluatePrice();
    }

    @Override
    public void onGoBacktoOfferAndOpenOffers(Selection selection) {
        this.currentSelection = selection;
        // The selection is stored first so the back-button handling triggered next already sees
        // it.
        onButtonClicked(R.id.journey_preview_or_travel_assistant_back_btn, true, true);
    }

    @Override
    public boolean openedFromTicketInfocard() {
        // Always false, so the reservation and city-ticket rows built here are never created in
        // ticket-infocard mode.
        return false;
    }
}
