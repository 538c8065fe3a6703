/*
 * Drives a VideoView through the PlayerControl contract, keeping its own integer play state and
 * reporting it to a single listener. prepare loads a file path, the prepared callback then starts
 * playback automatically, and play and pause only touch the view when its playing flag differs
 * from the requested state. Completion leaves the state at paused and reports only onCompletion,
 * not a state change.
 */
package unnamed;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

public class VideoPlayer implements PlayerControl {
    private static final String TAG = LogUtil.tag(VideoPlayer.class);
    private VideoView videoView;
    private PlayerListener listener;
    // play states: 6 preparing, 3 playing, 2 paused
    private int playState = 0;

    public VideoPlayer(final VideoView videoView) {
        this.videoView = videoView;
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                play();
            }
        });
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtil.info(TAG, "complete");
                playState = 2;
                if (listener != null) listener.onCompletion();
            }
        });
    }

    @Override
    public void prepare(DocInfo media) {
        playState = 6;
        // The path is only set while the view is visible; otherwise no video is loaded, yet the
        // listener still sees the media change and state 6.
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            videoView.setVideoPath(media.getFilePath());
        }
        if (listener != null) {
            listener.onMediaChanged(media);
            listener.onStateChanged(playState);
        }
    }

    @Override
    public void play() {
        playState = 3;
        updatePlayback();
    }

    @Override
    public void pause() {
        playState = 2;
        updatePlayback();
    }

    @Override
    public void seekTo(int pos) {
        if (videoView != null) {
            videoView.seekTo(pos);
        }
    }

    @Override
    public int getPlayState() {
        return playState;
    }

    @Override
    public int getDuration() {
        return videoView.getDuration();
    }

    @Override
    public int getBufferPercentage() {
        return videoView.getBufferPercentage();
    }

    @Override
    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Hiding does nothing; showing again re-sends the current state to the listener.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible && listener != null) {
            listener.onStateChanged(playState);
        }
    }

    /**
     * Compares the requested state with isPlaying, so repeated play or pause calls neither restart
     * nor re-pause the view. The listener is told the state even when nothing changed, but only if
     * the view exists.
     */
    private void updatePlayback() {
        LogUtil.info(TAG, "handlePlayState");
        if (videoView != null) {
            if (playState == 3 && !videoView.isPlaying()) {
                videoView.start();
            } else if (playState == 2 && videoView.isPlaying()) {
                videoView.pause();
            }

            if (listener != null) {
                listener.onStateChanged(playState);
            }
        }
    }
}
