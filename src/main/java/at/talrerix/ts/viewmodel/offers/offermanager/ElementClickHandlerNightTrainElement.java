package at.talrerix.ts.viewmodel.offers.offermanager;

import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.utils.L;

/**
 * Thin entry point that logs the click and hands it to the night train processor.
 */
public final class ElementClickHandlerNightTrainElement {
    public static ElementSelectionProcessorResult onNightTrainElementClicked(Offers offers, Selections selections, Offers.Nighttrain.AccommodationGroup accommodationGroup) {
        L.info("ElementClickHandlerNightTrainElement", "onNightTrainElementClicked");
        return ElementSelectionProcessorNightTrainElement.processNightTrainElementSelection(offers, selections, accommodationGroup);
    }
}
