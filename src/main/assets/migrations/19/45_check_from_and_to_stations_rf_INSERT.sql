CREATE TRIGGER check_from_and_to_stations_rf_INSERT INSERT ON rf_infocard
-------------------------------------------------------------------------
-- Makes sure that every RF infocard has exactly two stations.
--
    FOR EACH ROW BEGIN 
    SELECT RAISE(ABORT, 'Fewer or more than two RF stations') 
    WHERE (SELECT COUNT(*) FROM station_on_rf_infocard WHERE RfInfocard = NEW.Id) <> 2 
    ; END;
