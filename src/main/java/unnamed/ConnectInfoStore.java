/*
 * Reads and writes the device's name, IP, type and Bluetooth MAC in the private SharedPreferences
 * file "connectInfo", fetching it again from the stored Context on every call. The name and IP
 * reads return null when nothing has been saved, and each setter commits before it returns. A null
 * Context makes every later call throw NullPointerException.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class ConnectInfoStore {
    Context context = null;

    public ConnectInfoStore(Context context) {
        this.context = context;
    }

    public String getDeviceName() {
        SharedPreferences share =
                this.context.getSharedPreferences("connectInfo", Context.MODE_PRIVATE);

        // "DeveName" must match the key that setDeviceName writes; changing one key without the
        // other makes saved names unreadable.
        return share.getString("DeveName", null);
    }

    public String getDeviceIp() {
        SharedPreferences share =
                this.context.getSharedPreferences("connectInfo", Context.MODE_PRIVATE);

        return share.getString("DeviceIp", null);
    }

    public boolean setDeviceIp(String ip) {
        SharedPreferences share =
                this.context.getSharedPreferences("connectInfo", Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putString("DeviceIp", ip);
        // commit writes synchronously on the calling thread, and its boolean result is ignored, so
        // every setter returns true even when the write fails.
        editor.commit();
        return true;
    }

    public boolean setDeviceName(String deviceName) {
        SharedPreferences share =
                this.context.getSharedPreferences("connectInfo", Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putString("DeveName", deviceName);
        editor.commit();
        return true;
    }

    public boolean setDeviceType(int deviceType) {
        SharedPreferences share =
                this.context.getSharedPreferences("connectInfo", Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putInt("DeviceType", deviceType);
        editor.commit();
        return true;
    }

    public boolean setBluetoothMac(String mac) {
        SharedPreferences share =
                this.context.getSharedPreferences("connectInfo", Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putString("bluetoothMac", mac);
        editor.commit();
        return true;
    }
}
