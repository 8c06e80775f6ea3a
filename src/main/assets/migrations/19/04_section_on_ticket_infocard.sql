CREATE TABLE section_on_ticket_infocard(
 -------------------------------------------------------------------------
 -- Sections on ticket infocards. A list of related and ranked sections
 -- represents the connection of the ticket for which the infocard has been.
 -- bought.
 -- 
 -- Note that RTA and RTF infocards represent their connection(s)
 -- in a different way. RF infocards do not have connection(s).
 -- 
    TicketInfocard TEXT REFERENCES ticket_infocard(Id) ON DELETE CASCADE ON UPDATE CASCADE DEFERRABLE INITIALLY DEFERRED,
    Rank INTEGER CONSTRAINT CK_Positive_Rank CHECK(Rank >= 0),
    Json TEXT NOT NULL,

    PRIMARY KEY(TicketInfocard, Rank)
)
