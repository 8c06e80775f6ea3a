CREATE TABLE scope_on_ticket_infocard(
 -------------------------------------------------------------------------
 -- Reduced scope on ticket infocards. A list of related and ranked scopes
 -- represents the reduced scope of the ticket for which the infocard has been.
 -- bought.
 -- 
 -- Note that logically, the number of scopes can be at most the number of
 -- sections minus 1. However, the database does not verify that.

    TicketInfocard TEXT REFERENCES ticket_infocard(Id) ON DELETE CASCADE ON UPDATE CASCADE DEFERRABLE INITIALLY DEFERRED,
    Rank INTEGER CONSTRAINT CK_Positive_Rank CHECK(Rank >= 0),
    Json TEXT NOT NULL,

    PRIMARY KEY(TicketInfocard, Rank)
)
