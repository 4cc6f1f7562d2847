/*
 * Parcels a night supplement pass info. The nullable id, tariffId and tariffName are each written
 * behind an int null marker, while the required type and class level go out as enum names.
 * createFromParcel reads the same five slots in the same order, so both methods must change
 * together.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalririx.sdk.api.domains.user.ClassLevel;

final class ZvvNightSupplementPassInfoParcel extends $AutoValue_ZvvNightSupplementPassInfo {

    public static final Parcelable.Creator<ZvvNightSupplementPassInfoParcel> CREATOR
            = new Parcelable.Creator<ZvvNightSupplementPassInfoParcel>() {
        @Override
        public ZvvNightSupplementPassInfoParcel createFromParcel(Parcel in) {
            // Each nullable slot is one int, followed by a string only when that int is 0. For
            // example, a null id, a present tariffId and a null tariffName produce 1, type, level,
            // 0, tariffId, 1.
            return new ZvvNightSupplementPassInfoParcel(in.readInt() == 0 ? in.readString() : null,
                    Enum.valueOf(PassType.class, in.readString()),
                    Enum.valueOf(ClassLevel.class, in.readString()),
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null );
        }

        @Override
        public ZvvNightSupplementPassInfoParcel[] newArray(int size) {
            return new ZvvNightSupplementPassInfoParcel[size];
        }
    };

    ZvvNightSupplementPassInfoParcel(String id, PassType type, ClassLevel classLevel, String tariffId,
                                     String tariffName) {
        super(id, type, classLevel, tariffId, tariffName);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(id());
        }
        // Type and class level get no marker because the constructor path expects both to be
        // present. Calling name() on a null would throw NullPointerException.
        dest.writeString(type().name());
        dest.writeString(classLevel().name());
        if (tariffId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(tariffId());
        }
        if (tariffName() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(tariffName());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
