/*
 * Holds what the phone knows about one TV: its address and name, type and version data, and
 * whether it is connected. Every field is set and read through plain accessors with no checks, so
 * any field not yet filled stays null, 0 or false.
 */
package unnamed;

/**
 * A TV as the phone knows it: found by discovery, completed by the handshake.
 */
public class ClientInfo {
    private String name;
    private String ip;
    /**
     * An int code, unlike the string clientType; this class fixes no set of values for either.
     */
    private int deviceType;
    /**
     * Kept as a raw string; nothing here parses it.
     */
    private String functionCode;
    private String protocolVersion;
    /**
     * Only a flag set by callers; this class opens and watches no connection.
     */
    private boolean connected;
    /**
     * Two MACs, mac and bluetoothMac, are kept separately, both as unchecked strings.
     */
    private String mac;
    private String bluetoothMac;
    private String clientType;
    private String tvDeviceNum;
    /**
     * The version code and name are both strings, so they compare as text, not as numbers, unless
     * parsed first.
     */
    private String appVersionCode;
    private String appVersionName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getBluetoothMac() {
        return bluetoothMac;
    }

    public void setBluetoothMac(String bluetoothMac) {
        this.bluetoothMac = bluetoothMac;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getTvDeviceNum() {
        return tvDeviceNum;
    }

    public void setTvDeviceNum(String tvDeviceNum) {
        this.tvDeviceNum = tvDeviceNum;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }
}
