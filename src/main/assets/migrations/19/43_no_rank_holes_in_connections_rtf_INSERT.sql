CREATE TRIGGER no_rank_holes_in_connections_rtf_INSERT AFTER INSERT ON connection_on_rtf_infocard
-------------------------------------------------------------------------
-- Makes sure that there are no holes in RTF connections' ranks (for example 0, 1, 3, 4).
--
    FOR EACH ROW BEGIN 
    SELECT RAISE(ABORT, 'Hole in RTF connection ranks') 
    WHERE NEW.Rank >= (SELECT COUNT(*) FROM connection_on_rtf_infocard WHERE RtfInfocard = NEW.RtfInfocard)
    ; END;
