/*
 * Adds nothing to InfoBubble; it is a separate type with the same fields.
 */
package at.talrerix.ts.displayables;

public class PopupInfoBubble extends InfoBubble {
}
