CREATE TABLE entry_point_on_ticket_infocard(
 -------------------------------------------------------------------------
 -- Entry points ticket infocards. Every 'shop' ticket infocard has exactly
 -- one related record in this table.

    TicketInfocard TEXT PRIMARY KEY REFERENCES ticket_infocard(Id) ON DELETE CASCADE ON UPDATE CASCADE DEFERRABLE INITIALLY DEFERRED,
    EntryPointId TEXT,
    TitleEn TEXT,
    TitleDe TEXT,
    ExternalLink TEXT,
    RelationMandatory INTEGER NOT NULL CONSTRAINT CK_Boolean_RelationMandatory CHECK(RelationMandatory = 0 OR RelationMandatory = 1),
    PassengerMandatory INTEGER NOT NULL CONSTRAINT CK_Boolean_PassengerMandatory CHECK(PassengerMandatory = 0 OR PassengerMandatory = 1),
    DateMandatory TEXT,
    ChooseConnection TEXT,
    DefaultQuantity INTEGER NOT NULL,
    DefaultCardsPlaceHolder TEXT
)
