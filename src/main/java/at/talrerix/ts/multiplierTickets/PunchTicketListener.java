/*
 * Receives the outcome of a ticket punch, including the failure cause.
 */
package at.talrerix.ts.multiplierTickets;

public interface PunchTicketListener {

    public void onPunchSuccessful();

    public void onPunchFailed(Throwable throwable);

}
