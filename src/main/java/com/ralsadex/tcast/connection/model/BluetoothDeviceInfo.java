/*
 * Parcelable holder for a Bluetooth device's name, address, IP address and an int state, so it can
 * be passed through a Parcel. Only name and state have getters, and there are no setters besides
 * the parcel constructor.
 */
package com.ralsadex.tcast.connection.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BluetoothDeviceInfo implements Parcelable {
    private String name;
    private String address;
    private String ipAddress;
    /**
     * Defaults to 0. BluetoothDeviceViewHolder shows a progress bar for 1, the success label for
     * 2, and the R.string.getWfifi label for 0 or any other value.
     */
    private int state = 0;

    public BluetoothDeviceInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other would shift every value.
     */
    private BluetoothDeviceInfo(Parcel source) {
        name = source.readString();
        address = source.readString();
        ipAddress = source.readString();
        state = source.readInt();
    }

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

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(address);
        parcel.writeString(ipAddress);
        parcel.writeInt(state);
    }

    /**
     * Android's Parcelable mechanism looks up a public static field named CREATOR to rebuild
     * instances.
     */
    public static final Parcelable.Creator<BluetoothDeviceInfo> CREATOR = new Creator<BluetoothDeviceInfo>() {
        public BluetoothDeviceInfo createFromParcel(Parcel source) {
            return new BluetoothDeviceInfo(source);
        }
        public BluetoothDeviceInfo[] newArray(int size) {
            return new BluetoothDeviceInfo[size];
        }
    };
}
