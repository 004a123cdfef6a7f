/*
 * A Parcelable that holds only the access token. writeToParcel writes that token as a single
 * string and CREATOR reads one string back, so the two must stay in step if fields are added. The
 * constructor is private, so outside code gets instances only through CREATOR.
 */
package com.letv.tvos.intermodal.login.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user as the intermodal service sends it: the access token the other calls take.
 */
public class UserInfo implements Parcelable {

    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in.readString());
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    private final String accessToken;

    private UserInfo(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
    }
}
