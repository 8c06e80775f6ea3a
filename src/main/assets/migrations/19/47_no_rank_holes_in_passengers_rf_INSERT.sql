CREATE TRIGGER no_rank_holes_in_passengers_rf_INSERT AFTER INSERT ON passenger_on_rf_infocard
-------------------------------------------------------------------------
-- Makes sure that there are no holes in RF passengers' ranks (for example 0, 1, 3, 4).
--
    FOR EACH ROW BEGIN 
    SELECT RAISE(ABORT, 'Hole in RF passenger ranks') 
    WHERE NEW.Rank >= (SELECT COUNT(*) FROM passenger_on_rf_infocard WHERE RfInfocard = NEW.RfInfocard)
    ; END;
