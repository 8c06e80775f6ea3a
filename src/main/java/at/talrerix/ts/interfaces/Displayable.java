/*
 * Empty marker interface; it declares no methods, so implementing it adds only a type.
 */
package at.talrerix.ts.interfaces;

public interface Displayable {
}
