/*
 * Parcels a zone pass, which adds a list of zone id strings to the seven shared pass fields.
 * writeToParcel writes a null-marked id, the tariff id, the type and class level names, three
 * Instant values and the zone list; CREATOR reads the same eight values in the same order. The
 * list is written last, so its element count does not disturb the positions of the fields before
 * it.
 */
package com.zalririx.sdk.internal.adapters.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.PassType;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;

import java.util.List;

/**
 * Parcelable implementation of {@link ZonePassRest}.
 */
public final class ZonePassRestParcel extends $AutoValue_ZonePassRest {

    /**
     * Located by name when a Parcel holding this class is unmarshalled, so it must remain a public
     * static field called CREATOR.
     */
    public static final Parcelable.Creator<ZonePassRestParcel> CREATOR =
            new Parcelable.Creator<ZonePassRestParcel>() {
                @Override
                public ZonePassRestParcel createFromParcel(Parcel in) {
                    // The final readArrayList yields a raw ArrayList that is passed as the List of
                    // zone ids; a null list written earlier is read back as null.
                    ZonePassRestParcel zonePassRestParcel =
                            new ZonePassRestParcel(
                                    in.readInt() == 0 ? in.readString() : null,
                                    (TariffId) in.readParcelable(ZonePassRest.class.getClassLoader()),
                                    Enum.valueOf(PassType.class, in.readString()),
                                    Enum.valueOf(ClassLevel.class, in.readString()),
                                    (Instant) in.readParcelable(ZonePassRest.class.getClassLoader()),
                                    (Instant) in.readParcelable(ZonePassRest.class.getClassLoader()),
                                    (Instant) in.readParcelable(ZonePassRest.class.getClassLoader()),
                                    in.readArrayList(ZonePassRest.class.getClassLoader())
                            );
                    return zonePassRestParcel;
                }

                @Override
                public ZonePassRestParcel[] newArray(int size) {
                    return new ZonePassRestParcel[size];
                }
            };

    /**
     * Forwards the eight values to the superclass without checking them.
     */
    ZonePassRestParcel(
            String id,
            TariffId tariffId,
            PassType type,
            ClassLevel classLevel,
            Instant validFrom,
            Instant validTo,
            Instant createdAt,
            List<String> zoneIds
    ) {
        super(id, tariffId, type, classLevel, validFrom, validTo, createdAt, zoneIds);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes 1 alone for a null id, or 0 followed by the string; only 0 makes the reader read
        // a string.
        if (id() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeString(id());
        }
        out.writeParcelable(tariffId(), flags);
        // Enums travel by name, so a renamed constant makes Enum.valueOf throw when an older
        // parcel is read; a null value throws NullPointerException here.
        out.writeString(type().name());
        out.writeString(classLevel().name());
        out.writeParcelable(validFrom(), flags);
        out.writeParcelable(validTo(), flags);
        out.writeParcelable(createdAt(), flags);
        // writeList stores the size followed by each element, for example 2 and then two strings
        // for a two-zone pass, and stores -1 for a null list.
        out.writeList(zoneIds());
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are part of the written data.
        return 0;
    }

}
