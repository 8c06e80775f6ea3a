CREATE TABLE station_on_rf_infocard(
 -------------------------------------------------------------------------
 -- Departure and arrival stations on RF infocards. Every RF infocard has
 -- exactly one related record in this table. Its FromOrTo is either set to 0,
 -- representing the departure station; or its FromOrTo is set to 1, 
 -- representing the arrival station.
 -- 
 -- Note that the three other infocard types also have tables representing
 -- their departure and arrival stations.

    RfInfocard TEXT REFERENCES rf_infocard(Id) ON DELETE CASCADE ON UPDATE CASCADE DEFERRABLE INITIALLY DEFERRED,
    FromOrTo INTEGER CONSTRAINT CK_Boolean_From_Or_To CHECK(FromOrTo = 0 OR FromOrTo = 1),
    Number INTEGER NOT NULL,
    Name TEXT NOT NULL,
    Latitude REAL NOT NULL,
    Longitude REAL NOT NULL,
    Meta TEXT,

    PRIMARY KEY(RfInfocard, FromOrTo)
)
