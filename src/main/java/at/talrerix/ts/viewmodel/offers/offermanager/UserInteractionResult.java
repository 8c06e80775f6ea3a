/*
 * Two-valued YES or NO outcome of a user interaction.
 */
package at.talrerix.ts.viewmodel.offers.offermanager;

public enum UserInteractionResult {

    YES, NO

}
