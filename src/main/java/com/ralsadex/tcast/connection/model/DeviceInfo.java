/*
 * Holds one TV's address, MAC, name, protocol version and function code as plain strings, and lets
 * Android pass it between screens as a Parcelable. writeToParcel and the Parcel constructor move
 * the five fields in the same order. That order must stay identical in both, or the fields land in
 * the wrong slots.
 */
package com.ralsadex.tcast.connection.model;

/**
 * A TV read from a QR code or picked from a list: its address, name, protocol and functions.
 */
public class DeviceInfo implements android.os.Parcelable {
    private String ip;
    private String mac;
    private String name;
    private String protocolVersion;
    private String functionCode;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }

    /**
     * Writes the same name field as setName, so whichever of the two is called last wins.
     */
    public void setSenderName(String senderName) {
        this.name = senderName;
    }

    public DeviceInfo() {
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them: ip, mac, name, protocolVersion,
     * functionCode.
     */
    protected DeviceInfo(android.os.Parcel in) {
        ip = in.readString();
        mac = in.readString();
        name = in.readString();
        protocolVersion = in.readString();
        functionCode = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(ip);
        dest.writeString(mac);
        dest.writeString(name);
        dest.writeString(protocolVersion);
        dest.writeString(functionCode);
    }

    /**
     * Android uses this creator to rebuild instances, for example when a DeviceInfo is read back
     * from an Intent extra.
     */
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(android.os.Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
}
