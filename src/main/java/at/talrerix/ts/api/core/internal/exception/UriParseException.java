/*
 * Checked Throwable with no message, cause or fields of its own.
 */
package at.talrerix.ts.api.core.internal.exception;

public class UriParseException extends Throwable {
}
