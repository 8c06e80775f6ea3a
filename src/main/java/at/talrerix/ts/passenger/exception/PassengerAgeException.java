/*
 * Abstract checked base for exceptions raised when a passenger's age falls outside a range.
 */
package at.talrerix.ts.passenger.exception;

public abstract class PassengerAgeException extends Exception {
    public PassengerAgeException() {
        super();
    }

    public PassengerAgeException(String message) {
        super(message);
    }
}
