/*
 * Lists the three availability states an extra can take.
 */
package at.talrerix.ts.viewmodel.offers.offermanager;

public enum ExtraState {
    VALID,
    NOT_AVAILABLE_FOR_SELECTED_OFFER,
    NOT_AVAILABLE_IN_TRAIN
}
