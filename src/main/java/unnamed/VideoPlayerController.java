/*
 * Wraps the shared VideoCastPlayer behind PlayerControl, sending one item at a time with no
 * playlist. The player's state callback translates its codes into the controller's state and
 * reports them to the listener, while play and pause set the state and then command the player
 * through applyState. prepare with null sets state 7 and reports it instead of playing.
 */
package unnamed;

import com.ralsadex.tcastsdk.mediacontroller.bean.VideoInfo;

public class VideoPlayerController implements PlayerControl{
    private VideoCastPlayer player;
    private PlayerControl.PlayerListener listener;
    /**
     * Controller state code; this class writes 0, 1, 2, 3, 6 and 7.
     */
    private int playState = 0;
    private static final String logTag = LogUtil.tag(VideoPlayerController.class);


    public VideoPlayerController() {
        player = VideoCastPlayer.getInstance();
        player.setOnPlayListener(new VideoCastPlayer.OnPlayListener() {
            @Override
            public void onProgressUpdated(int currentIndex, int mediaState) {
            }

            @Override
            public void onPlayStateChanged(int previousState, int newState) {
                LogUtil.info(logTag, "onPlayStateChanged:" + newState);
                // map the player's state codes to the controller's states
                switch (newState) {
                    // Same mapping as the audio controller: for example, player code 4 becomes 2
                    // and player code 2 becomes 6.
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
                    // Unlisted codes keep the current state, which is still reported below.
                    default:
                }

                // false only reports; true would send resume or pause back to the player.
                applyState(false);
            }
        });
    }

    @Override
    public void prepare(DocInfo docInfo) {
        if (docInfo != null) {
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setUrl(docInfo.getUrl());
            videoInfo.setTitle(docInfo.getTitle());
            player.play(videoInfo);
            LogUtil.info(logTag, "playMedia");
            playState = 6;
            if (listener != null) {
                listener.onMediaChanged(docInfo);
                listener.onStateChanged(playState);
            }
        } else {
            // State 7 is set only here, for a null item.
            this.playState = 7;
            if (listener != null) {
                listener.onStateChanged(playState);
            }
        }
    }

    @Override
    public void play() {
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
        // Always reports full buffering.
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
        // Unlike the audio controller, the listener is not told of this state change; the player
        // is stopped only when visible and a listener is set, and exit is called in every case.
        this.playState = 1;
        if (visible) {
            if (listener != null) {
                player.stop();
            }
        }
        player.exit();
    }

    private void applyState(boolean auto) {
        // Only states 3 and 2 command the player, and only for requests from this side.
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
