/*
 * Registers its receiver on each device that connects, splits incoming lines into a numeric code
 * and the remaining text for one listener, and sends outgoing text as a message carrying a command
 * code.
 */
package unnamed;

/**
 * The service's message channel to the connected TV: sends "code>>msg" and hands each received
 * line on split at its first ">>".
 */
public class MsgClient extends DeviceListenerBase {
    public interface OnMsgReceiveListener {
        void onMessage(int code, String rest);

        void onDisconnect();
    }

    private OnMsgReceiveListener listener;

    private final Device.MessageCallback receiver = new Device.MessageCallback() {
        @Override
        public void onReceive(String line) {
            // Read once so a listener cleared on another thread between the check and the call
            // can't cause a NullPointerException.
            OnMsgReceiveListener l = listener;
            if (l == null || line == null) {
                return;
            }
            int split = line.indexOf(">>");
            // E.g. "12>>a>>b" gives code 12 and rest "a>>b"; "7" with no separator gives 7 and "".
            String code = split < 0 ? line : line.substring(0, split);
            String rest = split < 0 ? "" : line.substring(split + 2);
            try {
                // A code that isn't a whole number drops the line silently.
                l.onMessage(Integer.parseInt(code.trim()), rest);
            } catch (NumberFormatException ignored) {
            }
        }
    };

    public void setOnMSGReceiveListener(OnMsgReceiveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDeviceConnected(Device device) {
        super.onDeviceConnected(device);
        device.registerOnReceiveMsgListener(receiver);
    }

    @Override
    public void onDeviceDisconnected(Device device) {
        device.unRegisterOnReceiveMsgListener(receiver);
        // Cleared here rather than through super, so send returns false from now on.
        this.device = null;
        if (listener != null) {
            listener.onDisconnect();
        }
    }

    public boolean send(int code, final String msg) {
        // Read once so a disconnect during this call can't null it mid-way.
        Device target = device;
        if (target == null || !target.isConnected()) {
            return false;
        }
        final int cmd = code;
        return target.send(new Device.Message() {
            {
                // Set in the anonymous message's instance initializer; send(5, "on") produces
                // "5>>on".
                cmdCode = cmd;
            }

            @Override
            public String toCommandString() {
                return cmdCode + ">>" + msg;
            }
        });
    }
}
