package at.talrerix.ts.viewmodel.offers.offermanager;

import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.utils.L;

/**
 * Thin entry point that logs the click and hands it to the tourist extra processor.
 */
public final class ElementClickHandlerTouristExtra {
    public static ElementSelectionProcessorResult onTouristExtraClicked(Offers offers, Selections selections, Offers.TouristExtraItem touristExtraItem) {
        L.info("ElementClickHandlerTouristExtra", "onTouristExtraClicked");
        return ElementSelectionProcessorTouristExtra.processTouristExtra(offers, selections, touristExtraItem);
    }
}
