/*
 * Parcels a half-fare pass info value. The nullable id and tariffId each go behind an int null
 * marker, while the type and class level are written as enum constant names. createFromParcel
 * consumes the same four slots in the same order, so both methods must change together.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalririx.sdk.api.domains.user.ClassLevel;

final class HalfFarePassInfoParcel extends $AutoValue_HalfFarePassInfo {

    public static final Parcelable.Creator<HalfFarePassInfoParcel> CREATOR
            = new Parcelable.Creator<HalfFarePassInfoParcel>() {
        @Override
        public HalfFarePassInfoParcel createFromParcel(Parcel in) {
            // A marker of 0 means a string follows, and any other value yields null without
            // consuming a string. For example, a null id writes only 1, so the next read is
            // already the type name.
            return new HalfFarePassInfoParcel(in.readInt() == 0 ? in.readString() : null,
                    Enum.valueOf(PassType.class, in.readString()),
                    Enum.valueOf(ClassLevel.class, in.readString()),
                    in.readInt() == 0 ? in.readString() : null);
        }

        @Override
        public HalfFarePassInfoParcel[] newArray(int size) {
            return new HalfFarePassInfoParcel[size];
        }
    };

    HalfFarePassInfoParcel(String id, PassType type, ClassLevel classLevel, String tariffId) {
        super(id, type, classLevel, tariffId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The marker is 1 for null and 0 for a present value, matching the readInt() == 0 checks
        // in createFromParcel.
        if (id() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(id());
        }
        dest.writeString(type().name());
        dest.writeString(classLevel().name());

        if (tariffId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(tariffId());
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

}
