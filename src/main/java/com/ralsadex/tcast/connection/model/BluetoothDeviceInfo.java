package com.ralsadex.tcast.connection.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable device record. state defaults to 0, and the view holder treats 0 as not connected.
 */
public class BluetoothDeviceInfo implements Parcelable {
    private String name;
    private String address;
    private String ipAddress;
    private int state = 0;

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only name, address and ipAddress are written. state is not parcelled.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(address);
        parcel.writeString(ipAddress);
    }

    /**
     * The creator produces DeviceInfo, not BluetoothDeviceInfo, so the reading side must match
     * DeviceInfo's parcel format.
     */
    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Creator() {
        public DeviceInfo createFromParcel(Parcel source) {
            DeviceInfo mDevice = new DeviceInfo(source);
            return mDevice;
        }
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
}
