CREATE TRIGGER no_rank_holes_in_scopes_ticket_INSERT AFTER INSERT ON scope_on_ticket_infocard
-------------------------------------------------------------------------
-- Makes sure that there are no holes in ticket scopes' ranks (for example 0, 1, 3, 4).
--
    FOR EACH ROW BEGIN 
    SELECT RAISE(ABORT, 'Hole in ticket scope ranks') 
    WHERE NEW.Rank >= (SELECT COUNT(*) FROM scope_on_ticket_infocard WHERE TicketInfocard = NEW.TicketInfocard)
    ; END;
