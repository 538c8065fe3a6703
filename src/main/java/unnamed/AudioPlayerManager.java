/*
 * Keeps one playlist player for the whole app. It plays either on the phone through a MediaPlayer
 * or on the TV through an AudioPlayerController, as target selects. playCurrentMedia drops
 * whatever played before, tells observers the new song, then starts it on the target; playNext and
 * playPrevious step through the playlist and play the result. setState is the one place that
 * changes state, and each change pushes a fresh PlaybackStateCompat to observers. Position,
 * duration and seek go to whichever player the target selects.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.media.session.PlaybackStateCompat;

import java.util.Observable;

/**
 * Plays the music screen's playlist on the phone (target 1, a MediaPlayer) or on the TV (target 2,
 * AudioPlayerController). Observers get a PlaybackStateCompat on each state change and the media
 * on each song change.
 */
public class AudioPlayerManager extends Observable {
    private static AudioPlayerManager instance;
    private final Context context;
    private PlayList playlist = new PlayList();
    /**
     * 1 plays on the phone and 2 on the TV; any other value takes the phone path.
     */
    private int target = 1;
    private int state = PlaybackStateCompat.STATE_NONE;
    private MediaPlayer mediaPlayer;
    /**
     * The last percentage the MediaPlayer reported as buffered, used by getBufferPosition.
     */
    private int bufferPercent;
    private AudioPlayerController tvPlayer;

    private AudioPlayerManager(Context context) {
        // Keeps the application context so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized AudioPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayerManager(context);
        }
        return instance;
    }

    public void setPlayTarget(int newTarget) {
        if (newTarget == target) {
            return;
        }
        // Releases the current player before the target changes.
        stopCurrent();
        target = newTarget;
        // Switching to the phone restarts the current song there. Switching to the TV only stops
        // the phone, and the TV waits for the next playCurrentMedia.
        if (target == 1 && playlist.getCurrentMedia() != null) {
            playCurrentMedia();
        }
    }

    public void setPlaylist(PlayList list) {
        // A null list becomes an empty PlayList, so later calls on playlist do not hit null.
        playlist = list == null ? new PlayList() : list;
        playCurrentMedia();
    }

    public DocInfo getCurrentMedia() {
        return playlist.getCurrentMedia();
    }

    public int getState() {
        return state;
    }

    public PlaybackStateCompat getPlaybackState() {
        // For example, at index 0 of a three-song list only skip-to-next is set; at index 2 only
        // skip-to-previous is set.
        long actions = 0;
        int index = playlist.getCurrentIndex();
        if (index > 0) {
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
        }
        if (index < playlist.getList().size() - 1) {
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
        }
        // Playback speed is reported as 1 whatever the state.
        return new PlaybackStateCompat.Builder().setActions(actions)
                .setState(state, getCurrentPosition(), 1f).build();
    }

    /** Starts the current song on the current target; false when there is none or it fails. */
    public boolean playCurrentMedia() {
        DocInfo media = playlist.getCurrentMedia();
        if (media == null) {
            return false;
        }
        // Releases the previous phone player and detaches the previous TV controller before
        // starting again.
        stopCurrent();
        // Observable sends nothing unless setChanged is called before each notifyObservers.
        setChanged();
        notifyObservers(media);
        if (target == 2) {
            // A new controller is made for each song start; stopCurrent has already detached the
            // old one.
            tvPlayer = new AudioPlayerController();
            tvPlayer.setListener(new PlayerControl.PlayerListener() {
                @Override
                public void onStateChanged(int playState) {
                    // the controller's states: 1 stopped, 2 paused, 3 playing, 6 preparing
                    setState(playState == 3 ? PlaybackStateCompat.STATE_PLAYING
                            : playState == 2 ? PlaybackStateCompat.STATE_PAUSED
                            : playState == 6 ? PlaybackStateCompat.STATE_BUFFERING
                            : PlaybackStateCompat.STATE_STOPPED);
                }

                @Override
                public void onCompletion() {
                    // Unlike the phone branch, this sets no state when playNext finds no next
                    // song.
                    playNext();
                }

                @Override
                public void onMediaChanged(DocInfo changed) {
                    setChanged();
                    notifyObservers(changed);
                }
            });
            // Hands the whole playlist to the controller and returns true without waiting for the
            // TV to start.
            tvPlayer.setPlaylist(playlist);
            return true;
        }
        try {
            mediaPlayer = new MediaPlayer();
            // The path must name a readable local file or URL; a failure here goes to the catch
            // below.
            mediaPlayer.setDataSource(media.getFilePath());
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When the last song ends, the state drops to stopped.
                    if (playNext() == null) {
                        setState(PlaybackStateCompat.STATE_STOPPED);
                    }
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    bufferPercent = percent;
                }
            });
            setState(PlaybackStateCompat.STATE_BUFFERING);
            // prepare blocks the calling thread until the media is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
            setState(PlaybackStateCompat.STATE_PLAYING);
            return true;
        } catch (Exception e) {
            LogUtil.error("AudioPlayerManager", "play failed: " + e);
            setState(PlaybackStateCompat.STATE_ERROR);
            return false;
        }
    }

    public void play() {
        // The TV controller reports its own state, so only the phone branch sets state here.
        if (target == 2 && tvPlayer != null) {
            tvPlayer.play();
        } else if (mediaPlayer != null) {
            mediaPlayer.start();
            setState(PlaybackStateCompat.STATE_PLAYING);
        }
    }

    public void pause() {
        if (target == 2 && tvPlayer != null) {
            tvPlayer.pause();
        } else if (mediaPlayer != null) {
            mediaPlayer.pause();
            setState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    public DocInfo playNext() {
        // A null from the playlist means there is no next song; playMedia then does nothing and
        // returns null.
        return playMedia(playlist.getNextMedia(false, false));
    }

    public DocInfo playPrevious() {
        return playMedia(playlist.getPreMedia(false, false));
    }

    private DocInfo playMedia(DocInfo media) {
        if (media != null) {
            if (target == 2 && tvPlayer != null) {
                // On the TV only the controller is told the new song. The phone path restarts
                // through playCurrentMedia, which reads the song again from the playlist's current
                // position.
                tvPlayer.prepare(media);
            } else {
                playCurrentMedia();
            }
        }
        return media;
    }

    public void seekTo(int millis) {
        if (target == 2 && tvPlayer != null) {
            tvPlayer.seekTo(millis);
        } else if (mediaPlayer != null) {
            mediaPlayer.seekTo(millis);
        }
    }

    public int getDuration() {
        if (target == 2 && tvPlayer != null) {
            return tvPlayer.getDuration();
        }
        // Returns 0 while nothing is loaded or after a failed start.
        return mediaPlayer != null && state != PlaybackStateCompat.STATE_ERROR ? mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        if (target == 2 && tvPlayer != null) {
            return tvPlayer.getCurrentPosition();
        }
        return mediaPlayer != null && state != PlaybackStateCompat.STATE_ERROR ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferPosition() {
        // The TV counts as fully buffered. For example, a 200,000 ms song that is 40 percent
        // buffered on the phone gives 80,000.
        return getDuration() * (target == 2 ? 100 : bufferPercent) / 100;
    }

    public void release() {
        stopCurrent();
        setState(PlaybackStateCompat.STATE_STOPPED);
        // Also drops all observers, so each one must add itself again after release.
        deleteObservers();
    }

    private void stopCurrent() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (tvPlayer != null) {
            // Detaches the listener first, so the discarded controller cannot call back into this
            // manager.
            tvPlayer.setListener(null);
            tvPlayer.setVisible(false);
            tvPlayer = null;
        }
    }

    private void setState(int newState) {
        // Every call notifies observers, even when the state has not changed.
        state = newState;
        setChanged();
        notifyObservers(getPlaybackState());
    }
}
