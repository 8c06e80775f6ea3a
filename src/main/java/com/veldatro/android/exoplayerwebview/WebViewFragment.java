/*
 * Shows a web portal in a WebView and lays a native EMVideoView over the box where the page puts
 * its video. Page script reaches this fragment through the WebAppInterface bridge with a video
 * source, playlist and box, later box moves, menu state and play requests; those calls arrive off
 * the UI thread and their view work is posted with runOnUiThread. Boxes come in CSS pixels and
 * reposition scales them by screen density into layout size and margins. The fullscreen button
 * moves the player into a fullscreen Dialog and back when it is dismissed, and a finished item
 * advances to the next playlist entry and tells the page which one is active.
 */
package com.veldatro.android.exoplayerwebview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.devbrackets.android.exomedia.EMVideoView;
import com.devbrackets.android.exomedia.listener.EMVideoViewControlsCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragment extends Fragment implements IWebView, View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    public static final String TAG = WebViewFragment.class.getSimpleName();

    /**
     * Filled at the end of onCreateView; reposition multiplies page CSS pixels by its density to
     * get device pixels.
     */
    public DisplayMetrics displayMetrics;
    public ImageButton fullscreenButton;
    /**
     * True while the fullscreen dialog holds the player; reposition changes nothing during that
     * time.
     */
    public Boolean isFullscreen = false;
    public ImageButton playPauseButton;
    public Dialog fullScreenDialog;

    public EMVideoView emVideoView;
    public MyWebView webView;
    public MyWebViewClient webViewClient;

    /**
     * Default portal address, replaced by the "host" argument; video sources from the page are
     * appended to it as paths.
     */
    public String host = "http://portal.example";
    public String path = "/orftvthek";

    /**
     * Set by onCompletion so onPrepared starts the next playlist item, then cleared.
     */
    public boolean autostart=false;
    public ViewGroup.LayoutParams layoutParams;

    public Date lastComplete;
    /**
     * File paths from the page's last playlist, compared with the path of the playing URI in
     * onCompletion.
     */
    public List<String> currentPlaylist;


    public WebViewFragment() {
        // Required empty public constructor
    }


    /**
     * Order matters: setupVars sets host and path before setupWebView loads them, and the chrome
     * client is attached to the webView that setupWebView found.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web_view, container, false);
        setupVars(getArguments());
        setupWebView(rootView);
        setupWebChromeClient(rootView);
        setupVideoView(rootView);
        addFullscreenButton(rootView);
        styleControls(rootView);
        if (this.layoutParams!=null) {
            rootView.setLayoutParams(this.layoutParams);
        }
        displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        return rootView;
    }

    /**
     * Needs the arguments Bundle that newInstance sets; a missing key keeps the current default.
     */
    public final void setupVars(Bundle args) {
        this.host = args.getString("host", this.host);
        this.path = args.getString("path", this.path);
    }

    /**
     * Portrait is requested whenever the fragment resumes; only the fullscreen dialog switches to
     * sensor orientation.
     */
    @Override
    public void onResume() {
        super.onResume();
        Activity a = getActivity();
        if(a != null){
            a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops playback and closes fullscreen, whose dismiss listener moves
        // the player back into the fragment.
        StopExoplayer();
    }

    public void StopExoplayer() {
        if (this.emVideoView!=null && emVideoView.isPlaying()) {
            this.emVideoView.stopPlayback();
        }
        if (this.fullScreenDialog!=null) {
            this.fullScreenDialog.dismiss();
        }
    }

    public final void setupWebView(View rootView) {
        this.webView = rootView.findViewById(R.id.webView);
        this.webView.setOnPositionChangeListener(this);

        this.webView.setBackgroundColor(0);

        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLoadsImagesAutomatically(true);

        WebAppInterface iFace = new WebAppInterface();
        iFace.setOnSrcChangeListener(this);
        // Registered before loadUrl so the first page already sees it as window.Android.
        this.webView.addJavascriptInterface(iFace, "Android");

        // Given the application context, which is why MyWebViewClient adds FLAG_ACTIVITY_NEW_TASK.
        this.webViewClient = new MyWebViewClient(this, getActivity().getApplicationContext());
        this.webView.setWebViewClient(this.webViewClient);
        this.webView.loadUrl(this.host + this.path);
    }

    public final void setupVideoView(View rootView) {
      // Create the VideoView and prepare it to be displayed
      this.emVideoView = (EMVideoView) rootView.findViewById(R.id.video_play_activity_video_view);
      // The fullscreen toggle detaches the view and attaches it elsewhere, so the player is kept
      // across detach.
      this.emVideoView.setReleaseOnDetachFromWindow(false);
      this.emVideoView.setOnPreparedListener(this);
      this.emVideoView.setOnCompletionListener(this);


      this.emVideoView.setVideoViewControlsCallback(new EMVideoViewControlsCallback() {
        @Override
        public boolean onPlayPauseClicked() {

          if (emVideoView.isPlaying()) {
            Log.i("WebViewFragment", emVideoView.getVideoUri().toString());
            emVideoView.pause();

          } else {
            // An .m3u8 stream gets its URI set again before start, reloading it instead of
            // resuming at the paused spot.
            if (emVideoView.getVideoUri().toString().endsWith(".m3u8")) {
              emVideoView.setVideoURI(emVideoView.getVideoUri());
            }
            emVideoView.start();
          }
          return true;
        }

        @Override
        public boolean onPreviousClicked() {
          return false;
        }

        @Override
        public boolean onNextClicked() {
          return false;
        }

        @Override
        public boolean onControlsShown() {
          return false;
        }

        @Override
        public boolean onControlsHidden() {
          return false;
        }
      });
    }

    public final void setupWebChromeClient(View rootView) {
        final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
      // Set a ChromeClient for handling progress
      this.webView.setWebChromeClient(new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView webPage, int progress) {

          // Runs on every progress step so the header removal and layout tweaks are reapplied as
          // the page keeps loading; the header script first checks that the element exists.
          webPage.loadUrl("javascript:if(document.getElementById('header')){document.getElementById('header').parentNode.removeChild(document.getElementById('header'));}");
          webPage.loadUrl("javascript:if($){$('#main').css({'margin': '0 0 40px 0'});}");
          webPage.loadUrl("javascript:if($){$('#navigation-container-3level').css({'margin-top': '10px'});}");


          if (!progressBar.isShown()) {

            Log.d(TAG, "progressbar show");
            progressBar.setVisibility(View.VISIBLE);
          } else {
            Log.d(TAG, "progressbar idle");
          }


          progressBar.setProgress(progress);

          if (progress == 100) {
            Log.d(TAG, "progressbar hide");
            progressBar.setVisibility(View.INVISIBLE);

          }
        }


      });
    }

    public final void addFullscreenButton(View rootView) {

      // Load the fullscreen button and set its listener
      fullscreenButton = (ImageButton) rootView.findViewById(R.id.fullscreenButton);
      playPauseButton = (ImageButton) rootView.findViewById(R.id.playPauseButton);

      // move the buttons into the controls container
      final ViewGroup buttonsParent = (ViewGroup) fullscreenButton.getParent();
      // Both buttons must share this parent; each is removed before addView because a view can
      // have only one parent.
      buttonsParent.removeView(fullscreenButton);
      buttonsParent.removeView(playPauseButton);

      final LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.exomedia_controls_interactive_container);
      linearLayout.addView(playPauseButton);
      linearLayout.addView(fullscreenButton);

      playPauseButton.setOnClickListener(new View.OnClickListener(){

      @Override
      public void onClick(View view){
        if (emVideoView.isPlaying()) {

          emVideoView.pause();
          isPlaying = false;
          ((ImageButton) view).setImageResource(R.drawable.ic_play_256);

        } else {
          emVideoView.start();
          isPlaying = true;
          ((ImageButton) view).setImageResource(R.drawable.ic_pause_256);
        }
      }

      });

      fullscreenButton.setOnClickListener(this);
    }

    public final void styleControls(View rootView) {
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.exomedia_controls_video_loading);
      // Opaque white 0xFFFFFFFF. Under MULTIPLY this leaves the drawable unchanged; SRC_ATOP
      // paints it white.
      int controlsColor = Color.WHITE;
      progressBar.getIndeterminateDrawable().setColorFilter(controlsColor, PorterDuff.Mode.MULTIPLY);

      SeekBar seekBar = (SeekBar) rootView.findViewById(R.id.exomedia_controls_video_seek);
      seekBar.getIndeterminateDrawable().setColorFilter(controlsColor, PorterDuff.Mode.SRC_ATOP);
      seekBar.getProgressDrawable().setColorFilter(controlsColor, PorterDuff.Mode.SRC_ATOP);

      styleControls_Thumb(seekBar);
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void styleControls_Thumb(SeekBar seekBar) {
      int controlsColor = Color.WHITE;
      seekBar.getThumb().setColorFilter(controlsColor, PorterDuff.Mode.SRC_ATOP);
    }

  /**
   * Written only by the play/pause button, not by onPlay or autostart; read when entering and
   * leaving fullscreen to restart playback.
   */
  public boolean isPlaying;


    /**
     * Starts playback for the prepare that follows the setVideoURI in onCompletion; clearing
     * autostart keeps later prepares from starting by themselves.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onPrepared(MediaPlayer mediaPlayer) {

      if (autostart){
        this.emVideoView.start();
        autostart = false;
      }
    }



  /**
   * Toggles fullscreen: when already fullscreen it just dismisses the dialog and the dismiss
   * listener restores everything; otherwise it moves the player from the fragment root into a new
   * fullscreen dialog.
   */
  public void onClick(View view) {


    if(isFullscreen){
      fullScreenDialog.dismiss();
      return;
    } else {
      fullscreenButton.setImageResource(R.drawable.ic_exit_fullscreen);
      this.isFullscreen = true;
    }

    // The player must leave its current parent before setContentView can take it.
    ViewGroup viewGroup = (ViewGroup) getView();
    if (viewGroup != null) {

      viewGroup.removeView(emVideoView);
    }
    RelativeLayout.LayoutParams paramsFullscr = new RelativeLayout.LayoutParams(Math.round(this.displayMetrics.widthPixels * this.displayMetrics.density), Math.round(this.displayMetrics.heightPixels * this.displayMetrics.density));


    this.emVideoView.setLayoutParams(paramsFullscr);

    // Lets the device rotate while fullscreen; the dismiss listener requests portrait again.
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    this.fullScreenDialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);

    this.fullScreenDialog.setContentView(this.emVideoView);

    this.fullScreenDialog.show();
    this.fullScreenDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

      @Override
      public void onDismiss(DialogInterface dialog) {
        final Activity a = getActivity();
        if(a == null){
          return;
        }
      a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        fullscreenButton.setImageResource(R.drawable.ic_fullscreen);
        // Cleared before the position requests below, since reposition ignores reports while
        // fullscreen.
        WebViewFragment.this.isFullscreen = false;
        final ViewGroup viewGroup = (ViewGroup) emVideoView.getParent();
        viewGroup.removeView(emVideoView);
        ((ViewGroup) getView()).addView(emVideoView);
        if (WebViewFragment.this.isPlaying) {
          emVideoView.start();
        }

          // Asks the page to report the video box again, and once more 3000 ms later for layout
          // that settles after the orientation change.
          WebViewFragment.this.webView.loadUrl("javascript:getPositionOfVideo();");
          WebViewFragment.this.webView.postDelayed(new Runnable(){

            @Override
            public void run() {
              WebViewFragment.this.webView.loadUrl("javascript:getPositionOfVideo();");
            }
          }, 3000);
      }
    });

    if (isPlaying) {
      this.emVideoView.start();

    }
  }


    /**
     * Runs on the bridge thread: the playlist is parsed there, and view changes are posted to the
     * UI thread.
     */
    @Override
    public void onSrcChange(final String src, String playlist, final int left, final int top, final int width, final int height) {
       this.currentPlaylist = new ArrayList<>();
       try {
         // Expects a JSON array of objects with a "file" string, e.g.
         // [{"file":"/a.mp4"},{"file":"/b.mp4"}] gives ["/a.mp4", "/b.mp4"]; on bad JSON the error
         // is logged and entries parsed so far are kept.
         JSONArray playlistArr = new JSONArray(playlist);
         for (int i=0; i<playlistArr.length(); i++) {
           JSONObject item = playlistArr.getJSONObject(i);
           this.currentPlaylist.add(item.getString("file"));
         }
       } catch (JSONException e) {
         Log.e(TAG, e.getMessage());
       }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebViewFragment.this.emVideoView.setVisibility(View.VISIBLE);

                WebViewFragment.this.reposition(width, height, left, top);

                WebViewFragment.this.emVideoView.setVideoURI(Uri.parse(WebViewFragment.this.host + src));
                WebViewFragment.this.emVideoView.bringToFront( );
            }
        });
    }

    /**
     * Converts a CSS-pixel box from the page to device pixels and applies it as size and top-left
     * margins; nothing changes while fullscreen or when either side is not positive.
     */
    public final void reposition(int width, int height, int left, int top) {
      if (height==0) {
        // Height 0 keeps the player's current height in CSS pixels since the width cancels out,
        // e.g. width 320 with the player 540 px high at density 3 gives 320 × (540 / 3 / 320) =
        // 180.
        height = Math.round(width * ( (float) this.emVideoView.getHeight() / displayMetrics.density / width));
      }


      if (!this.isFullscreen && height>0 && width>0) {
            // Example: a 320 × 180 box at left 10, top 50 with density 3 becomes 960 × 540 pixels
            // at margins 30 and 150.
            RelativeLayout.LayoutParams paramsNonFullscr = new RelativeLayout.LayoutParams(Math.round(width * displayMetrics.density), Math.round(height * displayMetrics.density));
            paramsNonFullscr.setMargins(Math.round(left * displayMetrics.density), Math.round(top * displayMetrics.density), 0,0);



            this.emVideoView.setLayoutParams(paramsNonFullscr);
            this.emVideoView.setShutterColor(0);
        }

    }

    @Override
    public void onPositionChange(final int width, final int height, final int left, final int top) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebViewFragment.this.reposition(width, height, left, top);
            }
        });
    }

  /**
   * An open menu brings the WebView in front so it covers the player; closing it brings the player
   * back on top.
   */
  @Override
  public void onHamburgerOpened(final boolean opened) {
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (opened) {
          WebViewFragment.this.webView.bringToFront();
        } else {
          WebViewFragment.this.emVideoView.bringToFront();
        }
      }
    });
  }

    @Override
    public void onPlay() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebViewFragment.this.emVideoView.start();
            }
        });
    }

    /**
     * Called on each in-app navigation, so the player from the previous page is hidden and
     * stopped.
     */
    @Override
    public void onNavigationChange() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebViewFragment.this.emVideoView.setVisibility(View.INVISIBLE);
                WebViewFragment.this.emVideoView.stopPlayback();
            }
        });
    }


    /**
     * Host and path travel as fragment arguments, which setupVars reads in onCreateView.
     */
    public static WebViewFragment newInstance(String host, String path) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("host", host);
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

  @Override
  public void onCompletion(MediaPlayer mediaPlayer) {
    // Debounce: a completion within 1000 ms of the last handled one returns at once.
    if (this.lastComplete!=null && (new Date().getTime() - this.lastComplete.getTime()) < 1000) {
      return;
    }
    this.lastComplete = new Date();
    // Looks up the playing URI's path in the playlist, so entries only match when they are paths
    // such as "/b.mp4".
    int playlistPos = this.currentPlaylist.indexOf(this.emVideoView.getVideoUri().getPath());
    // Advances only when found and not last: with ["/a", "/b", "/c"], finishing "/b" (index 1)
    // loads host + "/c", tells the page to activate item 2 and sets autostart; finishing "/c"
    // (index 2) does nothing.
    if (playlistPos>=0 && playlistPos<this.currentPlaylist.size()-1) {
      this.emVideoView.setVideoURI(Uri.parse(this.host+this.currentPlaylist.get(playlistPos+1)));
      this.webView.loadUrl("javascript:activateItem("+(playlistPos+1)+");");
      this.autostart = true;
    }
  }
}
