package at.talrerix.ts.viewmodel.offers.offermanager;

import at.talrerix.ts.api.core.model.offers.Offers;

/**
 * Switches the accommodation group and applies its required and excluded extras.
 */
public final class ElementSelectionProcessorNightTrainElement {
    public static ElementSelectionProcessorResult processNightTrainElementSelection(Offers offers, Selections selections, Offers.Nighttrain.AccommodationGroup accommodationGroup) {
        ElementSelectionProcessorResult.Builder builder = new ElementSelectionProcessorResult.Builder(new Selections.Builder(selections));
        // Ignored without a selected offer or when the same group is clicked again, so a repeat
        // click changes nothing.
        if (selections.getSelectedOffer() != null && selections.getSelectedNightTrainElement() != accommodationGroup) {
            selectNightTrain(offers, selections, accommodationGroup, builder);
        }
        return builder.build();
    }

    public static void selectNightTrain(Offers offers, Selections selections, Offers.Nighttrain.AccommodationGroup accommodationGroup, ElementSelectionProcessorResult.Builder builder) {
        builder.selectionsBuilder.setSelectedNightTrainElement(accommodationGroup);
        RequiredExcludedExtrasForElement.selectRequiredExtras(offers, accommodationGroup, selections.getSelectedOffer(), builder);
        RequiredExcludedExtrasForElement.deselectExcludedExtras(offers, accommodationGroup, selections.getSelectedOffer(), builder);
    }
}
