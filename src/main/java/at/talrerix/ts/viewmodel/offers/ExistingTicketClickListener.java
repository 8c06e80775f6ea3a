/*
 * Callback type whose single no-argument method implementers use to drop a graphical reservation.
 */
package at.talrerix.ts.viewmodel.offers;

public interface ExistingTicketClickListener {

    public void removeGraphicalReservation();
}
