/*
 * Bridge whose @JavascriptInterface methods page script calls to forward video, play, menu and
 * position events to the IWebView listener, which must be set first; WebView invokes them off the
 * UI thread.
 */
package com.veldatro.android.exoplayerwebview;

import android.util.Log;
import android.webkit.JavascriptInterface;

public class WebAppInterface {

  public IWebView onSrcChangeListener;

  public void setOnSrcChangeListener (IWebView listener) {
    this.onSrcChangeListener = listener;
  }

  @JavascriptInterface
  public void openExoPlayer (String src, String playlist, int width, int height, int left, int top) {
      Log.i("WebAppInterface", "openExoPlayer " + src + " p: " + playlist + " w: " + width +" h: "+height + " l: "+left +" t: "+top);
      // Reorders width, height, left, top into the left, top, width, height order onSrcChange
      // takes.
      onSrcChangeListener.onSrcChange(src, playlist, left, top, width, height);
  }


    @JavascriptInterface
    public void playExoPlayer () {
      Log.i("WebAppInterface", "playExoPlayer");
      onSrcChangeListener.onPlay();
    }



  @JavascriptInterface
  public void hamburgerOpened (boolean opened) {
    Log.i("WebAppInterface", "hambugerOpened");
    onSrcChangeListener.onHamburgerOpened(opened);
  }

  @JavascriptInterface
  public void setPosition(int l, int t, int w, int h) {
    Log.i("WebAppInterface", "setPosition w: " + w +" h: "+h + " x: "+l +" y: "+l);
    // Likewise reorders l, t, w, h into the width-first order of onPositionChange.
    onSrcChangeListener.onPositionChange(w, h, l, t);
  }

}
