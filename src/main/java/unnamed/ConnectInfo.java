/*
 * Holds one device's IP, MAC, name, type, function code and version behind plain getters and
 * setters, with no checks and no persistence.
 */
package unnamed;

/**
 * Plain holder for the connected device's details that are saved; fields stay null, deviceType 0
 * and connected false until set.
 */
public class ConnectInfo {
    private String ip = null;
    private String mac = null;
    private String deviceName = null;
    private int deviceType;
    private boolean connected = false;
    private String functionCode = null;

    public String getFunctionCode() {
        return functionCode;
    }

    /**
     * The code is stored exactly as given; DeviceFunctionConfig is where such a code is read
     * character by character.
     */
    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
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

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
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

    public int getDeviceType() {
        return deviceType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    private String version;
}
