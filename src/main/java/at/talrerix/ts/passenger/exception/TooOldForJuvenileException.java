/*
 * Adds no members; construction goes through the parent's DEFAULT message.
 */
package at.talrerix.ts.passenger.exception;

public class TooOldForJuvenileException extends TooOldForChildOrJuvenileException {

}
