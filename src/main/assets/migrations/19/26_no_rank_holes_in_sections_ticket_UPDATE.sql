CREATE TRIGGER no_rank_holes_in_sections_ticket_UPDATE AFTER UPDATE ON section_on_ticket_infocard
-------------------------------------------------------------------------
-- Makes sure that there are no holes in ticket sections' ranks (for example 0, 1, 3, 4).
--
    FOR EACH ROW BEGIN 
    SELECT RAISE(ABORT, 'Hole in ticket section ranks') 
    WHERE NEW.Rank >= (SELECT COUNT(*) FROM section_on_ticket_infocard WHERE TicketInfocard = NEW.TicketInfocard)
    ; END;
