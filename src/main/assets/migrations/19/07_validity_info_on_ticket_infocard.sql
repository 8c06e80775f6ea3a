CREATE TABLE validity_info_on_ticket_infocard(
 -------------------------------------------------------------------------
 -- Validity info for ticket infocards. Every ticket infocard has exactly
 -- one related record in this table.

    TicketInfocard TEXT PRIMARY KEY REFERENCES ticket_infocard(Id) ON DELETE CASCADE ON UPDATE CASCADE DEFERRABLE INITIALLY DEFERRED,
    FromLabelEn TEXT,
    FromLabelDe TEXT,
    CategoryEn TEXT,
    CategoryDe TEXT,
    DurationEn TEXT,
    DurationDe TEXT,
    DurationLabelEn TEXT,
    DurationLabelDe TEXT,
    FromEn TEXT,
    FromDe TEXT,
    ToEn TEXT,
    ToDe TEXT,
    ToLabelEn TEXT,
    ToLabelDe TEXT,
    TrafficType TEXT
)
