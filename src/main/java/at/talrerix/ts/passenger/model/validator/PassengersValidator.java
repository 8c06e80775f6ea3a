package at.talrerix.ts.passenger.model.validator;

import at.talrerix.ts.passenger.exception.PassengerRulesViolatedException;
import at.talrerix.ts.passenger.model.TransportObject;

import java.util.Collection;

/**
 * Implementations signal a failed rule only by throwing; returning normally means the collection
 * passed.
 */
public interface PassengersValidator {

    /**
     * validate the collection of passengers
     * @throws PassengerRulesViolatedException  if one of the validating business rules is violated
     */
    void validatePassengers(Collection<TransportObject> data) throws PassengerRulesViolatedException;
}
