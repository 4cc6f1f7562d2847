/*
 * Parcels a night supplement pass with the same slot layout as the half-fare pass. The nullable id
 * and tariffId go behind int markers, the type and class level are written as enum names, and
 * validFrom, validTo and createdAt follow as nested Instant parcelables. writeToParcel and the
 * CREATOR must keep one field order, since the Parcel carries no field names.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalririx.sdk.api.domains.user.ClassLevel;

final class ZvvNightSupplementPassParcel extends $AutoValue_ZvvNightSupplementPass {

    public static final Parcelable.Creator<ZvvNightSupplementPassParcel> CREATOR
            = new Parcelable.Creator<ZvvNightSupplementPassParcel>() {
        @Override
        public ZvvNightSupplementPassParcel createFromParcel(Parcel in) {
            // A 0 marker means a string follows and any other int means null, so a null tariffId
            // consumes only its marker before the type name is read.
            return new ZvvNightSupplementPassParcel(in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    Enum.valueOf(PassType.class, in.readString()),
                    Enum.valueOf(ClassLevel.class, in.readString()),
                    (Instant) in.readParcelable(ZvvNightSupplementPass.class.getClassLoader()),
                    (Instant) in.readParcelable(ZvvNightSupplementPass.class.getClassLoader()),
                    (Instant) in.readParcelable(ZvvNightSupplementPass.class.getClassLoader()));
        }

        @Override
        public ZvvNightSupplementPassParcel[] newArray(int size) {
            return new ZvvNightSupplementPassParcel[size];
        }
    };

    ZvvNightSupplementPassParcel(String id, String tariffId, PassType type, ClassLevel classLevel, Instant validFrom,
                                 Instant validTo, Instant createdAt) {
        super(id, tariffId, type, classLevel, validFrom, validTo, createdAt);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        // The incoming flags are passed on to each nested Instant so the same write options apply
        // to it.
        dest.writeParcelable(validFrom(), flags);
        dest.writeParcelable(validTo(), flags);
        dest.writeParcelable(createdAt(), flags);

    }

    @Override
    public int describeContents() {
        return 0;
    }

}
