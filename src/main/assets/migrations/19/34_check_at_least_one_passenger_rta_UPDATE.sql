CREATE TRIGGER check_at_least_one_passenger_rta_UPDATE AFTER UPDATE ON rta_infocard
-------------------------------------------------------------------------
-- Makes sure that every RTA infocard has at least one passenger.
--
    FOR EACH ROW BEGIN 
    SELECT RAISE(ABORT, 'Zero RTA passengers') 
    WHERE NOT EXISTS (SELECT * FROM passenger_on_rta_infocard WHERE RtaInfocard = NEW.Id)
    ; END;
