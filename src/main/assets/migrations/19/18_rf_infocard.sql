CREATE TABLE rf_infocard(
    Id TEXT PRIMARY KEY,
    FilterJson TEXT NOT NULL,
    ViasJson TEXT,
    EntryPointID TEXT,
    Arrival INTEGER CONSTRAINT CK_Exists_if_Departure_does_not CHECK((Arrival IS NULL AND Departure IS NOT NULL) OR (Departure IS NULL AND Arrival IS NOT NULL)),
    Departure INTEGER CONSTRAINT CK_Exists_if_Arrival_does_not CHECK((Arrival IS NULL AND Departure IS NOT NULL) OR (Departure IS NULL AND Arrival IS NOT NULL)),
    ScrollArrival INTEGER CONSTRAINT CK_Exists_if_ScrollDeparture_does_not CHECK((ScrollArrival IS NULL AND ScrollDeparture IS NOT NULL) OR (ScrollDeparture IS NULL AND ScrollArrival IS NOT NULL)),
    ScrollDeparture INTEGER CONSTRAINT CK_Exists_if_ScrollArrival_does_not CHECK((ScrollArrival IS NULL AND ScrollDeparture IS NOT NULL) OR (ScrollDeparture IS NULL AND ScrollArrival IS NOT NULL))
)
