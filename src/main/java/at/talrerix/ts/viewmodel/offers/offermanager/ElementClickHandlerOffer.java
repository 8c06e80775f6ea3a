package at.talrerix.ts.viewmodel.offers.offermanager;

import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.eventtracking.EventTracking;
import at.talrerix.ts.eventtracking.EventType;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.viewmodel.offers.ExistingTicketClickListener;

public final class ElementClickHandlerOffer {
    /**
     * Scans the offers in order and returns the first one whose id matches, or null when none
     * does.
     */
    public static Offers.Offer findOfferById(Offers offers, String id) {
        for (Offers.Offer offer : offers.getOffers()) {
            if (offer.getId().equals(id)) {
                return offer;
            }
        }
        return null;
    }

    public static ElementSelectionProcessorResult onOfferClicked(Offers offers, Selections selections, Offers.Offer offer, boolean hasExistingTicket, ExistingTicketClickListener existingTicketClickListener) {
        L.info("ElementClickHandlerOffer", "onOfferClicked");
        boolean hasOnlyReservationOffer = offers.getOnlyReservationOfferId() != null;
        boolean isNotOnlyReservationOffer = !offer.getId().equals(offers.getOnlyReservationOfferId());
        boolean alreadySelected = selections.getSelectedOffer() == offer;
        // The class-selection bubble appears only when first class is offered as an extra and the
        // clicked offer is the reservation-only offer, not already selected.
        boolean showClassSelection = offers.hasFirstClassExtra() && hasOnlyReservationOffer && !isNotOnlyReservationOffer && !alreadySelected;
        // Clicking an already selected regular offer falls back to the reservation-only offer
        ElementSelectionProcessorResult result = (!hasOnlyReservationOffer || !isNotOnlyReservationOffer || !alreadySelected) ? ElementSelectionProcessorOffer.processOfferSelection(offers, selections, offer, showClassSelection, hasExistingTicket, existingTicketClickListener) : ElementSelectionProcessorOffer.processOfferSelection(offers, selections, findOfferById(offers, offers.getOnlyReservationOfferId()), showClassSelection, hasExistingTicket, existingTicketClickListener);
        sendTrackEventsIfNecessary(offers, selections, result.getSelections(), offer);
        return result;
    }

    public static void sendTrackEventsIfNecessary(Offers offers, Selections selections, Selections newSelections, Offers.Offer offer) {
        boolean isOnlyReservationOffer = offer.getId().equals(offers.getOnlyReservationOfferId());
        // Compares by reference, so the event fires only if the new selection is this exact
        // clicked offer and it was not selected before. A click that ends with a different offer
        // selected fires nothing. DIRECT marks the reservation-only offer and INDIRECT any other
        // offer.
        boolean wasSelected = selections.getSelectedOffer() == offer;
        if ((newSelections.getSelectedOffer() == offer) && !wasSelected) {
            EventTracking.fireEvent(isOnlyReservationOffer ? EventType.RESERVATION_OFFER_SELECT_DIRECT : EventType.RESERVATION_OFFER_SELECT_INDIRECT);
        }
    }
}
