CREATE TABLE passenger_on_rf_infocard(
 -------------------------------------------------------------------------
 -- Passengers on RF infocards. Every RF infocard has 1 to n
 -- related records in this table.
 -- 
 -- Note that the three other infocard types also have tables representing
 -- their passengers.

    RfInfocard TEXT REFERENCES rf_infocard(Id) ON DELETE CASCADE ON UPDATE CASCADE DEFERRABLE INITIALLY DEFERRED,
    Rank INTEGER CONSTRAINT CK_Positive_Rank CHECK(Rank >= 0),
    Json TEXT NOT NULL,

    PRIMARY KEY(RfInfocard, Rank)
)
