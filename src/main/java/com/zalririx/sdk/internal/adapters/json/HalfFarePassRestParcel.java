/*
 * Moves a half-fare pass through an Android Parcel as seven values in a fixed order: a null-marked
 * id, the tariff id, the pass type and class level as enum names, and three Instant values.
 * writeToParcel produces that sequence and CREATOR.createFromParcel consumes it in the same order.
 * The two sides must change together, because a shifted read hands the wrong bytes to every later
 * field.
 */
package com.zalririx.sdk.internal.adapters.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.PassType;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;

/**
 * Parcelable implementation of {@link HalfFarePassRest}.
 */
public final class HalfFarePassRestParcel extends HalfFarePassRestValue {

    /**
     * Looked up by name when a Parcel holding this class is unmarshalled, so the field must stay
     * public, static and named CREATOR.
     */
    public static final Parcelable.Creator<HalfFarePassRestParcel> CREATOR =
            new Parcelable.Creator<HalfFarePassRestParcel>() {
                @Override
                public HalfFarePassRestParcel createFromParcel(Parcel in) {
                    // The three Instant reads fill validFrom, validTo and createdAt strictly in
                    // write order. An id marker other than 0 gives a null id without reading a
                    // string.
                    HalfFarePassRestParcel halfFarePassRestParcel =
                            new HalfFarePassRestParcel(
                                    in.readInt() == 0 ? in.readString() : null,
                                    (TariffId) in.readParcelable(HalfFarePassRest.class.getClassLoader()),
                                    Enum.valueOf(PassType.class, in.readString()),
                                    Enum.valueOf(ClassLevel.class, in.readString()),
                                    (Instant) in.readParcelable(HalfFarePassRest.class.getClassLoader()),
                                    (Instant) in.readParcelable(HalfFarePassRest.class.getClassLoader()),
                                    (Instant) in.readParcelable(HalfFarePassRest.class.getClassLoader())
                            );
                    return halfFarePassRestParcel;
                }

                @Override
                public HalfFarePassRestParcel[] newArray(int size) {
                    return new HalfFarePassRestParcel[size];
                }
            };

    /**
     * Passes all seven values to the superclass unchanged and does no checking of its own.
     */
    HalfFarePassRestParcel(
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
        // The marker 1 stands for a null id; 0 is followed by the id string, matching the test for
        // 0 in createFromParcel.
        if (id() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeString(id());
        }
        out.writeParcelable(tariffId(), flags);
        // Enums are stored by name(), so renaming a constant makes older parcels fail in
        // Enum.valueOf; a null value fails here with NullPointerException.
        out.writeString(type().name());
        out.writeString(classLevel().name());
        out.writeParcelable(validFrom(), flags);
        out.writeParcelable(validTo(), flags);
        out.writeParcelable(createdAt(), flags);
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing in the written data holds a file descriptor.
        return 0;
    }

}
