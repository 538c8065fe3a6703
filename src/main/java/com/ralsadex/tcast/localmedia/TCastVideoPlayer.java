/*
 * Switches one media item between local playback in a VideoView and remote playback through a
 * VideoPlayerController, both behind one PlayerControl. setMedia stores the item. setPlayMode
 * detaches the old control, builds the new one and prepares the stored media on it, so setMedia
 * must come first. Every state the active control reports is forwarded to the PlayCallback, and a
 * tap on the frame toggles pause and play on it.
 */
package com.ralsadex.tcast.localmedia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.ralsadex.tvremote.R;

import unnamed.DocInfo;
import unnamed.PlayerControl;
import unnamed.VideoPlayer;
import unnamed.VideoPlayerController;

/**
 * The video screen's player: mode 1 plays on the phone (VideoView), mode 2 on the TV. A tap
 * pauses or resumes; each state change goes to the PlayCallback.
 */
public class TCastVideoPlayer extends FrameLayout {
    private final VideoView videoView;
    private final TextView castLabel;
    private PlayerControl control;
    private DocInfo media;
    private PlayCallback callback;

    public interface PlayCallback {
        void onStateChanged(int state);
    }

    public TCastVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        castLabel = new TextView(context);
        // A white label centred over the frame; it takes the video view's place while the media
        // plays on the TV.
        castLabel.setText(R.string.string_sent);
        castLabel.setTextColor(0xFFFFFFFF);
        castLabel.setVisibility(GONE);
        addView(castLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (control != null) {
                    // In state 3 a tap pauses; in any other state it plays.
                    if (control.getPlayState() == 3) {
                        control.pause();
                    } else {
                        control.play();
                    }
                }
            }
        });
    }

    public void setVideoPlayCallback(PlayCallback callback) {
        this.callback = callback;
    }

    public void setMedia(DocInfo media) {
        this.media = media;
    }

    /** 1 = on the phone, 2 = on the TV; the media starts again on the new one. */
    public void setPlayMode(int mode) {
        // The old control loses its listener first, so it can no longer report states into the
        // callback once it is replaced.
        if (control != null) {
            control.setListener(null);
            control.setVisible(false);
        }
        videoView.stopPlayback();
        videoView.setVisibility(mode == 1 ? VISIBLE : GONE);
        castLabel.setVisibility(mode == 2 ? VISIBLE : GONE);
        // Any mode other than 2 builds a VideoPlayer on the VideoView, though the view is shown
        // only for mode 1.
        control = mode == 2 ? new VideoPlayerController() : new VideoPlayer(videoView);
        control.setListener(new PlayerControl.PlayerListener() {
            @Override
            public void onStateChanged(int playState) {
                if (callback != null) {
                    callback.onStateChanged(playState);
                }
            }

            @Override
            public void onCompletion() {
            }

            @Override
            public void onMediaChanged(DocInfo changed) {
            }
        });
        // Prepares whatever media setMedia stored last; calling setMedia alone later does not
        // restart playback.
        control.prepare(media);
    }

    /** False when the player could not take the media (state 7). */
    public boolean isControllable() {
        // Before the first setPlayMode there is no control, so this also returns false.
        return control != null && control.getPlayState() != 7;
    }

    /**
     * Detaches and hides the control so no further states reach the callback; the control field
     * itself is kept.
     */
    public void release() {
        if (control != null) {
            control.setListener(null);
            control.setVisible(false);
        }
        videoView.stopPlayback();
    }
}
