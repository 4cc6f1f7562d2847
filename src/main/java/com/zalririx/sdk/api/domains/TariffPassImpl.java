/*
 * Makes TariffPass Parcelable: writeToParcel writes the seven properties with writeValue, and
 * CREATOR reads them in the same order and hands them through the constructor to
 * $AutoValue_TariffPass.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;
import android.os.Parcelable;
import com.zalririx.sdk.api.domains.user.ClassLevel;

/**
 * The TariffPass instances that factories and the Gson adapter create; Parcels carry the
 * properties in constructor order.
 */
final class TariffPassImpl extends $AutoValue_TariffPass {

    public static final Parcelable.Creator<TariffPassImpl> CREATOR = new Parcelable.Creator<TariffPassImpl>() {
        @Override
        public TariffPassImpl createFromParcel(Parcel in) {
            // TariffPass's loader lets readValue resolve the classes of the written values, such
            // as the three Instants.
            ClassLoader loader = TariffPass.class.getClassLoader();
            return new TariffPassImpl((String) in.readValue(loader), (String) in.readValue(loader), (PassType) in.readValue(loader), (ClassLevel) in.readValue(loader), (Instant) in.readValue(loader), (Instant) in.readValue(loader), (Instant) in.readValue(loader));
        }

        @Override
        public TariffPassImpl[] newArray(int size) {
            return new TariffPassImpl[size];
        }
    };

    /**
     * Same order as the reads: id, tariffId, type, classLevel, then validFrom, validTo and
     * createdAt.
     */
    TariffPassImpl(String id, String tariffId, PassType type, ClassLevel classLevel, Instant validFrom, Instant validTo, Instant createdAt) {
        super(id, tariffId, type, classLevel, validFrom, validTo, createdAt);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must mirror createFromParcel; unlike SwissPassImpl there is no CkmNumber, so
        // createdAt is the seventh and last value.
        dest.writeValue(id());
        dest.writeValue(tariffId());
        dest.writeValue(type());
        dest.writeValue(classLevel());
        dest.writeValue(validFrom());
        dest.writeValue(validTo());
        dest.writeValue(createdAt());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
