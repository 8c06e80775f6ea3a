CREATE TABLE connection_on_rta_infocard(
    RtaInfocard TEXT REFERENCES rta_infocard(Id) ON DELETE CASCADE ON UPDATE CASCADE DEFERRABLE INITIALLY DEFERRED,
    Rank INTEGER CONSTRAINT CK_Positive_Rank CHECK(Rank >= 0),
    Json TEXT NOT NULL
,    PRIMARY KEY(RtaInfocard, Rank)
)
