/*
 * Unchecked exception with no message or fields of its own.
 */
package at.talrerix.ts.exception;

public class InfocardNotFoundException extends RuntimeException {
}
