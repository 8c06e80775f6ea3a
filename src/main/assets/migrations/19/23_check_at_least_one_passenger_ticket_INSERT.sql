CREATE TRIGGER check_at_least_one_passenger_ticket_INSERT AFTER INSERT ON ticket_infocard
-------------------------------------------------------------------------
-- Makes sure that every ticket infocard has at least one passenger.
--
    FOR EACH ROW BEGIN 
    SELECT RAISE(ABORT, 'Zero ticket passengers') 
    WHERE NOT EXISTS (SELECT * FROM passenger_on_ticket_infocard WHERE TicketInfocard = NEW.Id)
    ; END;
