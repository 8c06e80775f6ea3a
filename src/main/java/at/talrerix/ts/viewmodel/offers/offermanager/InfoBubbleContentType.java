/*
 * Lists the five kinds of content an info bubble can carry.
 */
package at.talrerix.ts.viewmodel.offers.offermanager;

public enum InfoBubbleContentType {
    CHANGE_OFFER,
    REDUCTION,
    SELECT_OFFER,
    VALIDITY_WARNING,
    FIRST_CLASS_SECOND_CLASS_SELECTION
}
