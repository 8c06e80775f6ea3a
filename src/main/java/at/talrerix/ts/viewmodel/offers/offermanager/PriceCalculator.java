/*
 * Computes the total price of the current selection: the base offer price plus surcharges for
 * selected extras and their additional surcharges, selected tourist extras, the chosen night-train
 * accommodation group and selected city tickets. Selections supplies what is chosen; Offers
 * supplies the catalogue and prices.
 */
package at.talrerix.ts.viewmodel.offers.offermanager;

import at.talrerix.ts.api.core.model.offers.Offers;

public final class PriceCalculator {
    /**
     * Convenience overload for a single unit.
     */
    public static double calculateTotalPrice(Selections selections, Offers offers) {
        return calculateTotalPrice(selections, offers, 1);
    }

    /**
     * Returns 0 when no offer is selected. Example: single price 30 with amount 2 gives 60; a
     * selected extra whose entry for this offer has surcharge 5, plus an additional surcharge of 2
     * whose extra id is also selected, brings the total to 67.
     */
    public static double calculateTotalPrice(Selections selections, Offers offers, int amount) {
        Offers.Offer offer = selections.getSelectedOffer();
        if (offer == null) {
            return 0;
        }
        double price = 0;

        //offer price
        if (offer.getPrice().hasSinglePrice()) {
            price += amount * offer.getPrice().getSinglePrice();
        } else {
            // Without a single price, amount is ignored and the offer's total is used as is.
            price += offer.getPrice().getTotal();
        }

        //surcharges for selected extras
        for (Offers.Extra extra : offers.getValidExtras()) {
            if (selections.isExtraSelected(extra)) {
                // A selected extra with no entry for the selected offer adds nothing.
                Offers.OfferExtra offerExtra = OfferExtraFinder.findOfferExtraById(extra, offer.getId());

                if (offerExtra != null) {
                    // The currently selected variant's surcharge, when present, replaces the
                    // entry's own surcharge rather than adding to it.
                    double surcharge = offerExtra.getCurrentlySelected() != null
                            ? offerExtra.getCurrentlySelected().getPrice().getSurcharge()
                            : offerExtra.getPrice().getSurcharge();
                    price += surcharge;

                    if (offerExtra.getAdditionalSurcharges() != null) {
                        for (Offers.AdditionalSurcharge additionalSurcharge : offerExtra.getAdditionalSurcharges()) {
                            double additionalSurcharges = additionalSurcharge.getSurcharge();
                            if (selections.isExtraWithIdSelected(additionalSurcharge.getExtraId())) {
                                price += additionalSurcharges;
                            }
                        }
                    }
                }
            }
        }

        //surcharges for selected tourist extras
        for (Offers.TouristExtra touristExtra : offers.getTouristExtras()) {
            for (Offers.TouristExtraItem clickedTouristExtra : touristExtra.getItems()) {
                if (selections.isTouristExtraSelected(clickedTouristExtra)) {
                    price += clickedTouristExtra.getPrice().getSurcharge();
                }
            }
        }

        //accommodation group surcharge
        if (offers.getNighttrain() != null) {
            Offers.Nighttrain.AccommodationGroup accommodationGroup = selections.getSelectedNightTrainElement();
            if (accommodationGroup != null) {
                for (Offers.OfferExtra nighttrainOffer : accommodationGroup.getOffers()) {
                    // Only the group's entries for the selected offer add their surcharge; if
                    // several entries share that id, each one is added.
                    if (offer.getId().equals(nighttrainOffer.getOfferId())) {
                        price += nighttrainOffer.getPrice().getSurcharge();
                    }
                }
            }
        }

        // citytickets surcharges
        if (offers.getCitytickets() != null) {
            for (Offers.CityticketItem cityTicket : offers.getCitytickets()) {
                if (selections.isCityTicketSelected(cityTicket)) {
                    price += cityTicket.getPrice().getSurcharge();
                }
            }
        }

        return price;

    }
}
