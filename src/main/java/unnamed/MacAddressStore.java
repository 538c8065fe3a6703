/*
 * Saves and reads one string under MacAddress in the private connectInfo preferences.
 * getMacAddress returns null until a value is saved, and saving uses a synchronous commit.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public class MacAddressStore {

    private Context context;

    public MacAddressStore(Context context) {
        this.context = context;
    }

    public void saveMacAddress(String mac) {
        Log.i("SaveUtil", "saveTVMacAddress mac = "+mac);
        context.getSharedPreferences("connectInfo", Context.MODE_PRIVATE).edit().putString("MacAddress", mac).commit();
    }

    public String getMacAddress() {
        String mac = context.getSharedPreferences("connectInfo", Context.MODE_PRIVATE).getString("MacAddress", null);
        Log.i("SaveUtil", "getTVMacAddress mac = "+mac);
        return mac;
    }
}
