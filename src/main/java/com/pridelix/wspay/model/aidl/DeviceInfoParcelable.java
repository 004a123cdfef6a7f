/*
 * Wraps a string-to-string HashMap for passing through a Parcel. writeToParcel writes the map with
 * writeMap, and the CREATOR builds a new instance through the Parcel constructor, which reads it
 * back with readHashMap.
 */
package com.pridelix.wspay.model.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class DeviceInfoParcelable implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    private HashMap<String, String> dataMap;


    /**
     * Leaves dataMap null, so getDataMap returns null until an instance is rebuilt from a Parcel.
     */
    public DeviceInfoParcelable() {
    }

    public DeviceInfoParcelable(Parcel in) {
        // Uses HashMap's class loader to rebuild the entries; plain String keys and values need
        // nothing more.
        dataMap = in.readHashMap(HashMap.class.getClassLoader());
    }

    public static final Parcelable.Creator<DeviceInfoParcelable> CREATOR
            = new Parcelable.Creator<DeviceInfoParcelable>() {
        @Override
        public DeviceInfoParcelable createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        public DeviceInfoParcelable readFromParcel(Parcel in) {
            return new DeviceInfoParcelable(in);
        }

        @Override
        public DeviceInfoParcelable[] newArray(int size) {
            return createArray(size);
        }

        public DeviceInfoParcelable[] createArray(int size) {
            return new DeviceInfoParcelable[size];
        }
    };

    public HashMap<String, String> getDataMap() {
        return dataMap;
    }

    @Override
    public String toString() {
        return "dataMap = " + dataMap;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay paired with readHashMap in the Parcel constructor, which reads the same map
        // back.
        dest.writeMap(dataMap);
    }
}
