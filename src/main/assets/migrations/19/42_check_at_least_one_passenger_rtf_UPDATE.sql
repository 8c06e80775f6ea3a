CREATE TRIGGER check_at_least_one_passenger_rtf_UPDATE AFTER UPDATE ON rtf_infocard
-------------------------------------------------------------------------
-- Makes sure that every RTF infocard has at least one passenger.
--
    FOR EACH ROW BEGIN 
    SELECT RAISE(ABORT, 'Zero RTF passengers') 
    WHERE NOT EXISTS (SELECT * FROM passenger_on_rtf_infocard WHERE RtfInfocard = NEW.Id)
    ; END;
