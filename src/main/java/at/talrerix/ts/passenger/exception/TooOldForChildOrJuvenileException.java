/*
 * Checked age exception whose no-argument constructor uses DEFAULT as the message, and DEFAULT is
 * built from ChildOrJuvenile.MAX_JUVENILE_AGE.
 */
package at.talrerix.ts.passenger.exception;

import at.talrerix.ts.passenger.model.ChildOrJuvenile;

public class TooOldForChildOrJuvenileException extends PassengerAgeException {
    public final static String DEFAULT = "Child or Juvenile can not be older than " +
            ChildOrJuvenile.MAX_JUVENILE_AGE;

    public TooOldForChildOrJuvenileException() {
        super(DEFAULT);
    }

}
