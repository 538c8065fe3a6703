/*
 * A single player, created on first getInstance and registered then with DeviceManager for TV
 * state changes, turns picture actions into numbered commands sent through the base class and
 * forwards each TV state change to one listener.
 */
package unnamed;

/**
 * Shows pictures on the TV: the URL with its rotation, rotate, zoom, move, slideshow and exit.
 */
public class PhotoCastPlayer extends CastPlayerBase {
    private static PhotoCastPlayer instance;
    private OnPlayListener listener;

    public interface OnPlayListener {
        void onRotationChanged(int index);

        void onPlayStateChanged(int previousState, int state);

        void onMotion(float x, float y, float z);

        void onSizeChanged(float width, float height);

        void onNext();

        void onPrevious();

        void onAutoPlayChanged(int onOff);
    }

    private PhotoCastPlayer() {
        super("Image");
    }

    public static synchronized PhotoCastPlayer getInstance() {
        if (instance == null) {
            instance = new PhotoCastPlayer();
            // Registered only when the instance is first made, so it is added once.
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
            listener.onPlayStateChanged(previousState, newState);
        }
    }

    /** `229>>rotation>>1|0>>url` (1 = a new picture in the same show). */
    public void playUrl(String url, int rotation, boolean isChange) {
        // Sets the base class's state before sending; release sets it back to 1.
        state = 2;
        CmdCode229 play = new CmdCode229();
        play.firstInt = rotation;
        // E.g. playUrl(u, 90, true) carries rotation 90 and flag 1.
        play.secondInt = isChange ? 1 : 0;
        play.text = url;
        send(play);
    }

    /** Clockwise `180>>1`, counter-clockwise `181>>1`. */
    public void rotate(boolean clockWise) {
        send(clockWise ? new CmdCode180() : new CmdCode181());
    }

    /** Zoom: `236>>scale>>centerX>>centerY`. */
    public void sendMotion(float scale, float centerX, float centerY) {
        CmdCode236 zoom = new CmdCode236();
        // Floats go as text via String.valueOf, e.g. 1.5f becomes "1.5".
        zoom.firstPart = String.valueOf(scale);
        zoom.secondPart = String.valueOf(centerX);
        zoom.thirdPart = String.valueOf(centerY);
        send(zoom);
    }

    /** Move: `237>>dx>>dy`. */
    public void sendSize(int dx, int dy) {
        CmdCode237 move = new CmdCode237();
        move.firstPart = String.valueOf(dx);
        move.secondPart = String.valueOf(dy);
        send(move);
    }

    public void startAutoPlay() {
        send(new CmdCode178());
    }

    public void stopAutoPlay() {
        send(new CmdCode179());
    }

    public void exitPlay() {
        exit();
    }

    /**
     * Changes only the state field; nothing is sent to the TV.
     */
    public void release() {
        state = 1;
    }
}
