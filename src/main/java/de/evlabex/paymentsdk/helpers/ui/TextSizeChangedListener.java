package de.evlabex.paymentsdk.helpers.ui;

/**
 * Callback invoked with the new size whenever a view's text size changes.
 */
public interface TextSizeChangedListener {

    /** Size in pixels. */
    void onTextSizeChanged(float size);
}
