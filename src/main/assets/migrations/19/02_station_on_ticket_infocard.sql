CREATE TABLE station_on_ticket_infocard(
 -------------------------------------------------------------------------
 -- Departure and arrival stations on ticket infocards. Every connection-based
 -- ticket infocard has exactly two related records in this table. One has
 -- FromOrTo set to 0, representing the departure station; the other has FromOrTo
 -- set to 1, representing the arrival station.
 -- 
 -- Note that the three other infocard types also have tables representing
 -- their departure and arrival stations.

    TicketInfocard TEXT REFERENCES ticket_infocard(Id) ON DELETE CASCADE ON UPDATE CASCADE DEFERRABLE INITIALLY DEFERRED,
    FromOrTo INTEGER CONSTRAINT CK_Boolean_From_Or_To CHECK(FromOrTo = 0 OR FromOrTo = 1),
    Number INTEGER NOT NULL,
    Name TEXT NOT NULL,
    Latitude REAL NOT NULL,
    Longitude REAL NOT NULL,
    Meta TEXT,

    PRIMARY KEY(TicketInfocard, FromOrTo)
)
