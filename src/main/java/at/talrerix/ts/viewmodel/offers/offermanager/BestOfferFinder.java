package at.talrerix.ts.viewmodel.offers.offermanager;

import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.api.core.model.offers.Offers.Extra;
import at.talrerix.ts.api.core.model.offers.Offers.Nighttrain.AccommodationGroup;
import at.talrerix.ts.api.core.model.offers.Offers.Offer;
import at.talrerix.ts.api.core.model.offers.Offers.OfferExtra;
import at.talrerix.ts.utils.L;

/**
 * Lowest-price lookups over an Offers response; the reservation-only offer is skipped in every
 * search except the fallback in findBestOfferWithExtra.
 */
public final class BestOfferFinder {

	/**
	 * @param offerId
	 * @return null if not found
	 */
	public static Offer findOfferById(Offers offers, String offerId) {
		// Linear scan; if several offers share an id the first wins, and a null offerId never
		// matches.
		for (Offer o : offers.getOffers()) {
			if (o.getId().equals(offerId)) {
				return o;
			}
		}
		return null;
	}


	/**
	 * Returns the cheapest offer listed for the extra, or the reservation-only offer when none
	 * qualifies, or null after logging when that is missing as well.
	 */
	public static Offer findBestOfferWithExtra(Extra extra, Offers offers) {

		Offer bestOfferWithWishedExtra = null;
		double lowestPrice = Double.MAX_VALUE;
		String offerIdWithOnlyReservation = offers.getOnlyReservationOfferId();

		for (OfferExtra oe : extra.getOffers()) {
			Offer offer = findOfferById(offers, oe.getOfferId());
			// Strict less-than keeps the first of equally priced offers; ids the extra lists but
			// the response lacks are skipped.
			if (offer != null && offer.getPrice().getTotal() < lowestPrice && !offer.getId().equals(offerIdWithOnlyReservation)) {
				lowestPrice = offer.getPrice().getTotal();
				bestOfferWithWishedExtra = offer;
			}
		}

		// we didn't find one?

		if (bestOfferWithWishedExtra == null) {
			Offer reservationOffer = findOfferById(offers, offerIdWithOnlyReservation);
			if (reservationOffer != null) {
				bestOfferWithWishedExtra = reservationOffer;
			} else {
				// should not happen
				L.error(BestOfferFinder.class.getSimpleName(), "findBestOfferWithExtra", new IllegalStateException(
						"illegal backend response, cannot find best offer with extra: " + extra + ", and there is no reservation-only offer"));
				return null;
			}
		}


		return bestOfferWithWishedExtra;
	}

	/**
	 * Only the first entry for the offer counts; an offer the extra does not list is treated as
	 * not requiring it.
	 */
	public static boolean isExtraRequiredByOffer(Extra extra, Offer offer) {
		String idOfOffer = offer.getId();

		for (OfferExtra oe : extra.getOffers()) {
			if (oe.getOfferId().equals(idOfOffer)) {
				return oe.isRequired();
			}
		}
		return false;
	}


	/**
	 * Unlike findBestOfferWithExtra, this throws instead of returning null when no offer
	 * qualifies.
	 */
	public static Offer findBestOfferWhichDoesNotRequireExtra(Extra extra, Offers offers) {
		Offer bestOffer = null;
		double lowestPrice = Double.MAX_VALUE;
		// find best option which has no extra
		//   -> exclude offers which are in needed extra list(for any option if there is only
		//      one option where it is marked as required don't show it)
		for (Offer option : offers.getOffers()) {
			if (option.getPrice().getTotal() < lowestPrice) {
				// check this does not exist in needed extra

				boolean ignoreBecauseOfExtra = isExtraRequiredByOffer(extra, option);
				boolean ignoreBecauseOfOnlyRes = option.getId().equals(offers.getOnlyReservationOfferId());

				if (ignoreBecauseOfExtra || ignoreBecauseOfOnlyRes) {
				} else {
					bestOffer = option;
					lowestPrice = option.getPrice().getTotal();
				}
			}
		}

		if (bestOffer == null) {
			throw new IllegalStateException("illegal backend response, cannot find best offer which does not require extra: " + extra);
		}
		return bestOffer;
	}


	public static Offer findBestOfferWithNightTrainElement(AccommodationGroup ng, Offers offers) {
		Offer bestOption = null;
		double lowestPrice = Double.MAX_VALUE;

		for (OfferExtra oe : ng.getOffers()) {
			// No null check here, so an id missing from the response throws a
			// NullPointerException; the result may also be null when every candidate is the
			// reservation-only offer.
			Offer option = findOfferById(offers, oe.getOfferId());
			// if the price is lower AND we are not referring to the "only reservation" offer.
			if (option.getPrice().getTotal() < lowestPrice && !option.getId().equals(offers.getOnlyReservationOfferId())) {
				lowestPrice = option.getPrice().getTotal();
				bestOption = option;
			}
		}

		return bestOption;
	}

	/**
	 * finds the best offer (lowest price) which is NOT the "only reservation" offer.
	 */
	public static Offer findBestOffer(Offers offers) {
		Offer bestOffer = null;
		double lowestPrice = Double.MAX_VALUE;

		for (Offer option : offers.getOffers()) {
			if (option.getPrice().getTotal() < lowestPrice && !option.getId().equals(offers.getOnlyReservationOfferId())) {
				bestOffer = option;
				lowestPrice = option.getPrice().getTotal();
			}
		}

		if (bestOffer == null) {
			throw new IllegalStateException("illegal backend response, cannot find best offer");
		}
		return bestOffer;
	}

}
