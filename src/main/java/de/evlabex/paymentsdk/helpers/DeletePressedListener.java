/*
 * Callback a field uses to report delete key presses, split by whether the field was empty.
 */
package de.evlabex.paymentsdk.helpers;

public interface DeletePressedListener {

    /** Delete was pressed in an empty field. */
    void onDeletePressed();

    /** Delete was pressed in a field that still holds text. */
    void onDeletePressedNonEmpty();
}
