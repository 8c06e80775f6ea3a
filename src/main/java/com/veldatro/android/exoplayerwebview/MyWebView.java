/*
 * Relays page scrolls to the page's own script: each scroll change asks the page for the video's
 * new position, but only once a listener has been set.
 */
package com.veldatro.android.exoplayerwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView under the native video view. When the page scrolls, the video has to follow it, so the
 * page is asked for the video's new position; it answers through the "Android" bridge (setPosition),
 * which reaches the position change listener.
 */
public class MyWebView extends WebView {

    public IWebView onPositionChangeListener;

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPositionChangeListener(IWebView listener) {
        this.onPositionChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onPositionChangeListener != null) {
            // Calls the page's getPositionOfVideo function; the answer comes back later through
            // the bridge, not as a return value.
            loadUrl("javascript:getPositionOfVideo();");
        }
    }
}
