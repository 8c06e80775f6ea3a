CREATE TRIGGER no_rank_holes_in_passengers_ticket_UPDATE AFTER UPDATE ON passenger_on_ticket_infocard
-------------------------------------------------------------------------
-- Makes sure that there are no holes in ticket passengers' ranks (for example 0, 1, 3, 4).
--
    FOR EACH ROW BEGIN 
    SELECT RAISE(ABORT, 'Hole in ticket passenger ranks') 
    WHERE NEW.Rank >= (SELECT COUNT(*) FROM passenger_on_ticket_infocard WHERE TicketInfocard = NEW.TicketInfocard)
    ; END;
