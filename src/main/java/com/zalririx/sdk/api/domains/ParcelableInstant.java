/*
 * Lets an instant value travel in an Android Parcel as a single long of epoch milliseconds.
 * writeToParcel writes toEpochMilli(), and CREATOR rebuilds the value from readLong() through the
 * same constructor.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableInstant extends InstantValue {

    public static final Parcelable.Creator<ParcelableInstant> CREATOR = new Parcelable.Creator<ParcelableInstant>() {
        @Override
        public ParcelableInstant createFromParcel(Parcel in) {
            return new ParcelableInstant(in.readLong());
        }

        @Override
        public ParcelableInstant[] newArray(int size) {
            return new ParcelableInstant[size];
        }
    };

    ParcelableInstant(long epochMilli) {
        super(epochMilli);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This must be the only value written, because createFromParcel reads exactly one long.
        dest.writeLong(toEpochMilli());
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }
}
