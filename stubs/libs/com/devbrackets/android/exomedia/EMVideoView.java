// Stand-in for ExoMedia 2.x's EMVideoView (com.devbrackets.android:exomedia 2.x, not served by any registry):
// plays through Android's VideoView under plain default controls that carry ExoMedia's control ids.
package com.devbrackets.android.exomedia;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.devbrackets.android.exomedia.listener.EMVideoViewControlsCallback;

public class EMVideoView extends RelativeLayout {

    private final VideoView videoView;
    private final ProgressBar loading;
    private final SeekBar seek;
    private Uri videoUri;
    private boolean releaseOnDetach = true;
    private EMVideoViewControlsCallback controlsCallback;
    private MediaPlayer.OnPreparedListener preparedListener;

    public EMVideoView(Context context) {
        this(context, null);
    }

    public EMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.addRule(CENTER_IN_PARENT);
        addView(videoView, videoParams);

        loading = new ProgressBar(context);
        loading.setId(id("exomedia_controls_video_loading"));
        loading.setVisibility(GONE);
        LayoutParams loadingParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(CENTER_IN_PARENT);
        addView(loading, loadingParams);

        LinearLayout controls = new LinearLayout(context);
        controls.setOrientation(LinearLayout.VERTICAL);
        seek = new SeekBar(context);
        seek.setId(id("exomedia_controls_video_seek"));
        controls.addView(seek);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setId(id("exomedia_controls_interactive_container"));
        ImageButton playPause = new ImageButton(context);
        playPause.setImageResource(android.R.drawable.ic_media_play);
        buttons.addView(playPause);
        controls.addView(buttons);
        LayoutParams controlsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        controlsParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(controls, controlsParams);

        // The button shows the play icon whichever state playback is in, where ExoMedia's default
        // controls switch it between play and pause.
        playPause.setOnClickListener(v -> {
            if (controlsCallback == null || !controlsCallback.onPlayPauseClicked()) {
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        });
        // The bar is only reset to 0 by setVideoURI and moved by the user's drags; it does not
        // follow playback, unlike ExoMedia's default controls, which keep it at the current
        // position.
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    videoView.seekTo(progress);
                }
            }

            public void onStartTrackingTouch(SeekBar bar) {
            }

            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        videoView.setOnPreparedListener(mp -> {
            loading.setVisibility(GONE);
            seek.setMax(Math.max(0, videoView.getDuration()));
            if (preparedListener != null) {
                preparedListener.onPrepared(mp);
            }
        });
    }

    private int id(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id != 0 ? id : NO_ID;
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        loading.setVisibility(VISIBLE);
        seek.setProgress(0);
        videoView.setVideoURI(uri);
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public void start() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    public void stopPlayback() {
        videoView.stopPlayback();
        loading.setVisibility(GONE);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        videoView.setOnCompletionListener(listener);
    }

    public void setVideoViewControlsCallback(EMVideoViewControlsCallback callback) {
        controlsCallback = callback;
    }

    public void setReleaseOnDetachFromWindow(boolean release) {
        releaseOnDetach = release;
    }

    public void setShutterColor(int color) {
        setBackgroundColor(color);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (releaseOnDetach) {
            stopPlayback();
        }
    }
}
