/*
 * Turns one URI string into Wi-Fi credentials and device information, read from its query
 * parameters. parse() is the only way to get an instance, because the constructor is private. Each
 * value is decoded by Uri.getQueryParameter, and a missing parameter leaves the matching field
 * null. A URI that is not hierarchical makes getQueryParameter throw
 * UnsupportedOperationException.
 */
package unnamed;

import android.net.Uri;

import com.ralsadex.tcast.connection.model.DeviceInfo;

public class ConnectUriParser {
    private WifiCredentials wifiCredentials;
    private DeviceInfo deviceInfo;

    private ConnectUriParser() {
    }

    public static ConnectUriParser parse(String url) {
        ConnectUriParser parser = new ConnectUriParser();
        Uri uri = Uri.parse(url);
        // Credential keys are bssid, ssid and pwd.
        String bssid = uri.getQueryParameter("bssid");
        String ssid = uri.getQueryParameter("ssid");
        String password = uri.getQueryParameter("pwd");
        WifiCredentials wifiCredentials = new WifiCredentials();
        wifiCredentials.setBssid(bssid);
        wifiCredentials.setSsid(ssid);
        wifiCredentials.setPassword(password);
        parser.setWifiCredentials(wifiCredentials);

        String mac = uri.getQueryParameter("mac");
        String ip = uri.getQueryParameter("ip");
        // The key is matched literally as "protocalversion", so a sender must use that exact
        // spelling.
        String protocolVersion = uri.getQueryParameter("protocalversion");
        String senderName = uri.getQueryParameter("sendername");
        String functionCode = uri.getQueryParameter("functioncode");
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setMac(mac);
        deviceInfo.setIp(ip);
        deviceInfo.setSenderName(senderName);
        deviceInfo.setProtocolVersion(protocolVersion);
        deviceInfo.setFunctionCode(functionCode);
        parser.setDeviceInfo(deviceInfo);
        return parser;
    }

    public WifiCredentials getWifiCredentials() {
        return wifiCredentials;
    }

    public void setWifiCredentials(WifiCredentials wifiCredentials) {
        this.wifiCredentials = wifiCredentials;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
