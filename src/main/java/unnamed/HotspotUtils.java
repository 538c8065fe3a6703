/*
 * Asks the Wi-Fi service by reflection whether the phone's hotspot is on and, when it is, caches
 * the hotspot's network name for later reads through getHotspotSsid.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * The phone's own Wi-Fi hotspot: whether it is on, and its name.
 */
public class HotspotUtils {
    /**
     * Shared by all callers and set only while the hotspot is seen on, so once it goes off the
     * last name read stays.
     */
    private static String hotspotSsid;

    public static boolean isWifiApOpen(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            // Looked up by name at run time; if any lookup or call throws, the catch reports the
            // hotspot as off.
            Method method = manager.getClass().getMethod("isWifiApEnabled");
            boolean on = (Boolean) method.invoke(manager);
            if (on) {
                Method config = manager.getClass().getMethod("getWifiApConfiguration");
                Object apConfig = config.invoke(manager);
                hotspotSsid = apConfig == null ? null : (String) apConfig.getClass().getField("SSID").get(apConfig);
            }
            return on;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getHotspotSsid() {
        return hotspotSsid;
    }
}
