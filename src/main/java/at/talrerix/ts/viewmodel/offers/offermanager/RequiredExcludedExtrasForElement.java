/*
 * Applies required and excluded dependency rules when a single element, an extra or a night-train
 * accommodation group, is chosen under a given offer. Lookup helpers find the element's per-offer
 * entry and resolve extras by id among the valid extras. The select and deselect helpers then
 * write into the result's selectionsBuilder, reading back a built Selections where the current
 * state decides the outcome.
 */
package at.talrerix.ts.viewmodel.offers.offermanager;

import at.talrerix.ts.api.core.model.offers.Offers;

import java.util.List;

public final class RequiredExcludedExtrasForElement {
    /**
     * Linear scan by offer id; the first match wins and null means none. offerExtras must be
     * non-null.
     */
    public static Offers.OfferExtra getOfferExtra(List<Offers.OfferExtra> offerExtras, Offers.Offer offer) {
        for (Offers.OfferExtra offerExtra : offerExtras) {
            if (offerExtra.getOfferId().equals(offer.getId())) {
                return offerExtra;
            }
        }

        return null;
    }


    public static Offers.OfferExtra getOfferExtra(Offers.Extra extra, Offers.Offer offer) {
        return getOfferExtra(extra.getOffers(), offer);
    }

    public static Offers.OfferExtra getOfferExtra(Offers.Nighttrain.AccommodationGroup accommodationGroup, Offers.Offer offer) {
        return getOfferExtra(accommodationGroup.getOffers(), offer);
    }


    /**
     * Searches only getValidExtras(), so an id that is not among the valid extras yields null.
     */
    public static Offers.Extra findExtraById(Offers offers, String eid) {
        for (Offers.Extra extra : offers.getValidExtras()) {
            if (extra.getId().equals(eid)) {
                return extra;
            }
        }
        return null;
    }


    /**
     * Selects every extra listed as required by the entry; a null entry or a null list does
     * nothing.
     */
    public static void selectedRequired(Offers offers, Offers.OfferExtra offerExtra, ElementSelectionProcessorResult.Builder result) {
        if (offerExtra != null && offerExtra.getRequiredExtras() != null)
            for (String requiredExtraId : offerExtra.getRequiredExtras()) {
                Offers.Extra requiredExtra = findExtraById(offers, requiredExtraId);
                result.selectionsBuilder.selectExtra(requiredExtra);
            }
    }

    /**
     * Mirror of selectedRequired for the excluded list.
     */
    public static void deselectExcluded(Offers offers, Offers.OfferExtra offerExtra, ElementSelectionProcessorResult.Builder result) {
        if (offerExtra != null && offerExtra.getExcludedExtras() != null)
            for (String excludedExtraId : offerExtra.getExcludedExtras()) {
                Offers.Extra excludedExtra = findExtraById(offers, excludedExtraId);
                result.selectionsBuilder.deselectExtra(excludedExtra);
            }
    }


    /**
     * Entry lookup and required selection for an extra under the offer.
     */
    public static void selectRequiredOtherExtras(Offers offers, Offers.Extra extra, Offers.Offer offer, ElementSelectionProcessorResult.Builder result) {
        Offers.OfferExtra offerExtra = RequiredExcludedExtrasForElement.getOfferExtra(extra, offer);
        selectedRequired(offers, offerExtra, result);
    }

    public static void deselectExcludedOtherExtras(Offers offers, Offers.Extra extra, Offers.Offer offer, ElementSelectionProcessorResult.Builder result) {
        Offers.OfferExtra offerExtra = RequiredExcludedExtrasForElement.getOfferExtra(extra, offer);
        deselectExcluded(offers, offerExtra, result);
    }

    /**
     * For each valid extra, two rules apply. If its entry excludes another extra and both are
     * currently selected, the excluded one is deselected. If its entry lists newlySelectedExtra as
     * required, the extra itself is deselected.
     */
    public static void deselectOtherExtrasWhichRequire(Offers offers, Offers.Extra newlySelectedExtra, Offers.Offer offer, ElementSelectionProcessorResult.Builder result) {
        for (Offers.Extra extra : offers.getValidExtras()) {
            Offers.OfferExtra offerExtra = RequiredExcludedExtrasForElement.getOfferExtra(extra, offer);
            // Resolved again by id, which gives the first valid extra with that id.
            Offers.Extra canBeDeselectedExtra = findExtraById(offers, extra.getId());

            // Rebuilt for every extra, so changes made while handling earlier extras are visible
            // to the checks below.
            Selections selections = result.selectionsBuilder.build();


            if (offerExtra != null && offerExtra.getExcludedExtras() != null)
                for (String excludedExtraId : offerExtra.getExcludedExtras()) {
                    Offers.Extra excludedExtra = findExtraById(offers, excludedExtraId);


                    if (selections.getExtraSelectionState(excludedExtra) == SelectionState.SELECTED &&
                            selections.getExtraSelectionState(canBeDeselectedExtra) == SelectionState.SELECTED) {
                        result.selectionsBuilder.deselectExtra(excludedExtra);
                    }

                }


            if (offerExtra != null && offerExtra.getRequiredExtras() != null) {
                boolean deselectThisExtra = false;
                for (String requiredExtraId : offerExtra.getRequiredExtras()) {
                    Offers.Extra requiredExtra = findExtraById(offers, requiredExtraId);
                    // Compared by reference, so newlySelectedExtra must be the very object held in
                    // offers.getValidExtras() for this to match.
                    if (requiredExtra == newlySelectedExtra) {
                        deselectThisExtra = true;
                        break;
                    }
                }

                if (deselectThisExtra) {
                    result.selectionsBuilder.deselectExtra(extra);
                }
            }

        }

    }

    /**
     * Night-train counterpart: applies the required list of the accommodation group's entry for
     * the offer.
     */
    public static void selectRequiredExtras(Offers offers, Offers.Nighttrain.AccommodationGroup accommodationGroup, Offers.Offer offer, ElementSelectionProcessorResult.Builder result) {
        Offers.OfferExtra offerExtra = RequiredExcludedExtrasForElement.getOfferExtra(accommodationGroup, offer);
        selectedRequired(offers, offerExtra, result);
    }

    public static void deselectExcludedExtras(Offers offers, Offers.Nighttrain.AccommodationGroup accommodationGroup, Offers.Offer offer, ElementSelectionProcessorResult.Builder result) {
        Offers.OfferExtra offerExtra = RequiredExcludedExtrasForElement.getOfferExtra(accommodationGroup, offer);
        deselectExcluded(offers, offerExtra, result);
    }


}
