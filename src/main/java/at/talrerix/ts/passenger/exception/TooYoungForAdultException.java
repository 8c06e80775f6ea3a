/*
 * Checked age exception whose only constructor sets a message giving
 * ChildOrJuvenile.MAX_JUVENILE_AGE as the youngest adult age.
 */
package at.talrerix.ts.passenger.exception;

import at.talrerix.ts.passenger.model.ChildOrJuvenile;

public class TooYoungForAdultException extends PassengerAgeException {
    public final static String DEFAULT = "Adult can not be younger than " +
            ChildOrJuvenile.MAX_JUVENILE_AGE;

    public TooYoungForAdultException() {
        super(DEFAULT);
    }


}
