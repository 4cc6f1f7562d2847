/*
 * Parcels a pass of an unrecognised kind, which carries no PassType and so one field fewer than
 * the other pass types. writeToParcel writes a null-marked id, the tariff id, the class level name
 * and three Instant values. CREATOR.createFromParcel reads those six back in order into the
 * package-private constructor. Copying code from a sibling class adds a type entry that this
 * format does not contain.
 */
package com.zalririx.sdk.internal.adapters.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;

/**
 * Parcelable implementation of {@link UnknownPassRest}.
 */
final class UnknownPassRestParcel extends $AutoValue_UnknownPassRest {

    /**
     * Found by name when a Parcel holding this class is unmarshalled, so the field must stay a
     * public static CREATOR.
     */
    public static final Parcelable.Creator<UnknownPassRestParcel> CREATOR =
            new Parcelable.Creator<UnknownPassRestParcel>() {
                @Override
                public UnknownPassRestParcel createFromParcel(Parcel in) {
                    // Only the class level is rebuilt through Enum.valueOf here; there is no
                    // PassType entry between the tariff id and the class level.
                    UnknownPassRestParcel unknownPassRestParcel =
                            new UnknownPassRestParcel(
                                    in.readInt() == 0 ? in.readString() : null,
                                    (TariffId) in.readParcelable(UnknownPassRest.class.getClassLoader()),
                                    Enum.valueOf(ClassLevel.class, in.readString()),
                                    (Instant) in.readParcelable(UnknownPassRest.class.getClassLoader()),
                                    (Instant) in.readParcelable(UnknownPassRest.class.getClassLoader()),
                                    (Instant) in.readParcelable(UnknownPassRest.class.getClassLoader())
                            );
                    return unknownPassRestParcel;
                }

                @Override
                public UnknownPassRestParcel[] newArray(int size) {
                    return new UnknownPassRestParcel[size];
                }
            };

    /**
     * Takes six values and hands them to the superclass without checks.
     */
    UnknownPassRestParcel(
            String id,
            TariffId tariffId,
            ClassLevel classLevel,
            Instant validFrom,
            Instant validTo,
            Instant createdAt
    ) {
        super(id, tariffId, classLevel, validFrom, validTo, createdAt);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A null id becomes the single marker 1, and a present id becomes 0 followed by the
        // string.
        if (id() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeString(id());
        }
        out.writeParcelable(tariffId(), flags);
        // A null classLevel throws NullPointerException at name(), before the Instant values are
        // written.
        out.writeString(classLevel().name());
        out.writeParcelable(validFrom(), flags);
        out.writeParcelable(validTo(), flags);
        out.writeParcelable(createdAt(), flags);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

}
