/*
 * Four states pairing selected or not with locked or not.
 */
package at.talrerix.ts.viewmodel.offers.offermanager;

public enum SelectionState {

    SELECTED,
    DESELECTED,
    SELECTED_LOCKED,
    DESELECTED_LOCKED

}
