CREATE TRIGGER check_from_and_to_stations_rta_UPDATE UPDATE ON rta_infocard
-------------------------------------------------------------------------
-- Makes sure that every RTA infocard has exactly two stations.
--
    FOR EACH ROW BEGIN 
    SELECT RAISE(ABORT, 'Fewer or more than two RTA stations') 
    WHERE (SELECT COUNT(*) FROM station_on_rta_infocard WHERE RtaInfocard = NEW.Id) <> 2 
    ; END;
