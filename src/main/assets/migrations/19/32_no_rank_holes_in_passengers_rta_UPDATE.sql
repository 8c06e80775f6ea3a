CREATE TRIGGER no_rank_holes_in_passengers_rta_UPDATE AFTER UPDATE ON passenger_on_rta_infocard
-------------------------------------------------------------------------
-- Makes sure that there are no holes in RTA passengers' ranks (for example 0, 1, 3, 4).
--
    FOR EACH ROW BEGIN 
    SELECT RAISE(ABORT, 'Hole in RTA passenger ranks') 
    WHERE NEW.Rank >= (SELECT COUNT(*) FROM passenger_on_rta_infocard WHERE RtaInfocard = NEW.RtaInfocard)
    ; END;
