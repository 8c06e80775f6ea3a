/*
 * Listener for journey preview selections: one call reports an updated Selection, the other
 * returns to the offer and opens offers.
 */
package at.talrerix.ts.interfaces;

import at.talrerix.ts.api.core.model.offers.Selection;

public interface JourneyPreviewSelectionChangeListener {

    void onSelectionUpdated(Selection selection);

    void onGoBacktoOfferAndOpenOffers(Selection selection);
}
