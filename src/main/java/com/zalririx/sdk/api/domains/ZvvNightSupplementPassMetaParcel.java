/*
 * Parcels a night supplement pass meta whose only state is its pass type, written as the enum
 * constant name and restored with Enum.valueOf.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;
import android.os.Parcelable;

final class ZvvNightSupplementPassMetaParcel extends $AutoValue_ZvvNightSupplementPassMeta {

    public static final Parcelable.Creator<ZvvNightSupplementPassMetaParcel> CREATOR
            = new Parcelable.Creator<ZvvNightSupplementPassMetaParcel>() {
        @Override
        public ZvvNightSupplementPassMetaParcel createFromParcel(Parcel in) {
            // An unknown name makes Enum.valueOf throw IllegalArgumentException, and a null string
            // makes it throw NullPointerException.
            return new ZvvNightSupplementPassMetaParcel(Enum.valueOf(PassType.class, in.readString()));
        }

        @Override
        public ZvvNightSupplementPassMetaParcel[] newArray(int size) {
            return new ZvvNightSupplementPassMetaParcel[size];
        }
    };

    ZvvNightSupplementPassMetaParcel(PassType type) {
        super(type);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type().name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
