package at.talrerix.ts.viewmodel.offers.offermanager;

import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.wording.Wording;

import java.text.MessageFormat;
import java.util.Iterator;

public final class ElementSelectionProcessorExtra {
    public static ElementSelectionProcessorResult processExtraSelection(Offers offers, Selections selections, Offers.Extra extra) {
        ElementSelectionProcessorResult.Builder builder = new ElementSelectionProcessorResult.Builder(new Selections.Builder(selections));
        // Branch order matters: the no-offer branch must come before the toggle branches, because
        // the allowed and required checks they reach throw when no offer is selected. A disabled
        // extra goes to disableExtra and skips all other checks.
        if (extra.isDisabled()) {
            builder.selectionsBuilder.disableExtra(extra);
        } else if (selections.getSelectedOffer() == null) {
            builder.infoBubbleInfo(getInfoBubbleNoOfferSelected(extra));
        } else if (selections.isExtraSelected(extra)) {
            deselectExtraAfterClick(offers, selections, extra, builder);
        } else {
            selectExtraAfterClick(offers, selections, extra, builder);
        }
        return builder.build();
    }

    public static InfoBubbleInfo getInfoBubbleNoOfferSelected(Offers.Extra extra) {
        // A missing title gives a null format argument instead of an exception.
        String value = extra.getTitle() != null ? extra.getTitle().getValue() : null;
        InfoBubbleInfo.Builder builderForExtra = InfoBubbleInfo.Builder.forExtra(extra);
        builderForExtra.displayType(InfoBubbleDisplayType.WARNING);
        builderForExtra.contentType(InfoBubbleContentType.SELECT_OFFER);
        builderForExtra.title(Wording.getString("#offer.infobubbles.noOfferSelectedExtraSelected.header"));
        builderForExtra.message(MessageFormat.format(Wording.getString("#offer.infobubbles.noOfferSelectedExtraSelected.content"), value));
        return builderForExtra.create();
    }

    /**
     * Scans the extra's per-offer entries for the selected offer's id. Returns true on the first
     * match and false if there is none. Throws when no offer is selected.
     */
    public static boolean isExtraAllowedForSelectedOffer(Selections selections, Offers.Extra extra) {
        if (selections.getSelectedOffer() == null) {
            throw new IllegalStateException("isExtraAllowedForSelectedOffer called with no selected offer");
        }
        String id = selections.getSelectedOffer().getId();
        Iterator<Offers.OfferExtra> it = extra.getOffers().iterator();
        while (it.hasNext()) {
            if (it.next().getOfferId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the required flag of the first entry whose offer id matches the selected offer.
     * Returns false when the extra has no entry for that offer.
     */
    public static boolean isExtraRequiredForSelectedOffer(Selections selections, Offers.Extra extra) {
        if (selections.getSelectedOffer() == null) {
            throw new IllegalStateException("isExtraAllowedForSelectedOffer called with no selected offer");
        }
        String id = selections.getSelectedOffer().getId();
        for (Offers.OfferExtra offerExtra : extra.getOffers()) {
            if (offerExtra.getOfferId().equals(id)) {
                return offerExtra.isRequired();
            }
        }
        return false;
    }

    public static void selectExtraAfterClick(Offers offers, Selections selections, Offers.Extra extra, ElementSelectionProcessorResult.Builder builder) {
        // The extra is added first in every case. Only the offer that the cascade is measured
        // against differs below.
        builder.selectionsBuilder.selectExtra(extra);
        // When the current offer allows the extra, its required and excluded companions are
        // resolved against that offer, and the offer stays selected.
        if (isExtraAllowedForSelectedOffer(selections, extra)) {
            RequiredExcludedExtrasForElement.selectRequiredOtherExtras(offers, extra, selections.getSelectedOffer(), builder);
            RequiredExcludedExtrasForElement.deselectExcludedOtherExtras(offers, extra, selections.getSelectedOffer(), builder);
            return;
        }
        // Otherwise another offer that carries the extra is chosen. The cascades run only when
        // such an offer is found, but setSelectedOffer and the bubble follow either way.
        Offers.Offer bestOffer = BestOfferFinder.findBestOfferWithExtra(extra, offers);
        if (bestOffer != null) {
            RequiredExcludedExtrasForElement.selectRequiredOtherExtras(offers, extra, bestOffer, builder);
            RequiredExcludedExtrasForElement.deselectExcludedOtherExtras(offers, extra, bestOffer, builder);
            RequiredExcludedExtrasForOffer.selectDeselect(offers, bestOffer, builder);
        }
        builder.selectionsBuilder.setSelectedOffer(bestOffer);
        builder.infoBubbleInfo(getChangeOfferInfoBubbleInfo(selections, extra));
    }

    public static void deselectExtraAfterClick(Offers offers, Selections selections, Offers.Extra extra, ElementSelectionProcessorResult.Builder builder) {
        // Removes the extra first, then checks whether the current offer requires it, using the
        // selections from before the click.
        builder.selectionsBuilder.deselectExtra(extra);
        if (isExtraRequiredForSelectedOffer(selections, extra)) {
            // The offer needs this extra, so an offer that does not need it is selected. Extras
            // depending on the removed one are dropped against that new offer, and the bubble
            // explains the switch.
            Offers.Offer bestOffer = BestOfferFinder.findBestOfferWhichDoesNotRequireExtra(extra, offers);
            RequiredExcludedExtrasForElement.deselectOtherExtrasWhichRequire(offers, extra, bestOffer, builder);
            RequiredExcludedExtrasForOffer.selectDeselect(offers, bestOffer, builder);
            builder.selectionsBuilder.setSelectedOffer(bestOffer);
            builder.infoBubbleInfo(getChangeOfferInfoBubbleInfo(selections, extra));
            return;
        }
        // Otherwise the offer stays, and only the extras that depend on the removed one are
        // dropped.
        RequiredExcludedExtrasForElement.deselectOtherExtrasWhichRequire(offers, extra, selections.getSelectedOffer(), builder);
    }

    /**
     * Picks the wording by extra type and click direction. The direction comes from the selections
     * before the click, so an extra not yet selected means the user is selecting it.
     */
    public static InfoBubbleInfo getChangeOfferInfoBubbleInfo(Selections selections, Offers.Extra extra) {
        InfoBubbleInfo.Builder builderForExtra = InfoBubbleInfo.Builder.forExtra(extra);
        builderForExtra.contentType(InfoBubbleContentType.CHANGE_OFFER);
        boolean isSelecting = !selections.isExtraSelected(extra);
        if (extra.getType() == Offers.Extra.ExtraType.RESERVATION) {
            if (isSelecting) {
                builderForExtra.title(Wording.getString("#offer.infobubbles.selectExtra.reservation.excluded.header"));
                builderForExtra.message(Wording.getString("#offer.infobubbles.selectExtra.reservation.excluded.content"));
                builderForExtra.okButton(Wording.getString("#offer.infobubbles.selectExtra.reservation.excluded.okbutton"));
                builderForExtra.cancelButton(Wording.getString("#offer.infobubbles.selectExtra.reservation.excluded.cancelbutton"));
            } else {
                builderForExtra.title(Wording.getString("#offer.infobubbles.deselectExtra.reservation.excluded.header"));
                builderForExtra.message(Wording.getString("#offer.infobubbles.deselectExtra.reservation.excluded.content"));
                builderForExtra.okButton(Wording.getString("#offer.infobubbles.deselectExtra.reservation.excluded.okbutton"));
                builderForExtra.cancelButton(Wording.getString("#offer.infobubbles.deselectExtra.reservation.excluded.cancelbutton"));
            }
        } else if (extra.getType().equals(Offers.Extra.ExtraType.BUSINESS_CLASS)) {
            builderForExtra.title(Wording.getString("#offer.infobubbles.selectExtra.businessClass.excluded.header"));
            builderForExtra.message(Wording.getString("#offer.infobubbles.selectExtra.businessClass.excluded.content"));
            builderForExtra.okButton(Wording.getString("#offer.infobubbles.selectExtra.businessClass.excluded.okbutton"));
            builderForExtra.cancelButton(Wording.getString("#offer.infobubbles.selectExtra.businessClass.excluded.cancelbutton"));
        } else if (isSelecting) {
            builderForExtra.title(Wording.getString("#offer.infobubbles.selectExtra.firstClass.excluded.header"));
            builderForExtra.message(Wording.getString("#offer.infobubbles.selectExtra.firstClass.excluded.content"));
            builderForExtra.okButton(Wording.getString("#offer.infobubbles.selectExtra.firstClass.excluded.okbutton"));
            builderForExtra.cancelButton(Wording.getString("#offer.infobubbles.cancelButton"));
        } else {
            builderForExtra.title(Wording.getString("#offer.infobubbles.selectExtra.firstClass.required.header"));
            builderForExtra.message(Wording.getString("#offer.infobubbles.selectExtra.firstClass.required.content"));
            builderForExtra.okButton(Wording.getString("#offer.infobubbles.selectExtra.firstClass.excluded.okbutton"));
            builderForExtra.cancelButton(Wording.getString("#offer.infobubbles.cancelButton"));
        }
        return builderForExtra.create();
    }
}
