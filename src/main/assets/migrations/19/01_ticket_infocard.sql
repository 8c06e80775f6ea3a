CREATE TABLE ticket_infocard(
 -------------------------------------------------------------------------
 -- Ticket infocards (T1 infocards).

    Id TEXT PRIMARY KEY,
    Arrival INTEGER,
    Departure INTEGER,
    ConnectionUpdateTimestamp INTEGER,
    Anonymous INTEGER NOT NULL CONSTRAINT CK_Boolean_Anonymous CHECK(Anonymous = 0 OR Anonymous = 1),
    Valid INTEGER CONSTRAINT CK_Boolean_Valid CHECK(Valid IS NULL OR Valid = 0 OR Valid = 1),
    State TEXT NOT NULL,
    OrderItemJson TEXT,
    ValidTo INTEGER,
    AcquisitionType TEXT NOT NULL,
    AcquisitionSubType TEXT,
    DateTimeValidFrom INTEGER,
    DateTimeValidTo INTEGER,
    TimetableErrorJson TEXT,
    NextPossibleConnectionJson TEXT,
    InfosJson TEXT,
    RouteJson TEXT, 
    IsInsured INTEGER NOT NULL CONSTRAINT CK_Boolean_isInsured CHECK(IsInsured IS NULL OR IsInsured = 0 OR IsInsured = 1),
    MultiplierInfoJson TEXT, 
    DeviceId TEXT, 
    LockedReason TEXT 
)
