/*
 * Drives photo casting to a TV through the shared PhotoCastPlayer, holding its own playlist copy,
 * a rotation index, an auto-play flag and a play state code. Calls with isUser true come from the
 * phone and reach the TV only while connected; calls from player callbacks pass isUser false and
 * go to the TvCastListener instead. While auto-play is on, each interaction restarts a six-second
 * main-thread timer whose task plays the next item; playing an item or a stopped state cancels it.
 * release cancels the timer, clears the player's listener and releases the player.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class TvCastController {
    private static final String logTag = LogUtil.tag(TvCastController.class);

    private TvCastListener listener;
    private PlayList playlist;

    private boolean autoPlay = false;
    private boolean connected = false;
    /**
     * Rotation index from 0 to 3; indexToAngle turns it into degrees, and it is sent with each URL
     * to the TV.
     */
    private int rotation = 0;
    private int playState = 0;
    private PhotoCastPlayer castPlayer;
    /**
     * Bound to the main looper, so hideTask and its playNext run on the main thread.
     */
    private Handler handler;
    /**
     * Advances to the next item when the auto-play timer fires.
     */
    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            playNext();
        }
    };

    public void setListener(TvCastListener listener) {
        this.listener = listener;
    }

    public interface TvCastListener {
        /**
         * Receives the width and height passed to applyDimensions.
         */
        void onPlayStateChanged(int width, int height);

        /**
         * Receives the play state code, not an index.
         */
        void onIndexChanged(int playState);

        void onMotion(float x, float y, float z);

        void onPlayMedia(DocInfo docInfo);

        void onAutoPlayChanged(boolean isAutoPlay);

        void onRotationChanged(int rotate);
    }

    public TvCastController() {
        castPlayer = PhotoCastPlayer.getInstance();
        handler = new Handler(Looper.getMainLooper());
        castPlayer.setOnPlayListener(new PhotoCastPlayer.OnPlayListener() {
            @Override
            public void onRotationChanged(int index) {
                setRotation(index, false);
            }

            @Override
            public void onPlayStateChanged(int previousState, int state) {
                LogUtil.info(logTag, "onPlayStateChanged:" + state);
                switch (state) {
                    case 3:
                        playState = 3;
                        // Restarts the timer only when the state first becomes 3, not on repeated
                        // reports of 3.
                        if (3 != previousState) {
                            resetHideTimer();
                        }
                        break;
                    case 1:
                    case 11:
                    case 20:
                        playState = 1;
                        // Stopped states cancel any pending automatic advance.
                        handler.removeCallbacks(hideTask);
                        break;
                    default:
                        break;
                }
                // The listener also gets unlisted codes, with playState left unchanged.
                if (listener != null) {
                    listener.onIndexChanged(playState);
                }
            }

            @Override
            public void onMotion(float x, float y, float z) {
                applyOrientation(x, y, z, false);
            }

            @Override
            public void onSizeChanged(float width, float height) {
                applyDimensions((int) width, (int) height, false);
            }

            @Override
            public void onNext() {
                playNext();
            }

            @Override
            public void onPrevious() {
                playPrevious();
            }

            @Override
            public void onAutoPlayChanged(int onOff) {
                setAutoPlay(1 == onOff, false);
            }
        });
    }

    /**
     * Loads newList's items and current index into this controller's own PlayList, created on
     * first use, and plays the current item with isChange true.
     */
    public void setPlaylist(PlayList newList) {
        if (playlist == null) {
            playlist = new PlayList();
        }
        LogUtil.info(logTag, "beforeIndex:" + playlist.getCurrentIndex() + "-newIndex:" + newList.getCurrentIndex());
        playlist.setList(newList.getList(), newList.getCurrentIndex());
        LogUtil.info(logTag, "afterIndex:" + playlist.getCurrentIndex());
        playItem(playlist.getCurrentMedia(), true);
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
        // Reconnecting resends the current item to the TV.
        if (this.connected && playlist != null) {
            playItem(playlist.getCurrentMedia(), true);
        } else if (!this.connected) {
            castPlayer.exitPlay();
        }
    }

    /**
     * isUser true sends start or stop to the TV when connected; false comes from the TV and only
     * notifies the listener. The timer reset runs either way, so turning auto-play on starts the
     * six-second countdown and turning it off cancels it.
     */
    public void setAutoPlay(boolean isOn, boolean isUser) {
        LogUtil.info(logTag, "set AutoPlay:" + isOn + "-fromUser:" + isUser);
        this.autoPlay = isOn;
        if (listener != null && !isUser) {
            listener.onAutoPlayChanged(this.autoPlay);
        }

        if (connected && isUser) {
            if (this.autoPlay) {
                castPlayer.startAutoPlay();
            } else {
                castPlayer.stopAutoPlay();
            }
        }
        resetHideTimer();
    }

    public int getRotationAngle() {
        return indexToAngle(rotation);
    }

    /**
     * Stores the next rotation, tells the TV when connected, and returns its angle. Example:
     * rotation 0 clockwise gives index 3, angle 90; counter-clockwise gives index 1, angle 270.
     */
    public int nextRotation(boolean clockWise) {
        int nextDir;
        if (clockWise) {
            nextDir = (rotation != 0) ? (rotation - 1) : 3;
        } else {
            nextDir = (rotation == 3) ? 0 : (rotation + 1);
        }
        LogUtil.debug(logTag, "NextDir:" + indexToAngle(nextDir));
        rotation = nextDir;
        if (connected) {
            // Sends only the direction; the new index itself is not transmitted.
            castPlayer.rotate(clockWise);
        }
        return indexToAngle(nextDir);
    }

    public void playNext() {
        // Each new item starts at rotation 0, which playItem passes to the TV.
        rotation = 0;
        if (playlist != null) {
            // A null next item makes playItem do nothing.
            playItem(playlist.getNextMedia(false, false), false);
        }
    }

    public void playIndex(int index) {
        rotation = 0;
        if (playlist != null) {
            playItem(playlist.getMediaByIndex(index), false);
        }
    }

    public void playPrevious() {
        rotation = 0;
        if (playlist != null) {
            playItem(playlist.getPreMedia(false, false), false);
        }

    }

    public int getCurrentIndex() {
        // Returns -1 when no playlist has been set.
        return playlist != null ? playlist.getCurrentIndex() : -1;
    }

    public void setRotation(int rotationIndex, boolean isUser) {
        LogUtil.debug(logTag, "rotate:" + rotationIndex);
        // An index outside 0 to 3 keeps the previous rotation, which is still reported to the
        // listener.
        if (rotationIndex >= 0 && rotationIndex <= 3) {
            rotation = rotationIndex;
        }

        if (listener != null && !isUser) {
            listener.onRotationChanged(indexToAngle(rotation));
        }

        if (isUser && connected) {
            // Sends only a clockwise step, not the value rotationIndex.
            castPlayer.rotate(true);
        }
        resetHideTimer();
    }

    public void applyOrientation(float x, float y, float z, boolean isUser) {
        // Sends the motion to the TV for user input; motion from the TV goes only to the listener.
        if (isUser && connected) {
            castPlayer.sendMotion(x, y, z);
        }

        if (listener != null && !isUser) {
            listener.onMotion(x, y, z);
        }

        resetHideTimer();
    }

    public void applyDimensions(int width, int height, boolean isUser) {
        // Same direction rule as applyOrientation, for the display size.
        if (isUser && connected) {
            castPlayer.sendSize(width, height);
        }

        if (listener != null && !isUser) {
            listener.onPlayStateChanged(width, height);
        }
        resetHideTimer();
    }

    public void stop() {
        castPlayer.stop();
        // Stopping ends auto-play's advance to the next item.
        handler.removeCallbacks(hideTask);
    }

    public void pause() {
        castPlayer.pause();
    }

    public void resume() {
        castPlayer.resume();
    }

    public void release() {
        // Cancelled first so the timer cannot call playNext after release.
        handler.removeCallbacks(hideTask);
        // State 1 means already stopped, so exitPlay is skipped.
        if (1 != playState) {
            castPlayer.exitPlay();
        }
        castPlayer.setOnPlayListener(null);
        castPlayer.release();
    }

    /**
     * Synchronized because the main-thread timer and caller threads both reach it. It sets state
     * 6, tells the listener, sends the URL with the current rotation when connected, and cancels
     * the timer, which restarts only when the player reports state 3.
     */
    private synchronized void playItem(DocInfo docInfo, boolean isChange) {
        if (docInfo != null) {
            playState = 6;
            if (listener != null) {
                listener.onPlayMedia(docInfo);
                listener.onIndexChanged(playState);
            }
            if (connected) {
                LogUtil.info(logTag, "play playUrl to TV :" + docInfo.getUrl());
                castPlayer.playUrl(docInfo.getUrl(), rotation, isChange);
            }
            handler.removeCallbacks(hideTask);
        }
    }

    private void resetHideTimer() {
        handler.removeCallbacks(hideTask);
        if (autoPlay) {
            handler.postDelayed(hideTask, 6000);
        }
    }

    /**
     * Example: 90 gives (360 - 90) / 90 = 3, -90 gives 90 / 90 = 1, 0 and 360 give 0, and 450
     * reduces to 90 and gives 3. Angles between multiples of 90 round down, so 45 gives 3.
     */
    public static int angleToIndex(int angle) {
        int degree = angle % 360;
        int index = -1;
        if (degree > 0) {
            index = (360 - degree) / 90;
        } else {
            index = (-degree) / 90;
        }
        return index;
    }

    public static int indexToAngle(int index) {
        // Index 0 gives 360, 1 gives 270, 2 gives 180 and 3 gives 90; the result is not reduced
        // modulo 360.
        return 360 - index * 90;
    }

    public boolean isCasting() {
        // Returns false while disconnected without asking the player.
        return connected? castPlayer.isPlaying():false;
    }

}
