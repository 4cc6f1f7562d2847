/*
 * Carries a generic pass across Android Parcels: writeToParcel flattens its nine attributes into a
 * fixed sequence, and CREATOR.createFromParcel reads them back in that same order to rebuild an
 * instance through the package-private constructor. The id is preceded by an int marker so that a
 * null id survives the round trip. Enums travel as their constant names, and the nested domain
 * types are written as Parcelables. Parcel fields carry no names, so any change to the write order
 * must be mirrored in the reader.
 */
package com.zalririx.sdk.internal.adapters.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.PassType;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;

/**
 * Parcelable implementation of {@link GenericPassRest}.
 */
final class GenericPassRestParcel extends GenericPassRestValue {

    /**
     * Android finds this through the public static field named CREATOR when a Parcel holding this
     * class is unmarshalled, so the field's name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<GenericPassRestParcel> CREATOR =
            new Parcelable.Creator<GenericPassRestParcel>() {
                @Override
                public GenericPassRestParcel createFromParcel(Parcel in) {
                    // Java evaluates constructor arguments left to right, which is what keeps
                    // these reads aligned with the writes. A marker of 0 means an id string
                    // follows; any other marker yields null and consumes no string. Enum.valueOf
                    // throws IllegalArgumentException if a stored name is no longer a constant of
                    // the enum.
                    GenericPassRestParcel genericPassRestParcel =
                            new GenericPassRestParcel(
                                    in.readInt() == 0 ? in.readString() : null,
                                    (TariffId) in.readParcelable(GenericPassRest.class.getClassLoader()),
                                    Enum.valueOf(PassType.class, in.readString()),
                                    Enum.valueOf(ClassLevel.class, in.readString()),
                                    (Instant) in.readParcelable(GenericPassRest.class.getClassLoader()),
                                    (Instant) in.readParcelable(GenericPassRest.class.getClassLoader()),
                                    (Instant) in.readParcelable(GenericPassRest.class.getClassLoader()),
                                    in.readString(),
                                    in.readString()
                            );
                    return genericPassRestParcel;
                }

                @Override
                public GenericPassRestParcel[] newArray(int size) {
                    return new GenericPassRestParcel[size];
                }
            };

    /**
     * Package-private, so instances come from CREATOR or from code in this package; the values go
     * straight to the superclass with no checks here.
     */
    GenericPassRestParcel(
            String id,
            TariffId tariffId,
            PassType type,
            ClassLevel classLevel,
            Instant validFrom,
            Instant validTo,
            Instant createdAt,
            String metaId,
            String displayName
    ) {
        super(id, tariffId, type, classLevel, validFrom, validTo, createdAt, metaId, displayName);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A null id is written as the marker 1 alone, and a present id as 0 followed by the
        // string; the reader tests for 0, so these two values must stay paired.
        if (id() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeString(id());
        }
        out.writeParcelable(tariffId(), flags);
        // Calling name() dereferences the value, so a null type or classLevel throws
        // NullPointerException at this point rather than writing a partial record.
        out.writeString(type().name());
        out.writeString(classLevel().name());
        out.writeParcelable(validFrom(), flags);
        out.writeParcelable(validTo(), flags);
        out.writeParcelable(createdAt(), flags);
        out.writeString(metaId());
        out.writeString(displayName());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

}
