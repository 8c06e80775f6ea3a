/*
 * Counts the transport objects by kind in one pass, then checks the booking rules in a fixed
 * order. It throws PassengerRulesViolatedException with the first rule that fails: the total
 * object limit, items travelling alone, at most six persons, dogs relative to persons, then at
 * most five cars and five motorbikes. Objects of none of the listed kinds only add to the
 * collection size.
 */
package at.talrerix.ts.passenger.model.validator;

import at.talrerix.ts.passenger.exception.PassengerRulesViolatedException;
import at.talrerix.ts.passenger.model.Adult;
import at.talrerix.ts.passenger.model.Attendant;
import at.talrerix.ts.passenger.model.Bike;
import at.talrerix.ts.passenger.model.Car;
import at.talrerix.ts.passenger.model.ChildOrJuvenile;
import at.talrerix.ts.passenger.model.Dog;
import at.talrerix.ts.passenger.model.Item;
import at.talrerix.ts.passenger.model.Motorbike;
import at.talrerix.ts.passenger.model.TransportObject;

import java.util.Collection;

public class DefaultPassengerValidator implements PassengersValidator {

    @Override
    public void validatePassengers(Collection<TransportObject> objects) throws PassengerRulesViolatedException {
        int dogCount = 0;
        int itemCount = 0;
        int bikeCount = 0;
        int aadultCount = 0;
        int personCount = 0;
        int carCount = 0;
        int motorbikeCount = 0;

        for (TransportObject o : objects) {
            // Adults and attendants count both as adults and as persons; children and juveniles
            // count only as persons.
            if (o instanceof Adult || o instanceof Attendant) {
                aadultCount++;
                personCount++;
            } else if (o instanceof ChildOrJuvenile) {
                personCount++;
            } else if (o instanceof Item) {
                itemCount++;
            } else if (o instanceof Bike) {
                bikeCount++;
            } else if (o instanceof Dog) {
                dogCount++;
            } else if (o instanceof Car) {
                carCount++;
            } else if (o instanceof Motorbike) {
                motorbikeCount++;
            }

            // This runs inside the loop, so with more than ten objects it throws on the first
            // object seen before any Item has been counted.
            if (objects.size() > 10 && itemCount == 0) {
                throw new PassengerRulesViolatedException(PassengerRulesViolatedException.ExceptionCause.OBJECT_LIMIT_REACHED);
            }
        }


        // An Item may only travel with other items: any person, bike, dog, car or motorbike
        // alongside one fails.
        if (itemCount > 0 && (personCount > 0 || aadultCount > 0 || bikeCount > 0 || dogCount > 0 || carCount > 0 || motorbikeCount > 0)) {
            throw new PassengerRulesViolatedException(PassengerRulesViolatedException.ExceptionCause.ITEMS_RULE_VIOLATED);
        }


        if (personCount > 6) {
            throw new PassengerRulesViolatedException(PassengerRulesViolatedException.ExceptionCause.PASSENGER_LIMIT_REACHED);
        }

        // at most two dogs per person, but always at least two
        if (dogCount > Math.max(1, personCount) * 2) {
            // For example, three persons allow six dogs, while with no persons the limit is still
            // two.
            throw new PassengerRulesViolatedException(PassengerRulesViolatedException.ExceptionCause.DOG_LIMIT_REACHED);
        }

        if (carCount > 5) {
            throw new PassengerRulesViolatedException(PassengerRulesViolatedException.ExceptionCause.CAR_LIMIT_REACHED);
        }

        if (motorbikeCount > 5) {
            throw new PassengerRulesViolatedException(PassengerRulesViolatedException.ExceptionCause.MOTORBIKE_LIMIT_REACHED);
        }
    }
}
