package at.talrerix.ts.infocards;

import at.talrerix.ts.api.core.model.infocards.InfocardType;

/**
 * Wraps the infocard types {@link TicketInfocardFromDatabase}, {@link RtaInfocardFromDatabase},
 * {@link RtfInfocardFromDatabase} and {@link RfInfocardFromDatabase}, so they can be put
 * into the same sorted list and be displayed in the correct order after querying them
 * from the database.
 */
public abstract class InfocardInSortedList {

    public final InfocardType type;
    public final Object infocard;
    public final String infocardId;

    /**
     * The wrapped object, its type and its ID are stored as given; the subclasses keep the three
     * consistent with each other.
     */
    public InfocardInSortedList(Object infocard, InfocardType type, String infocardId) {
        super();

        this.infocard = infocard;
        this.type = type;
        this.infocardId = infocardId;
    }

    /**
     * A ScotTicket
     */
    public static final class Ticket extends InfocardInSortedList {

        public Ticket(TicketInfocardFromDatabase ticketInfocardFromDatabase) {
            // ScotTickets are tagged with InfocardType.T1.
            super(ticketInfocardFromDatabase, InfocardType.T1, ticketInfocardFromDatabase.getId());
        }
    }

    /**
     * A Rail@Air-Ticket
     */
    public static final class Rta extends InfocardInSortedList {

        public Rta(RtaInfocardFromDatabase rtaInfocardFromDatabase) {
            super(rtaInfocardFromDatabase, InfocardType.RTA, rtaInfocardFromDatabase.getId());
        }
    }

    /**
     * A Rail@Fly-Ticket
     */
    public static final class Rtf extends InfocardInSortedList {

        public Rtf(RtfInfocardFromDatabase rtfInfocardFromDatabase) {
            super(rtfInfocardFromDatabase, InfocardType.RTF, rtfInfocardFromDatabase.getId());
        }
    }

    /**
     * A RailFun-Ticket
     */
    public static final class Rf extends InfocardInSortedList {

        public Rf(RfInfocardFromDatabase rfInfocardFromDatabase) {
            super(rfInfocardFromDatabase, InfocardType.RF, rfInfocardFromDatabase.getId());
        }
    }

    /**
     * @return The primary key of the infocard, from the database.
     */
    public String getInfocardId() {
        return this.infocardId;
    }

    /**
     * @return The type of this infocard.
     */
    public InfocardType getType() {
        return this.type;
    }

    /**
     * @return The infocard of this in the correct subclass.
     */
    public final Object getInfocard() {
        // Fails fast if the wrapped object is not one of the four database infocard classes, which
        // only the public constructor could allow.
        if (!(this.infocard instanceof TicketInfocardFromDatabase) &&
                !(this.infocard instanceof RfInfocardFromDatabase) &&
                !(this.infocard instanceof RtaInfocardFromDatabase) &&
                !(this.infocard instanceof RtfInfocardFromDatabase)) {
            throw new IllegalStateException("infocard has wrong type " + this.infocard.getClass().getSimpleName());
        }

        return this.infocard;
    }
}
