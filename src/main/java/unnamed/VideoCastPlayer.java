/*
 * A lazily created singleton that sends a video's URL to the TV as command 134 and turns the TV's
 * state reports into listener callbacks. On first access it adds itself to DeviceManager's state
 * listeners.
 */
package unnamed;

import com.ralsadex.tcastsdk.mediacontroller.bean.VideoInfo;

/**
 * Plays a video on the TV: `134>>url`; the TV reports state and position.
 */
public class VideoCastPlayer extends CastPlayerBase {
    private static VideoCastPlayer instance;
    /**
     * Holds one listener; each call to setOnPlayListener replaces it, and null turns callbacks
     * off.
     */
    private OnPlayListener listener;

    public interface OnPlayListener {
        void onProgressUpdated(int currentIndex, int mediaState);

        void onPlayStateChanged(int previousState, int newState);
    }

    private VideoCastPlayer() {
        super("Video");
    }

    public static synchronized VideoCastPlayer getInstance() {
        if (instance == null) {
            instance = new VideoCastPlayer();
            DeviceManager.getInstance().addStateListener(instance);
        }
        return instance;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onTvState(int previousState, int newState, int index) {
        if (listener != null) {
            if (newState != previousState) {
                listener.onPlayStateChanged(previousState, newState);
            }
            listener.onProgressUpdated(0, newState);
        }
    }

    public void play(VideoInfo videoInfo) {
        // Sets the inherited state to 2 before sending, without waiting for the TV to confirm.
        state = 2;
        CmdCode134 play = new CmdCode134();
        play.payload = videoInfo.getUrl();
        send(play);
    }
}
