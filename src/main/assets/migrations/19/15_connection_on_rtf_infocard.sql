CREATE TABLE connection_on_rtf_infocard(
    RtfInfocard TEXT REFERENCES rtf_infocard(Id) ON DELETE CASCADE ON UPDATE CASCADE DEFERRABLE INITIALLY DEFERRED,
    Rank INTEGER CONSTRAINT CK_Positive_Rank CHECK(Rank >= 0),
    Json TEXT NOT NULL
,    PRIMARY KEY(RtfInfocard, Rank)
)
