/*
 * Checked exception, with an optional message, for a passenger that cannot be found.
 */
package at.talrerix.ts.passenger.exception;

public class PassengerNotFoundException extends Exception {

    public PassengerNotFoundException() {
        super();
    }

    public PassengerNotFoundException(String detailMessage) {
        super(detailMessage);
    }

}
