/*
 * Makes TariffPassMeta Parcelable by writing only its type and building a new instance from the
 * one value read back.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The TariffPassMeta instances that factories and the Gson adapter create; Parcels carry the
 * properties in constructor order.
 */
final class TariffPassMetaImpl extends $AutoValue_TariffPassMeta {

    public static final Parcelable.Creator<TariffPassMetaImpl> CREATOR = new Parcelable.Creator<TariffPassMetaImpl>() {
        @Override
        public TariffPassMetaImpl createFromParcel(Parcel in) {
            ClassLoader loader = TariffPassMeta.class.getClassLoader();
            // A null type is written as a null value and read back as null, so the cast passes and
            // the new instance carries a null type.
            return new TariffPassMetaImpl((PassType) in.readValue(loader));
        }

        @Override
        public TariffPassMetaImpl[] newArray(int size) {
            return new TariffPassMetaImpl[size];
        }
    };

    TariffPassMetaImpl(PassType type) {
        super(type);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(type());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
