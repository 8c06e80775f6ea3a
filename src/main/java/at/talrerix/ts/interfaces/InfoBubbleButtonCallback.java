/*
 * Callback for an info bubble button click, identified by a reservation index.
 */
package at.talrerix.ts.interfaces;

public interface InfoBubbleButtonCallback {

    void buttonClicked(int reservationIdx);

}
