package at.talrerix.ts.viewmodel.offers.offermanager;

import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.utils.TextUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewmodel.offers.ExistingTicketClickListener;
import at.talrerix.ts.wording.Wording;

public final class ElementSelectionProcessorOffer {
    public static ElementSelectionProcessorResult processOfferSelection(Offers offers, Selections selections, Offers.Offer offer, boolean showClassSelection, boolean hasExistingTicket, ExistingTicketClickListener existingTicketClickListener) {
        ElementSelectionProcessorResult.Builder builder = new ElementSelectionProcessorResult.Builder(new Selections.Builder(selections));
        builder.selectionsBuilder.setSelectedOffer(offer);
        // Applies the offer's extra rules right after the offer is set, before any bubble or
        // default extra is considered.
        RequiredExcludedExtrasForOffer.selectDeselect(offers, offer, builder);
        // A non-empty reduced scope adds a reduction warning whose text is built from that scope.
        if (!Utils.isNullOrEmpty(offer.getReducedScope())) {
            builder.addInfoBubbleInfo(getReducedScopeWarningMessage(offer, hasExistingTicket, selections, existingTicketClickListener));
        }
        if (offer.getValidityWarning() != null) {
            // infoBubbleInfo and addInfoBubbleInfo both append to the same list, so the validity
            // warning comes after the reduction warning when both apply.
            builder.infoBubbleInfo(getValidityWarningInfobubble(offer, hasExistingTicket, selections, existingTicketClickListener));
        }
        // Sets only a flag on the result. The bubbles already added stay in the list.
        builder.removeAllOtherBubbles();
        // The class-choice bubble offers first class on OK and second class on cancel. It is added
        // last, after any warnings.
        if (showClassSelection) {
            InfoBubbleInfo.Builder builderForOffer = InfoBubbleInfo.Builder.forOffer(offer, hasExistingTicket, selections, existingTicketClickListener);
            builderForOffer.contentType(InfoBubbleContentType.FIRST_CLASS_SECOND_CLASS_SELECTION);
            builderForOffer.title("#offer.infobubbles.ticketexists.reservation.classselection.header");
            builderForOffer.message("#offer.infobubbles.ticketexists.reservation.classselection.content");
            builderForOffer.okButton("#offer.infobubbles.ticketexists.reservation.classselection.firstclassButton");
            builderForOffer.cancelButton("#offer.infobubbles.ticketexists.reservation.classselection.secondclassButton");
            builderForOffer.displayType(InfoBubbleDisplayType.INFO);
            builderForOffer.applySelectionImmediately();
            builder.addInfoBubbleInfo(builderForOffer.create());
        }
        // An extra is added by default when it is neither selected nor disabled and has an entry
        // for this offer that is marked default-selected but not required.
        for (Offers.Extra extra : offers.getValidExtras()) {
            if (!extra.isSelected() && !extra.isDisabled()) {
                for (Offers.OfferExtra offerExtra : extra.getOffers()) {
                    if (!extra.isSelected() && !offerExtra.isRequired() && offerExtra.getOfferId().equals(offer.getId()) && offerExtra.isDefaultSelected()) {
                        builder.selectionsBuilder.selectExtra(extra);
                    }
                }
            }
        }
        return builder.build();
    }

    /**
     * Reduction warning for an offer with a reduced scope. Like the validity warning, it applies
     * the selection immediately.
     */
    public static InfoBubbleInfo getReducedScopeWarningMessage(Offers.Offer offer, boolean hasExistingTicket, Selections selections, ExistingTicketClickListener existingTicketClickListener) {
        InfoBubbleInfo.Builder builderForOffer = InfoBubbleInfo.Builder.forOffer(offer, hasExistingTicket, selections, existingTicketClickListener);
        builderForOffer.displayType(InfoBubbleDisplayType.WARNING);
        builderForOffer.contentType(InfoBubbleContentType.REDUCTION);
        builderForOffer.applySelectionImmediately();
        builderForOffer.title(Wording.getString("#offer.infobubbles.offerReducedScope.header"));
        builderForOffer.message(TextUtils.getReductionText(offer.getReducedScope()));
        return builderForOffer.create();
    }

    /**
     * Title and message come from the offer's own validity warning, so this is called only when
     * that warning exists. Only the OK label comes from wording.
     */
    public static InfoBubbleInfo getValidityWarningInfobubble(Offers.Offer offer, boolean hasExistingTicket, Selections selections, ExistingTicketClickListener existingTicketClickListener) {
        InfoBubbleInfo.Builder builderForOffer = InfoBubbleInfo.Builder.forOffer(offer, hasExistingTicket, selections, existingTicketClickListener);
        builderForOffer.displayType(InfoBubbleDisplayType.WARNING);
        builderForOffer.contentType(InfoBubbleContentType.VALIDITY_WARNING);
        builderForOffer.applySelectionImmediately();
        builderForOffer.title(offer.getValidityWarning().getTitle());
        builderForOffer.okButton(Wording.getString("#routes.validityWarning.button"));
        builderForOffer.message(offer.getValidityWarning().getMessage());
        return builderForOffer.create();
    }
}
