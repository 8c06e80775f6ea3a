// Stand-in for ExoMedia 2.x's EMVideoViewControlsCallback (com.devbrackets.android:exomedia 2.x, not served
// by any registry): lets the app take over the default controls' buttons; true means handled.
package com.devbrackets.android.exomedia.listener;

public interface EMVideoViewControlsCallback {

    boolean onPlayPauseClicked();

    boolean onPreviousClicked();

    boolean onNextClicked();

    boolean onControlsShown();

    boolean onControlsHidden();
}
