/*
 * Sends the current player's details to the connected device as a single CmdCode224 message,
 * through one shared instance obtained from getInstance.
 */
package unnamed;

import com.ralsadex.tcastsdk.mediacontroller.bean.PlayerInfo;

public class PlayerInfoReporter extends DeviceListenerBase {

    private static final byte[] lock = new byte[0];
    private static PlayerInfoReporter instance;

    private PlayerInfoReporter() {
    }

    public static PlayerInfoReporter getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PlayerInfoReporter();
                }
            }
        }
        return instance;
    }

    public void reportPlayerInfo(PlayerInfo info, String title) {
        // Copies each PlayerInfo field, plus the caller's title, into the message; when the device
        // is absent, disconnected or not authorized, nothing is sent and info is never read.
        if (this.device != null && this.device.isConnected() && DeviceManager.getInstance().isAuthorized()) {
            CmdCode224 cmdCode224 = new CmdCode224();
            cmdCode224.runType = info.getRunType();
            cmdCode224.playerName = info.getPlayerName();
            cmdCode224.apkUrl = info.getApkUrl();
            cmdCode224.packageName = info.getPackageName();
            cmdCode224.className = info.getClassName();
            cmdCode224.action = info.getAction();
            cmdCode224.title = title;
            cmdCode224.playerType = info.getPlayertype();
            this.device.send(cmdCode224);
        }
    }
}
