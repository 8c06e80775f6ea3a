/*
 * Declares an empty interface with no methods for the widget package.
 */
package at.talrerix.ts.views.widget;

public interface ApplyParentEnabledState {
}
