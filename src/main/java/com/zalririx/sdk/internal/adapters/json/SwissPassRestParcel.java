/*
 * Parcels a pass that carries one extra CkmNumber after the fields shared with the other pass
 * types. writeToParcel emits a null-marked id, the tariff id, the type and class level by enum
 * name, three Instant values and the CkmNumber. createFromParcel reads them in the same order and
 * passes them to the package-private constructor. Because the CkmNumber is written last, anything
 * added after it must also be read after it.
 */
package com.zalririx.sdk.internal.adapters.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalririx.sdk.api.domains.CkmNumber;
import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.PassType;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;

/**
 * Parcelable implementation of {@link SwissPassRest}.
 */
public final class SwissPassRestParcel extends SwissPassRestValue {

    /**
     * Used when a Parcel holding this class is unmarshalled; that lookup goes by the public static
     * field named CREATOR.
     */
    public static final Parcelable.Creator<SwissPassRestParcel> CREATOR =
            new Parcelable.Creator<SwissPassRestParcel>() {
                @Override
                public SwissPassRestParcel createFromParcel(Parcel in) {
                    // Every readParcelable call uses the class loader of SwissPassRest, which must
                    // be able to load TariffId, Instant and CkmNumber. An id marker of 0 is the
                    // only value that makes a string follow.
                    SwissPassRestParcel swissPassRestParcel =
                            new SwissPassRestParcel(
                                    in.readInt() == 0 ? in.readString() : null,
                                    (TariffId) in.readParcelable(SwissPassRest.class.getClassLoader()),
                                    Enum.valueOf(PassType.class, in.readString()),
                                    Enum.valueOf(ClassLevel.class, in.readString()),
                                    (Instant) in.readParcelable(SwissPassRest.class.getClassLoader()),
                                    (Instant) in.readParcelable(SwissPassRest.class.getClassLoader()),
                                    (Instant) in.readParcelable(SwissPassRest.class.getClassLoader()),
                                    (CkmNumber) in.readParcelable(SwissPassRest.class.getClassLoader())
                            );
                    return swissPassRestParcel;
                }

                @Override
                public SwissPassRestParcel[] newArray(int size) {
                    return new SwissPassRestParcel[size];
                }
            };

    /**
     * Hands the eight values to the superclass as given.
     */
    SwissPassRestParcel(
            String id,
            TariffId tariffId,
            PassType type,
            ClassLevel classLevel,
            Instant validFrom,
            Instant validTo,
            Instant createdAt,
            CkmNumber ckmNumber
    ) {
        super(id, tariffId, type, classLevel, validFrom, validTo, createdAt, ckmNumber);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes 1 alone for a missing id, or 0 then the id, so that a null id comes back as null
        // rather than being lost.
        if (id() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeString(id());
        }
        out.writeParcelable(tariffId(), flags);
        // The enums are encoded as constant names; a null type or class level throws
        // NullPointerException here.
        out.writeString(type().name());
        out.writeString(classLevel().name());
        out.writeParcelable(validFrom(), flags);
        out.writeParcelable(validTo(), flags);
        out.writeParcelable(createdAt(), flags);
        // Written as a Parcelable, so the CkmNumber's own writeToParcel decides its layout; it is
        // read back last in createFromParcel.
        out.writeParcelable(ckmNumber(), flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
