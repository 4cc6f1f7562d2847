/*
 * Lets a half-fare pass meta travel in an Android Parcel. writeToParcel writes the pass type's
 * enum name as one string, and CREATOR reads that string back and resolves it with Enum.valueOf.
 * The write and the read must stay matched: one string, in the same position.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableHalfFarePassMeta extends $AutoValue_HalfFarePassMeta {

    public static final Parcelable.Creator<ParcelableHalfFarePassMeta> CREATOR = new Parcelable.Creator<ParcelableHalfFarePassMeta>() {
        @Override
        public ParcelableHalfFarePassMeta createFromParcel(Parcel in) {
            // Enum.valueOf throws IllegalArgumentException if the string matches no PassType
            // constant name.
            return new ParcelableHalfFarePassMeta(Enum.valueOf(PassType.class, in.readString()));
        }

        @Override
        public ParcelableHalfFarePassMeta[] newArray(int size) {
            return new ParcelableHalfFarePassMeta[size];
        }
    };

    ParcelableHalfFarePassMeta(PassType type) {
        super(type);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type() is assumed non-null here, because name() is called on it directly.
        dest.writeString(type().name());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
