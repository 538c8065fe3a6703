/*
 * Relays a capture flow from the device to a single ShotCallback. startListening registers the
 * receive listener and sends a CmdCode225 request. Incoming messages of type 225 are decoded by
 * their action field into request, result, pause and resume callbacks. setCallback must be called
 * before messages arrive, since dispatch invokes the callback directly, and a disconnect removes
 * the listener.
 */
package unnamed;

import android.util.Log;

public class ShotController extends DeviceListenerBase {

    private static ShotController instance;
    private static final byte[] lock = new byte[0];
    private ShotCallback callback;
    private Device.MessageCallback listener = new Device.MessageCallback() {

        @Override
        public void onReceive(String message) {
            dispatchMessage(message);
        }
    };

    private ShotController() {
    }

    private void dispatchMessage(String message) {
        if (message != null) {
            String[] params = message.split(">>");
            // A message needs at least a type and an action; shorter ones are dropped without
            // logging.
            if (params.length < 2) {
                // 数据不合法
                return;
            }
            try {
                int type = Integer.valueOf(params[0]);
                // Only type 225 is handled, and other types reach the empty default. A non-numeric
                // type or action throws NumberFormatException, which the catch below logs.
                switch (type) {
                case 225:
                    int action = Integer.valueOf(params[1]);
                    switch (action) {
                    case 0:
                        String picPath = null;
                        // Action 0 carries the picture path as the third field, so
                        // "225>>0>>/x.jpg" yields "/x.jpg"; without that field onResult is not
                        // called.
                        if (params.length > 2) {
                            picPath = params[2];
                            this.callback.onResult(picPath);
                        }
                        break;
                    case 1:
                        this.callback.onPause();
                        break;
                    case 2:
                        this.callback.onResume();
                        break;
                    case 3:
                        this.callback.onRequest();
                        break;
                    }
                    break;
                default:
                }
            } catch (Exception e) {
                Log.e("TCLShotPicProxy", "protocol invalid:" + e.getMessage());
            }
        }
    }

    public static ShotController getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ShotController();
                }
            }
        }
        return instance;
    }

    public void startListening() {
        if (this.device != null && this.device.isConnected() && DeviceManager.getInstance().isAuthorized()) {
            // The listener is registered before the request goes out, so the reply already has a
            // receiver when it arrives.
            device.registerOnReceiveMsgListener(listener);
            CmdCode225 cmdCode225 = new CmdCode225();
            this.device.send(cmdCode225);
        }
    }

    @Override
    public void onDeviceDisconnected(Device device) {
        super.onDeviceDisconnected(device);
        // Unregisters from this.device as it stands after the base class has handled the
        // disconnect.
        if (listener != null && this.device != null) {
            this.device.unRegisterOnReceiveMsgListener(listener);
        }
    }

    public void setCallback(ShotCallback callback) {
        this.callback = callback;
    }

    public interface ShotCallback {
        public void onRequest();
        public void onResult(String path);
        public void onPause();
        public void onResume();
    }
}
