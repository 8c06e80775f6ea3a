CREATE TRIGGER no_rank_holes_in_passengers_rtf_UPDATE AFTER UPDATE ON passenger_on_rtf_infocard
-------------------------------------------------------------------------
-- Makes sure that there are no holes in RTF passengers' ranks (for example 0, 1, 3, 4).
--
    FOR EACH ROW BEGIN 
    SELECT RAISE(ABORT, 'Hole in RTF passenger ranks') 
    WHERE NEW.Rank >= (SELECT COUNT(*) FROM passenger_on_rtf_infocard WHERE RtfInfocard = NEW.RtfInfocard)
    ; END;
