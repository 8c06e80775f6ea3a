CREATE TRIGGER no_rank_holes_in_connections_rta_INSERT AFTER INSERT ON connection_on_rta_infocard
-------------------------------------------------------------------------
-- Makes sure that there are no holes in RTA connections' ranks (for example 0, 1, 3, 4).
--
    FOR EACH ROW BEGIN 
    SELECT RAISE(ABORT, 'Hole in RTA connection ranks') 
    WHERE NEW.Rank >= (SELECT COUNT(*) FROM connection_on_rta_infocard WHERE RtaInfocard = NEW.RtaInfocard)
    ; END;
