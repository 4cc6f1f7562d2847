/*
 * Lets a community id travel through an Android Parcel: writeToParcel writes its single string,
 * and CREATOR rebuilds the object from that string.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableCommunityId extends BaseCommunityId {

    public static final Parcelable.Creator<ParcelableCommunityId> CREATOR = new Parcelable.Creator<ParcelableCommunityId>() {
        @Override
        public ParcelableCommunityId createFromParcel(Parcel parcel) {
            // Reads back the one string written by writeToParcel. The base constructor rejects
            // null, so a value written this way is never null on reading.
            return new ParcelableCommunityId(parcel.readString());
        }

        @Override
        public ParcelableCommunityId[] newArray(int size) {
            return new ParcelableCommunityId[size];
        }
    };

    ParcelableCommunityId(String value) {
        super(value);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(value());
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
