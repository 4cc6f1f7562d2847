/*
 * Parcels a card pass, which adds a card number, a list of names and a user image id to the shared
 * pass fields. writeToParcel writes ten values in a fixed order: a null-marked id, the tariff id,
 * the type and class level as enum names, three Instant values, the number string, the name list
 * and the ImageId. CREATOR.createFromParcel consumes them in that order. The list and the trailing
 * Parcelable come last, so any change there moves the positions of everything written after it.
 */
package com.zalririx.sdk.internal.adapters.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalririx.sdk.api.domains.ImageId;
import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.PassType;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;

import java.util.List;

/**
 * Parcelable implementation of {@link VvvCardPassRest}.
 */
public final class VvvCardPassRestParcel extends $AutoValue_VvvCardPassRest {

    /**
     * Android resolves this public static CREATOR field by name when it unmarshals a Parcel
     * holding this class.
     */
    public static final Parcelable.Creator<VvvCardPassRestParcel> CREATOR =
            new Parcelable.Creator<VvvCardPassRestParcel>() {
                @Override
                public VvvCardPassRestParcel createFromParcel(Parcel in) {
                    // readArrayList returns a raw ArrayList whose elements are read back with the
                    // given class loader; it is passed unchecked as a List of String. A null list
                    // written by writeList comes back as null. The number string goes through
                    // writeString and readString, so null is preserved as well.
                    VvvCardPassRestParcel vvvCardPassRestParcel =
                            new VvvCardPassRestParcel(
                                    in.readInt() == 0 ? in.readString() : null,
                                    (TariffId) in.readParcelable(VvvCardPassRest.class.getClassLoader()),
                                    Enum.valueOf(PassType.class, in.readString()),
                                    Enum.valueOf(ClassLevel.class, in.readString()),
                                    (Instant) in.readParcelable(VvvCardPassRest.class.getClassLoader()),
                                    (Instant) in.readParcelable(VvvCardPassRest.class.getClassLoader()),
                                    (Instant) in.readParcelable(VvvCardPassRest.class.getClassLoader()),
                                    in.readString(),
                                    in.readArrayList(VvvCardPassRest.class.getClassLoader()),
                                    (ImageId) in.readParcelable(VvvCardPassRest.class.getClassLoader())
                            );
                    return vvvCardPassRestParcel;
                }

                @Override
                public VvvCardPassRestParcel[] newArray(int size) {
                    return new VvvCardPassRestParcel[size];
                }
            };

    /**
     * Package-private; the ten values are forwarded to the superclass unchanged.
     */
    VvvCardPassRestParcel(
            String id,
            TariffId tariffId,
            PassType type,
            ClassLevel classLevel,
            Instant validFrom,
            Instant validTo,
            Instant createdAt,
            String number,
            List<String> dominoNames,
            ImageId userImageId
    ) {
        super(id, tariffId, type, classLevel, validFrom, validTo, createdAt, number, dominoNames, userImageId);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The marker 1 means no id; 0 is followed by the id string and pairs with the test for 0
        // in createFromParcel.
        if (id() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeString(id());
        }
        out.writeParcelable(tariffId(), flags);
        // Enum names are written with name(), so a null type or class level throws
        // NullPointerException here.
        out.writeString(type().name());
        out.writeString(classLevel().name());
        out.writeParcelable(validFrom(), flags);
        out.writeParcelable(validTo(), flags);
        out.writeParcelable(createdAt(), flags);
        // writeString can write null, and readString returns it as null, so the number needs no
        // separate marker.
        out.writeString(number());
        // writeList writes the list size and then each element, and records a null list as -1;
        // readArrayList turns -1 back into null.
        out.writeList(dominoNames());
        // The ImageId is the last value written, so it is read by the final readParcelable call.
        out.writeParcelable(userImageId(), flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
