/*
 * Parcels a night supplement pass, which holds exactly the seven attributes shared by the pass
 * types. writeToParcel emits a null-marked id, the tariff id, the type and class level as enum
 * names, and three Instant values; CREATOR.createFromParcel reads that sequence back and passes it
 * to the package-private constructor. The format is positional, so the write method and the reader
 * must change in step.
 */
package com.zalririx.sdk.internal.adapters.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.PassType;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;

/**
 * Parcelable implementation of {@link ZvvNightSupplementPassRest}.
 */
final class ZvvNightSupplementPassRestParcel extends $AutoValue_ZvvNightSupplementPassRest {

    /**
     * Android reaches this factory through the public static CREATOR field when it unmarshals a
     * Parcel holding this class.
     */
    public static final Parcelable.Creator<ZvvNightSupplementPassRestParcel> CREATOR =
            new Parcelable.Creator<ZvvNightSupplementPassRestParcel>() {
                @Override
                public ZvvNightSupplementPassRestParcel createFromParcel(Parcel in) {
                    // Arguments are read left to right in write order. An id marker other than 0
                    // gives a null id and no string read, and an unknown enum name makes
                    // Enum.valueOf throw IllegalArgumentException.
                    ZvvNightSupplementPassRestParcel zvvNightSupplementPassRestParcel =
                            new ZvvNightSupplementPassRestParcel(
                                    in.readInt() == 0 ? in.readString() : null,
                                    (TariffId) in.readParcelable(ZvvNightSupplementPassRest.class.getClassLoader()),
                                    Enum.valueOf(PassType.class, in.readString()),
                                    Enum.valueOf(ClassLevel.class, in.readString()),
                                    (Instant) in.readParcelable(ZvvNightSupplementPassRest.class.getClassLoader()),
                                    (Instant) in.readParcelable(ZvvNightSupplementPassRest.class.getClassLoader()),
                                    (Instant) in.readParcelable(ZvvNightSupplementPassRest.class.getClassLoader())
                            );
                    return zvvNightSupplementPassRestParcel;
                }

                @Override
                public ZvvNightSupplementPassRestParcel[] newArray(int size) {
                    return new ZvvNightSupplementPassRestParcel[size];
                }
            };

    /**
     * The superclass receives all seven values unchanged.
     */
    ZvvNightSupplementPassRestParcel(
            String id,
            TariffId tariffId,
            PassType type,
            ClassLevel classLevel,
            Instant validFrom,
            Instant validTo,
            Instant createdAt
    ) {
        super(id, tariffId, type, classLevel, validFrom, validTo, createdAt);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Marker 1 encodes a missing id; marker 0 is followed by the id so that it can be told
        // apart from a missing one.
        if (id() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeString(id());
        }
        out.writeParcelable(tariffId(), flags);
        // name() is called on type and classLevel, so a null value in either throws
        // NullPointerException before the Instant values are written.
        out.writeString(type().name());
        out.writeString(classLevel().name());
        out.writeParcelable(validFrom(), flags);
        out.writeParcelable(validTo(), flags);
        out.writeParcelable(createdAt(), flags);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the written data holds no file descriptors.
        return 0;
    }

}
