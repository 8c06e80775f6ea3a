/*
 * Infocard data item wrapping a TicketInfocardFromDatabase record and reporting the
 * TICKET_INFOCARD view type; its infocard id is read from that record on each call.
 */
package at.talrerix.ts.views.recyclerview.v2.item.data;

import at.talrerix.ts.infocards.TicketInfocardFromDatabase;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

public class TicketInfocardData extends InfocardData {

    public final TicketInfocardFromDatabase ticketInfocardFromDatabase;

    public TicketInfocardData(final TicketInfocardFromDatabase ticketInfocardFromDatabase) {
        this.ticketInfocardFromDatabase = ticketInfocardFromDatabase;
    }

    public TicketInfocardFromDatabase getTicketInfocardFromDatabase() {
        return ticketInfocardFromDatabase;
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.TICKET_INFOCARD;
    }

    /**
     * Calls getId on the wrapped record each time, so the record must be non-null.
     */
    @Override
    public String getInfocardId() {
        return ticketInfocardFromDatabase.getId();
    }

}
