/*
 * Wraps the shared AudioCastPlayer behind PlayerControl, keeps its own play state code, and
 * reports changes to one PlayerListener. Player callbacks translate the player's state codes and
 * move the playlist cursor, while play and pause from the caller set the state first and then
 * drive the player through applyState. When the player supports playlists, setPlaylist sends the
 * whole list once and prepare later selects items by index; otherwise each item is sent alone.
 * setPlaylist has to run before prepare's playlist branch or an index callback, since both
 * dereference playlist.
 */
package unnamed;

import com.ralsadex.tcastsdk.mediacontroller.bean.AudioInfo;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayerController implements PlayerControl {
    private AudioCastPlayer player;
    private PlayerControl.PlayerListener listener;
    /**
     * Controller state code; this class writes 0, 1, 2, 3 and 6, and only 3 and 2 make applyState
     * command the player.
     */
    private int playState = 0;
    /**
     * Null until setPlaylist assigns it.
     */
    private PlayList playlist;
    private static final String logTag = LogUtil.tag(AudioPlayerController.class);

    public AudioPlayerController() {
        player = AudioCastPlayer.getInstance();
        player.setOnPlayListener(new AudioCastPlayer.OnPlayListener() {
            @Override
            public void onProgressUpdated(int currentIndex, int mediaState) {
            }

            @Override
            public void onPlayStateChanged(int previousState, int newState) {
                LogUtil.info(logTag, "onPlayStateChanged:" + newState);
                // map the player's state codes to the controller's states
                switch (newState) {
                    // Example: player code 2 becomes 6, the same code prepare sets, and player
                    // code 4 becomes 2, which pause also sets.
                    case -1:
                        playState = 0;
                        break;
                    case 1:
                        playState = 1;
                        break;
                    case 2:
                        playState = 6;
                        break;
                    case 3:
                        playState = 3;
                        break;
                    case 4:
                        playState = 2;
                        break;
                    case 11:
                    case 20:
                        playState = 1;
                        break;
                    // Unlisted codes leave playState unchanged, but the listener below is still
                    // told the current value.
                    default:
                }

                // false only reports to the listener; true would echo the state back to the player
                // as resume or pause.
                applyState(false);
            }

            @Override
            public void onPlayModeChanged(int mode) {
            }

            @Override
            public void onPlayIndexChanged(int index) {
                LogUtil.info(logTag, "onPlayIndexChanged:" + index);
                // Keeps the playlist cursor on the item the player moved to, so getCurrentMedia
                // returns that item.
                playlist.setCurrentIndex(index);
                if (listener != null) {
                    listener.onMediaChanged(playlist.getCurrentMedia());
                }
            }
        });
    }


    @Override
    public void prepare(DocInfo docInfo) {
        if (docInfo != null) {
            // Without playlist support the item is sent on its own, so docInfo must be an
            // AudioMediaItem or the casts below throw ClassCastException.
            if (!player.supportsPlaylist()) {
                AudioInfo audioInfo = new AudioInfo();
                audioInfo.setTitle(docInfo.getTitle());
                audioInfo.setUrl(docInfo.getUrl());
                audioInfo.setArtist(((AudioMediaItem)docInfo).getArtist());
                audioInfo.setAlbum(((AudioMediaItem)docInfo).getAlbum());
                player.play(audioInfo);
            } else {
                int index = playlist.queryMediaIndex(docInfo);
                // A negative index means the item is not in the playlist; nothing is played, yet
                // the state is still set to 6 and reported.
                if (index >= 0) {
                    player.playIndex(index);
                }
            }

            playState = 6;
            if (listener != null) {
                listener.onMediaChanged(docInfo);
                listener.onStateChanged(playState);
            }
        }

    }

    public void setPlaylist(PlayList list) {
        this.playlist = list;
        if (player.supportsPlaylist()) {
            List<AudioInfo> audioInfos = new ArrayList<AudioInfo>();
            for (DocInfo docInfo : list.getList()) {
                // Items that are not AudioMediaItem are left out of the list sent to the player.
                if (docInfo instanceof  AudioMediaItem) {
                    AudioInfo audioInfo = new AudioInfo();
                    audioInfo.setTitle(docInfo.getTitle());
                    audioInfo.setUrl(docInfo.getUrl());
                    audioInfo.setArtist(((AudioMediaItem)docInfo).getArtist());
                    audioInfo.setAlbum(((AudioMediaItem)docInfo).getAlbum());
                    audioInfos.add(audioInfo);
                }

            }
            // Starts the player at the playlist's current index.
            player.playList(this.playlist.getCurrentIndex(), audioInfos);
            playState = 6;
            if (listener != null) {
                listener.onMediaChanged(this.playlist.getCurrentMedia());
                listener.onStateChanged(playState);
            }

        } else {
            // Without playlist support only the current item is sent, through prepare.
            prepare(this.playlist.getCurrentMedia());
        }
    }


    @Override
    public void play() {
        // The state is set before applyState so that it issues resume rather than pause.
        this.playState = 3;
        applyState(true);
    }

    @Override
    public void pause() {
        this.playState = 2;
        applyState(true);
    }

    @Override
    public void seekTo(int millis) {
        player.seekTo(millis);
    }

    @Override
    public int getPlayState() {
        return this.playState;
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public int getBufferPercentage() {
        // The TV plays the stream, so the phone holds nothing to buffer.
        return 100;
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public void setListener(PlayerControl.PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVisible(boolean visible) {
        // The state becomes 1 whether or not the view is visible; the player is stopped and the
        // listener told only when visible and a listener is set, and exit is called in every case.
        this.playState = 1;
        if (visible) {
            if (listener != null) {
                player.stop();
                listener.onStateChanged(playState);
            }
        }
        player.exit();
    }

    private void applyState(boolean auto) {
        // true marks a request from this side, which must reach the player; callbacks from the
        // player pass false because the player already has that state.
        if (auto) {
            if (playState == 3) {
                player.resume();
            } else if (playState == 2) {
                player.pause();
            }
        }
        if (listener != null) {
            listener.onStateChanged(playState);
        }

    }

    public boolean isPlaying() {
        // Reports false instead of failing when no player is held.
        return player != null? player.isPlaying():false;
    }
}
