package com.zalririx.sdk.api.domains;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The announcement a community shows. The SDK hands it on as the server sends it and reads none of
 * its properties, so none are kept.
 */
public final class Announcement implements Parcelable {

    public static final Parcelable.Creator<Announcement> CREATOR = new Parcelable.Creator<Announcement>() {
        @Override
        public Announcement createFromParcel(Parcel in) {
            return new Announcement();
        }

        @Override
        public Announcement[] newArray(int size) {
            return new Announcement[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
