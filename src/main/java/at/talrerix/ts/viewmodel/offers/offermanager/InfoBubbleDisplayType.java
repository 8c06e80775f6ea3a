/*
 * Two display styles for an info bubble: informational or warning.
 */
package at.talrerix.ts.viewmodel.offers.offermanager;

public enum InfoBubbleDisplayType {
    INFO, WARNING
}
