/*
 * Single callback asking the implementer to reset its dropdown title.
 */
package at.talrerix.ts.interfaces;

public interface SelectedReservationViewCommunicator {

    void resetDropdownTitle();

}
