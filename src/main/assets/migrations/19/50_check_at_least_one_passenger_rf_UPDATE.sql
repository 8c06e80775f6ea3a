CREATE TRIGGER check_at_least_one_passenger_rf_UPDATE AFTER UPDATE ON rf_infocard
-------------------------------------------------------------------------
-- Makes sure that every RF infocard has at least one passenger.
--
    FOR EACH ROW BEGIN 
    SELECT RAISE(ABORT, 'Zero RF passengers') 
    WHERE NOT EXISTS (SELECT * FROM passenger_on_rf_infocard WHERE RfInfocard = NEW.Id)
    ; END;
