package at.talrerix.ts.viewmodel.offers.offermanager;

import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.wording.Wording;

public final class ElementSelectionProcessorTouristExtra {
    public static ElementSelectionProcessorResult processTouristExtra(Offers offers, Selections selections, Offers.TouristExtraItem touristExtraItem) {
        ElementSelectionProcessorResult.Builder builder = new ElementSelectionProcessorResult.Builder(new Selections.Builder(selections));
        if (!selections.isTouristExtraSelected(touristExtraItem)) {
            builder.selectionsBuilder.selectTouristExtra(touristExtraItem);
            Offers.Offer selectedOffer = selections.getSelectedOffer();
            // Offers are matched by id here. With no offer selected, or a regular offer selected,
            // only the tourist extra is added.
            if (selectedOffer != null && selectedOffer.getId().equals(offers.getOnlyReservationOfferId())) {
                Offers.Offer bestOffer = BestOfferFinder.findBestOffer(offers);
                builder.selectionsBuilder.setSelectedOffer(bestOffer);
                RequiredExcludedExtrasForOffer.selectDeselect(offers, bestOffer, builder);
                builder.infoBubbleInfo(getChangeOfferInfoBubbleState(touristExtraItem));
            }
        } else {
            // Deselecting only removes the tourist extra. An offer switched on selection is not
            // switched back.
            builder.selectionsBuilder.deselectTouristExtra(touristExtraItem);
        }
        return builder.build();
    }

    /**
     * All bubble texts come from fixed wording keys. The item itself supplies no text here.
     */
    public static InfoBubbleInfo getChangeOfferInfoBubbleState(Offers.TouristExtraItem touristExtraItem) {
        InfoBubbleInfo.Builder builderForTouristExtra = InfoBubbleInfo.Builder.forTouristExtra(touristExtraItem);
        builderForTouristExtra.contentType(InfoBubbleContentType.CHANGE_OFFER);
        builderForTouristExtra.title(Wording.getString("#offer.infobubbles.selectExtra.tourist.excluded.header"));
        builderForTouristExtra.message(Wording.getString("#offer.infobubbles.selectExtra.tourist.excluded.content"));
        builderForTouristExtra.okButton(Wording.getString("#offer.infobubbles.selectExtra.tourist.excluded.okbutton"));
        builderForTouristExtra.cancelButton(Wording.getString("#offer.infobubbles.selectExtra.tourist.excluded.cancelbutton"));
        return builderForTouristExtra.create();
    }
}
