/*
 * Parcels a tariff pass, which holds the seven attributes shared by the pass types, on top of the
 * $AutoValue_TariffPassRest base. writeToParcel writes a null-marked id, the tariff id, the type
 * and class level names, and three Instant values; CREATOR reads the same sequence back and calls
 * the constructor. The write order and the read order form the whole format, so both must change
 * together.
 */
package com.zalririx.sdk.internal.adapters.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.PassType;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;

/**
 * Parcelable implementation of {@link TariffPassRest}.
 */
public final class TariffPassRestParcel extends $AutoValue_TariffPassRest {

    /**
     * Android reaches the factory through this public static CREATOR field when it unmarshals a
     * Parcel holding this class.
     */
    public static final Parcelable.Creator<TariffPassRestParcel> CREATOR =
            new Parcelable.Creator<TariffPassRestParcel>() {
                @Override
                public TariffPassRestParcel createFromParcel(Parcel in) {
                    // Reads run left to right through the constructor arguments. For example, a
                    // parcel written from a pass with a null id starts with the marker 1, so the
                    // id becomes null and the next read is the tariff id.
                    TariffPassRestParcel tariffPassRestParcel =
                            new TariffPassRestParcel(
                                    in.readInt() == 0 ? in.readString() : null,
                                    (TariffId) in.readParcelable(TariffPassRest.class.getClassLoader()),
                                    Enum.valueOf(PassType.class, in.readString()),
                                    Enum.valueOf(ClassLevel.class, in.readString()),
                                    (Instant) in.readParcelable(TariffPassRest.class.getClassLoader()),
                                    (Instant) in.readParcelable(TariffPassRest.class.getClassLoader()),
                                    (Instant) in.readParcelable(TariffPassRest.class.getClassLoader())
                            );
                    return tariffPassRestParcel;
                }

                @Override
                public TariffPassRestParcel[] newArray(int size) {
                    return new TariffPassRestParcel[size];
                }
            };

    /**
     * Builds the value from already decoded fields; the superclass receives them unchanged.
     */
    TariffPassRestParcel(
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
        // Marker 1 means no id follows and 0 means an id string does; createFromParcel
        // distinguishes the two cases by testing for 0.
        if (id() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeString(id());
        }
        out.writeParcelable(tariffId(), flags);
        // Stored as enum names, so Enum.valueOf on the reading side depends on the constant still
        // existing under the same name.
        out.writeString(type().name());
        out.writeString(classLevel().name());
        out.writeParcelable(validFrom(), flags);
        out.writeParcelable(validTo(), flags);
        out.writeParcelable(createdAt(), flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents mask is 0.
        return 0;
    }

}
