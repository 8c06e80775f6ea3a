/*
 * Enum of two layout directions, horizontal and vertical.
 */
package at.talrerix.ts.api.core.model.discountCard;

public enum Orientation {
    HORIZONTAL,
    VERTICAL
}
