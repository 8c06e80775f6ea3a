CREATE TRIGGER check_from_and_to_stations_rtf_INSERT INSERT ON rtf_infocard
-------------------------------------------------------------------------
-- Makes sure that every RTF infocard has exactly two stations.
--
    FOR EACH ROW BEGIN 
    SELECT RAISE(ABORT, 'Fewer or more than two RTF stations') 
    WHERE (SELECT COUNT(*) FROM station_on_rtf_infocard WHERE RtfInfocard = NEW.Id) <> 2 
    ; END;
