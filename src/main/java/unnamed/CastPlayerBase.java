package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * What the three cast players share: commands sent over the TV link (only while connected and
 * authorized) and the TV's state lines `133>>Type>>state[>>posMs>>durMs>>index]`, handed on the
 * main thread to the player of that media type.
 */
abstract class CastPlayerBase extends DeviceListenerBase {
    private final String mediaType;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The TV's last reported state (2 while a play request waits for its answer). */
    protected int state = -1;
    protected int position;
    protected int duration;
    private final Device.MessageCallback receiver = new Device.MessageCallback() {
        @Override
        public void onReceive(String line) {
            // With mediaType "M", "133>>M>>3>>5000>>60000" gives state 3, position 5000, duration
            // 60000 and index -1.
            final String[] fields = line.split(">>");
            // Other codes, other media types and lines without a state field are ignored.
            if (fields.length < 3 || !"133".equals(fields[0]) || !mediaType.equals(fields[1])) {
                return;
            }
            // Parsing runs on the reading thread; the fields and onTvState change only on the main
            // thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int previous = state;
                    state = NumberUtil.parseInt(fields[2]);
                    // Position and duration keep their old values unless both are present.
                    if (fields.length > 4) {
                        position = NumberUtil.parseInt(fields[3]);
                        duration = NumberUtil.parseInt(fields[4]);
                    }
                    onTvState(previous, state, fields.length > 5 ? NumberUtil.parseInt(fields[5]) : -1);
                }
            });
        }
    };

    CastPlayerBase(String mediaType) {
        this.mediaType = mediaType;
    }

    /** The TV reported a state (index -1 when the line has none). */
    protected abstract void onTvState(int previousState, int newState, int index);

    @Override
    public void onDeviceConnected(Device device) {
        super.onDeviceConnected(device);
        // Device ignores a repeat registration of the same callback.
        device.registerOnReceiveMsgListener(receiver);
    }

    @Override
    public void onDeviceDisconnected(Device device) {
        super.onDeviceDisconnected(device);
        device.unRegisterOnReceiveMsgListener(receiver);
    }

    protected void send(Device.Message message) {
        // Commands are dropped without notice when not connected or not authorized.
        if (device != null && device.isConnected() && DeviceManager.getInstance().isAuthorized()) {
            device.send(message);
        }
    }

    public boolean isPlaying() {
        return state == 3;
    }

    public int getCurrentPosition() {
        return position;
    }

    public int getDuration() {
        return duration;
    }

    public void pause() {
        send(new CmdCode138());
    }

    public void resume() {
        send(new CmdCode139());
    }

    public void stop() {
        send(new CmdCode135());
    }

    public void seekTo(int millis) {
        CmdCode235 seek = new CmdCode235();
        seek.payload = String.valueOf(millis);
        send(seek);
    }

    /** Tells the TV to leave this player. */
    public void exit() {
        CmdCode133 exit = new CmdCode133();
        exit.payload = mediaType + ">>0";
        send(exit);
    }
}
