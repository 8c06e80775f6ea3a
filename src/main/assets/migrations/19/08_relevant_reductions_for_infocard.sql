CREATE TABLE relevant_reductions_for_infocard(
 -- 
    TicketInfocard TEXT REFERENCES ticket_infocard(Id) ON DELETE CASCADE ON UPDATE CASCADE DEFERRABLE INITIALLY DEFERRED,
    Rank INTEGER CONSTRAINT CK_Positive_Rank CHECK(Rank >= 0),
    Json TEXT NOT NULL,

    PRIMARY KEY(TicketInfocard, Rank)
)
