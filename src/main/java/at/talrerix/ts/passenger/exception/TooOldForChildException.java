/*
 * Adds no members; its implicit constructor produces the inherited default message.
 */
package at.talrerix.ts.passenger.exception;

public class TooOldForChildException extends TooOldForChildOrJuvenileException {
}
