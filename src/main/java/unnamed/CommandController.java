/*
 * Routes remote-control actions to the current device as command-code messages and dispatches
 * incoming replies to listeners registered by numeric type. One shared instance comes from
 * getInstance, and the device connection callbacks attach and detach the receive listener. Key
 * presses become CmdCode149 messages with a numeric payload, pointer movement becomes CmdCode151
 * and text becomes CmdCode155. Each is sent only while the device is connected and DeviceManager
 * reports authorization, and is dropped silently otherwise. Incoming text has the form
 * type>>fields and is handed, split, to the PacketListener stored under that type.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CommandController extends DeviceListenerBase {
    private static CommandController instance;
    private static final byte[] lock = new byte[0];
    private static final String TAG = CommandController.class.getSimpleName();
    private Map<String, PacketListener> callbacks = new HashMap<>();
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Splits each incoming message on ">>" and passes every part, the type included, to the
     * listener for that type; messages with fewer than two parts or a non-numeric type are only
     * logged.
     */
    private Device.MessageCallback listener = new Device.MessageCallback() {

        @Override
        public void onReceive(String message) {
            if (message != null) {
                String[] param = message.split(">>");
                if (param.length < 2) {
                    Log.e(TAG, "protocol invalid:length < 2");
                } else {
                    try {
                        int type = Integer.parseInt(param[0]);
                        // Parsing and then turning the number back into a string normalises the
                        // key, so "007>>x" parses to 7 and looks up the listener registered as
                        // "7"; an unregistered type is ignored.
                        PacketListener listener = callbacks.get(type + "");
                        if (listener != null) {
                            listener.handle(param);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "protocol invalid:" + e.getMessage());
                    }
                }
            }
        }
    };

    private CommandController() {
    }

    public static CommandController getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CommandController();
                }
            }
        }
        return instance;
    }

    /**
     * Ready is a separate state from connected; the home key uses it to pick its command.
     */
    private boolean isReady() {
        return (this.device != null && this.device.isReady());
    }

    public void sendPower() {
        this.sendCommand(20);
    }

    public void wakeOnLan(final String mac) {
         // The send runs on its own thread because it does socket I/O, which Android rejects on
         // the main thread; the success flag it returns is discarded.
         new Thread(new Runnable() {
            @Override
             public void run() {
                WakeOnLan.sendWakeOnLan(mac);
             }
        }).start();
    }

    public void sendHome() {
        // The same key maps to two commands: 45 when the device reports ready and 19 otherwise.
        if (isReady()) {
            this.sendCommand(45);
        } else {
            this.sendCommand(19);
        }
    }

    public void sendMenu() {
        this.sendCommand(18);
    }

    public void sendVolumeDown() {
        this.sendCommand(21);
    }

    public void sendVolumeUp() {
        this.sendCommand(22);
    }

    public void sendChannelUp() {
        this.sendCommand(27);
    }

    public void sendChannelDown() {
        this.sendCommand(28);
    }

    public void sendBack() {
        this.sendCommand(16);
    }

    public void sendOk() {
        this.sendCommand(15);
    }

    public void sendUp() {
        this.sendCommand(11);
    }

    public void sendDown() {
        this.sendCommand(12);
    }

    public void sendRight() {
        this.sendCommand(14);
    }

    public void sendLeft() {
        this.sendCommand(13);
    }

    public void sendMouseDoubleClick() {
        this.sendCommand(40);
    }

    public void sendMouseClick() {
        this.sendCommand(39);
    }

    /**
     * Any int can be sent this way; it becomes its decimal string, so 20 is sent as the payload
     * "20".
     */
    public void sendCommand(int command) {
        this.sendMessage(String.valueOf(command));
    }

    private void sendMessage(String payload) {
        // The mouse and text senders use the same guard: without a connected, authorized device
        // the message is dropped with no error.
        if (this.device != null && this.device.isConnected() && DeviceManager.getInstance().isAuthorized()) {
            CmdCode149 cmdCode149 = new CmdCode149();
            cmdCode149.payload = payload;
            this.device.send(cmdCode149);
        }
    }

    public void sendMouseMove(int dx, int dy) {
        if (this.device != null && this.device.isConnected() && DeviceManager.getInstance().isAuthorized()) {
            CmdCode151 cmdCode151 = new CmdCode151();
            cmdCode151.firstInt = dx;
            cmdCode151.secondInt = dy;
            this.device.send(cmdCode151);
        }
    }

    public void sendString(String str) {
        if (this.device != null && this.device.isConnected() && DeviceManager.getInstance().isAuthorized()) {
            CmdCode155 cmdCode155 = new CmdCode155();
            cmdCode155.payload = str;
            this.device.send(cmdCode155);
        }
    }

    @Override
    public void onDeviceConnected(Device device) {
        super.onDeviceConnected(device);
        // Registers on this.device only after super.onDeviceConnected has run, so replies from
        // then on reach the dispatcher above.
        this.device.registerOnReceiveMsgListener(listener);
    }

    @Override
    public void onDeviceDisconnected(Device device) {
        // Unregisters from the device passed in, before the base class handles the disconnect.
        device.unRegisterOnReceiveMsgListener(listener);
        super.onDeviceDisconnected(device);
    }

    void registerPacketListener(int type, PacketListener packetListener) {
        // A later registration for the same type replaces the earlier one.
        callbacks.put(type + "", packetListener);
    }

    interface PacketListener {
        void handle(String[] params);
    }
}
