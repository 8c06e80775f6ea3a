package de.evlabex.paymentsdk.helpers.ui;

/**
 * Null-tolerant emptiness check; text made only of spaces counts as not empty.
 */
public class TextHelper {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
