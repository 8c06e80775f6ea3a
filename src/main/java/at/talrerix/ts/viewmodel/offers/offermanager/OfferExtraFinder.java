/*
 * Looks up an extra's per-offer entry by offer id, returning the first match, or null when the
 * extra has no offers list or no entry matches.
 */
package at.talrerix.ts.viewmodel.offers.offermanager;

import at.talrerix.ts.api.core.model.offers.Offers;

public final class OfferExtraFinder {
    public static Offers.OfferExtra findOfferExtraById(Offers.Extra extra, String offerId) {
        if (extra.getOffers() != null) {
            for (Offers.OfferExtra offerExtra : extra.getOffers()) {
                if (offerExtra.getOfferId().equals(offerId)) {
                    return offerExtra;
                }
            }
        }
        return null;
    }
}
