/*
 * Extends Throwable directly, so catch (Exception e) blocks do not catch it.
 */
package at.talrerix.ts.exception;

public final class NotFoundException extends Throwable {
}
