CREATE TABLE product_descriptions(
 -- contains optional productDescriptions for infocards of certain shopProducts
    TicketInfocard TEXT REFERENCES ticket_infocard(Id) ON DELETE CASCADE ON UPDATE CASCADE DEFERRABLE INITIALLY DEFERRED,
    NameEn TEXT,
    NameDe TEXT
)
