/*
 * Device helpers that find a local IP address and read the app's version name. getLocalIpAddress
 * walks the network interfaces, and at the first non-loopback address it reads the Wi-Fi IP from
 * WifiManager and formats it as a dotted quad. It returns the Wi-Fi string when that differs from
 * the interface address, otherwise the interface address, and null when no non-loopback address is
 * found. A SocketException is rethrown unchecked.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 设备工具
 */

public class DeviceUtil {

    /**
     * 获取当前ip地址
     */
    public static String getLocalIpAddress(Context context) {
        try {
            // getNetworkInterfaces can return null; it is called again to start the loop.
            if (null != NetworkInterface.getNetworkInterfaces()) {
                for (Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        // Only the first non-loopback address is examined, because both branches
                        // below return.
                        if (!inetAddress.isLoopbackAddress()) {
                            WifiManager wifiManager = (WifiManager) context
                                    .getSystemService(Context.WIFI_SERVICE);
                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                            int ipAddress = wifiInfo.getIpAddress();
                            String ipString = "";
                            // 0 means Wi-Fi has no address. ipString then stays "", which differs
                            // from any host address, so "" is returned.
                            if (ipAddress != 0) {
                                ipString = ((ipAddress & 0xff) + "."
                                        + ((ipAddress >> 8) & 0xff) + "."
                                        + ((ipAddress >> 16) & 0xff) + "." + (ipAddress >> 24 & 0xff));
                            }
                            Log.e("DeviceUtil", "obj2>>" + ipString);
                            // When the strings are equal, the else branch returns the same text,
                            // so the result always matches the formatted Wi-Fi string.
                            if (!inetAddress.getHostAddress().toString()
                                    .equals(ipString)) {
                                return ipString;
                            } else {
                                return inetAddress.getHostAddress().toString();
                            }
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            throw new RuntimeException(ex);
        }

        return null;
    }

    /**
     * This app's version name, or "" when it can't be read.
     */
    public static String getAppVersion(android.content.Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
