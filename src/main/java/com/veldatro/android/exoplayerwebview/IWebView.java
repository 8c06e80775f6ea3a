/*
 * Callbacks from the page to its host: video source and box, box moves, menu state, play and
 * in-app navigation.
 */
package com.veldatro.android.exoplayerwebview;

public interface IWebView {
  void onSrcChange(String src, String playlist, int left, int top, int width, int height);
  void onPositionChange(int width, int height, int left, int top);
  void onHamburgerOpened(boolean opened);
  void onPlay();
  void onNavigationChange();
}
