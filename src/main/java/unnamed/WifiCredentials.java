/*
 * Plain holder for the BSSID, SSID and password that ConnectUriParser.parse reads from a URI; a
 * field is null when its query parameter is absent.
 */
package unnamed;

public class WifiCredentials {
    private String bssid;
    private String ssid;
    private String password;

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
