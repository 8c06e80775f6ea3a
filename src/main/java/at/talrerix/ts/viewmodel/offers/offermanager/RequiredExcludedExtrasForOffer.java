/*
 * Brings the selection in line with a newly chosen offer. selectDeselect runs the steps in order:
 * select the extras the offer requires, deselect the extras it is not offered with, do the same
 * for night-train accommodation groups, ensure a group is chosen when a night train exists, and
 * drop all tourist extras for the reservation-only offer. All changes go into the result's
 * selectionsBuilder.
 */
package at.talrerix.ts.viewmodel.offers.offermanager;

import at.talrerix.ts.api.core.model.offers.Offers;

import java.util.List;

public final class RequiredExcludedExtrasForOffer {
    /**
     * An extra counts as excluded when none of its per-offer entries carries the offer's id;
     * extra.getOffers() must be non-null here.
     */
    public static void deselectAllExcludedExtras(Offers offers, Offers.Offer offer, ElementSelectionProcessorResult.Builder result) {
        for (Offers.Extra extra : offers.getValidExtras()) {
            boolean isExcluded = true;

            for (Offers.OfferExtra offerExtra : extra.getOffers()) {
                if (offerExtra.getOfferId().equals(offer.getId())) {
                    isExcluded = false;
                    break;
                }
            }

            if (isExcluded) {
                result.selectionsBuilder.deselectExtra(extra);
            }
        }
    }

    /**
     * Same rule for accommodation groups; nothing happens when there is no night train.
     */
    public static void deselectAllExcludedNightTrainElements(Offers offers, Offers.Offer offer, ElementSelectionProcessorResult.Builder result) {
        if (offers.getNighttrain() != null) {
            List<Offers.Nighttrain.AccommodationGroup> accommodationGroups = offers.getNighttrain().getAccommodationGroups();
            for (Offers.Nighttrain.AccommodationGroup accommodationGroup : accommodationGroups) {
                boolean isExcluded = true;

                for (Offers.OfferExtra offerExtra : accommodationGroup.getOffers()) {
                    if (offerExtra.getOfferId().equals(offer.getId())) {
                        isExcluded = false;
                        break;
                    }
                }

                if (isExcluded) {
                    result.selectionsBuilder.unsetSelectedNightTrainElement(accommodationGroup);
                }
            }

        }
    }

    /**
     * Selects an extra when its entry for this offer is flagged required.
     */
    public static void selectAllRequiredExtras(Offers offers, Offers.Offer offer, ElementSelectionProcessorResult.Builder result) {
        for (Offers.Extra extra : offers.getValidExtras()) {
            for (Offers.OfferExtra offerExtra : extra.getOffers()) {
                if (offerExtra.getOfferId().equals(offer.getId()) && offerExtra.isRequired()) {
                    result.selectionsBuilder.selectExtra(extra);
                }
            }
        }
    }

    /**
     * Each required group for this offer is passed to setSelectedNightTrainElement in list order.
     */
    public static void selectAllRequiredNightTrainElements(Offers offers, Offers.Offer offer, ElementSelectionProcessorResult.Builder result) {
        if (offers.getNighttrain() != null) {
            List<Offers.Nighttrain.AccommodationGroup> accommodationGroups = offers.getNighttrain().getAccommodationGroups();
            for (Offers.Nighttrain.AccommodationGroup accommodationGroup : accommodationGroups) {
                for (Offers.OfferExtra offerExtra : accommodationGroup.getOffers()) {
                    if (offerExtra.getOfferId().equals(offer.getId()) && offerExtra.isRequired()) {
                        result.selectionsBuilder.setSelectedNightTrainElement(accommodationGroup);
                    }
                }
            }
        }
    }

    /**
     * True when any of the group's entries carries the offer's id.
     */
    public static boolean isNightTrainAllowedForOffer(Offers.Nighttrain.AccommodationGroup accommodationGroup, Offers.Offer offer) {
        boolean isIncluded = false;
        for (Offers.OfferExtra offerExtra : accommodationGroup.getOffers()) {
            if (offerExtra.getOfferId().equals(offer.getId())) {
                isIncluded = true;
                break;
            }
        }
        return isIncluded;
    }

    /**
     * Returns null when no group lists the offer; getNighttrain() must be non-null.
     */
    public static Offers.Nighttrain.AccommodationGroup findBestNightTrainElement(Offers offers, Offers.Offer offer) {
        double price = Double.MAX_VALUE;
        Offers.Nighttrain.AccommodationGroup accommodationGroup = null;

        for (Offers.Nighttrain.AccommodationGroup accommodationGroup2 : offers.getNighttrain().getAccommodationGroups()) {
            if (offer.getPrice().getTotal() < price &&
                    isNightTrainAllowedForOffer(accommodationGroup2, offer)) {
                price = offer.getPrice().getTotal();
                accommodationGroup = accommodationGroup2;
            }
        }
        return accommodationGroup;
    }

    /**
     * Only fills a gap: an existing night-train selection is kept, including one set by the
     * earlier steps of selectDeselect.
     */
    public static void makeSureOneNightTrainElementIsSelected(Offers offers, Offers.Offer offer, ElementSelectionProcessorResult.Builder result) {
        if (offers.getNighttrain() != null) {
            Selections selections = result.selectionsBuilder.build();
            if (selections.getSelectedNightTrainElement() == null) {
                Offers.Nighttrain.AccommodationGroup bestMatch = findBestNightTrainElement(offers, offer);
                if (bestMatch != null) {
                    result.selectionsBuilder.setSelectedNightTrainElement(bestMatch);
                }
            }
        }

    }

    /**
     * Compares the offer's id with the reservation-only id; offer.getId() must be non-null.
     */
    public static boolean isReservationOnlyOffer(Offers offers, Offers.Offer offer) {
        return offer.getId().equals(offers.getOnlyReservationOfferId());
    }

    /**
     * Clears every tourist extra item when the offer is the reservation-only one.
     */
    public static void deselectAllTouristExtrasIfReservationOnlyOffer(Offers offers, Offers.Offer offer, ElementSelectionProcessorResult.Builder result) {
        if (isReservationOnlyOffer(offers, offer)) {
            if (offers.getTouristExtras() != null) {
                for (Offers.TouristExtra touristExtra : offers.getTouristExtras()) {
                    for (Offers.TouristExtraItem clickedTouristExtra : touristExtra.getItems()) {
                        result.selectionsBuilder.deselectTouristExtra(clickedTouristExtra);
                    }
                }
            }
        }
    }

    /**
     * Order matters. A required extra always has an entry for this offer, so the exclusion pass
     * right after it cannot undo it. The night-train required and excluded passes run before the
     * fallback, so a group not listing the offer is unset first, and findBestNightTrainElement is
     * consulted only when no group remains selected.
     */
    public static void selectDeselect(Offers offers, Offers.Offer offer, ElementSelectionProcessorResult.Builder result) {
        selectAllRequiredExtras(offers, offer, result);
        deselectAllExcludedExtras(offers, offer, result);

        selectAllRequiredNightTrainElements(offers, offer, result);
        deselectAllExcludedNightTrainElements(offers, offer, result);
        makeSureOneNightTrainElementIsSelected(offers, offer, result);
        deselectAllTouristExtrasIfReservationOnlyOffer(offers, offer, result);
    }

}
