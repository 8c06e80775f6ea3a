package at.talrerix.ts.viewmodel.offers.offermanager;

import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.wording.Wording;

import java.text.MessageFormat;

public final class ElementSelectionProcessorCityTicket {
    public static ElementSelectionProcessorResult processCityTicket(Selections selections, Offers.CityticketItem cityticketItem) {
        ElementSelectionProcessorResult.Builder builder = new ElementSelectionProcessorResult.Builder(new Selections.Builder(selections));
        // The no-offer check comes first, so a city ticket is never selected or deselected while
        // no offer is chosen.
        if (selections.getSelectedOffer() == null) {
            builder.infoBubbleInfo(getInfoBubbleNoOfferSelected(cityticketItem));
        } else if (!selections.isCityTicketSelected(cityticketItem)) {
            builder.selectionsBuilder.selectCityTicket(cityticketItem);
        } else {
            builder.selectionsBuilder.deselectCityTicket(cityticketItem);
        }
        return builder.build();
    }

    public static InfoBubbleInfo getInfoBubbleNoOfferSelected(Offers.CityticketItem cityticketItem) {
        InfoBubbleInfo.Builder bubbleBuilder = InfoBubbleInfo.Builder.forCityTicket(cityticketItem);
        bubbleBuilder.displayType(InfoBubbleDisplayType.WARNING);
        bubbleBuilder.contentType(InfoBubbleContentType.SELECT_OFFER);
        bubbleBuilder.title(Wording.getString("#offer.infobubbles.noOfferSelectedExtraSelected.header"));
        // The ticket's title value fills the first placeholder of the wording text.
        bubbleBuilder.message(MessageFormat.format(Wording.getString("#offer.infobubbles.noOfferSelectedExtraSelected.content"), cityticketItem.getTitle().getValue()));
        return bubbleBuilder.create();
    }
}
