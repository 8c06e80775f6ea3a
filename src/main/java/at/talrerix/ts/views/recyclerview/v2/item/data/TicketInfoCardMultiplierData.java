/*
 * Ticket infocard data item that reuses the parent's record handling and infocard id but reports
 * the TICKET_INFOCARD_MULTIPLIER view type instead.
 */
package at.talrerix.ts.views.recyclerview.v2.item.data;

import at.talrerix.ts.infocards.TicketInfocardFromDatabase;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

public class TicketInfoCardMultiplierData extends TicketInfocardData {

    public TicketInfoCardMultiplierData(final TicketInfocardFromDatabase ticketInfocardFromDatabase) {
        super(ticketInfocardFromDatabase);
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.TICKET_INFOCARD_MULTIPLIER;
    }

}
