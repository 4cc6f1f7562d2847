/*
 * Parcels a half-fare pass. Two nullable strings go behind null markers, the type and class level
 * are written as enum names, and three Instant timestamps follow as nested Parcelables. Reading in
 * createFromParcel mirrors writeToParcel exactly, because the Parcel holds no field names, only
 * positions.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalririx.sdk.api.domains.user.ClassLevel;

final class HalfFarePassParcel extends $AutoValue_HalfFarePass {

    public static final Parcelable.Creator<HalfFarePassParcel> CREATOR
            = new Parcelable.Creator<HalfFarePassParcel>() {
        @Override
        public HalfFarePassParcel createFromParcel(Parcel in) {
            return new HalfFarePassParcel(in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    Enum.valueOf(PassType.class, in.readString()),
                    Enum.valueOf(ClassLevel.class, in.readString()),
                    (Instant) in.readParcelable(HalfFarePass.class.getClassLoader()),
                    (Instant) in.readParcelable(HalfFarePass.class.getClassLoader()),
                    (Instant) in.readParcelable(HalfFarePass.class.getClassLoader()));
        }

        @Override
        public HalfFarePassParcel[] newArray(int size) {
            return new HalfFarePassParcel[size];
        }
    };

    HalfFarePassParcel(String id, String tariffId, PassType type, ClassLevel classLevel, Instant validFrom,
                       Instant validTo, Instant createdAt) {
        super(id, tariffId, type, classLevel, validFrom, validTo, createdAt);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 0 followed by the string when id is present, or a lone 1 when it is null; the
        // reader depends on exactly this shape.
        if (id() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(id());
        }
        if (tariffId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(tariffId());
        }
        dest.writeString(type().name());
        dest.writeString(classLevel().name());
        // The timestamps are written in validFrom, validTo, createdAt order, the same order in
        // which the constructor arguments are read back.
        dest.writeParcelable(validFrom(), flags);
        dest.writeParcelable(validTo(), flags);
        dest.writeParcelable(createdAt(), flags);

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
