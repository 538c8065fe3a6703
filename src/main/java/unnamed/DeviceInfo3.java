package unnamed;

/**
 * Plain holder for one found device; fields stay null, port 0 and connected false until set.
 */
public class DeviceInfo3 {
    private String ip = null;
    private String mac = null;
    private String deviceName = null;
    private int port;
    private boolean connected = false;
    private String uuid = null;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setIp(String ip) {
        this.ip = ip;

    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMac() {
        return mac;
    }

    public int getPort() {
        return port;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Declared last but used the same as the other fields; null until setVersion.
     */
    private String version;
}
