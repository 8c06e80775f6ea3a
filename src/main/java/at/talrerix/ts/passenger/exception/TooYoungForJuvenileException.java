/*
 * Adds no members; its implicit constructor calls PassengerAgeException() and leaves the message
 * null.
 */
package at.talrerix.ts.passenger.exception;

public class TooYoungForJuvenileException extends PassengerAgeException {

}
