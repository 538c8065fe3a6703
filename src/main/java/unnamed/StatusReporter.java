/*
 * Reports a status string to the connected device as a CmdCode238 message tagged with its type,
 * through one shared instance from getInstance.
 */
package unnamed;

public class StatusReporter extends DeviceListenerBase {

    private static StatusReporter instance;
    private static final byte[] lock = new byte[0];

    private StatusReporter() {
    }

    public static StatusReporter getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new StatusReporter();
                }
            }
        }
        return instance;
    }

    public void reportStatus(int statusType, String status) {
        if (this.device != null && this.device.isConnected() && DeviceManager.getInstance().isAuthorized()) {
            CmdCode238 cmdCode238 = new CmdCode238();
            // Only types 0, 1 and 2 are sent, with the type as a decimal string in firstPart and
            // the status in secondPart; type 1 with "on" gives firstPart "1" and secondPart "on".
            // Any other type, or a missing or unauthorized device, sends nothing.
            switch (statusType) {
                case 0:
                    cmdCode238.firstPart = "0";
                    cmdCode238.secondPart = status;
                    device.send(cmdCode238);
                    break;
                case 1:
                    cmdCode238.firstPart = "1";
                    cmdCode238.secondPart = status;
                    device.send(cmdCode238);
                    break;
                case 2:
                    cmdCode238.firstPart = "2";
                    cmdCode238.secondPart = status;
                    device.send(cmdCode238);
                    break;
                default:
                    break;
            }
        }
    }

}
