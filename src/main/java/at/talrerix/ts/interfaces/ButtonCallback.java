/*
 * Callback fired when a button is clicked, receiving the current position as an int.
 */
package at.talrerix.ts.interfaces;

public interface ButtonCallback {
    void onButtonClicked(int currentPosition);
}
