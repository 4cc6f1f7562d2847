/*
 * Makes UnimplementedPassMeta Parcelable with an empty Parcel body, since it holds no values;
 * CREATOR reads nothing and returns a fresh instance.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The UnimplementedPassMeta instances that factories and the Gson adapter create.
 */
final class UnimplementedPassMetaImpl extends $AutoValue_UnimplementedPassMeta {

    public static final Parcelable.Creator<UnimplementedPassMetaImpl> CREATOR = new Parcelable.Creator<UnimplementedPassMetaImpl>() {
        @Override
        public UnimplementedPassMetaImpl createFromParcel(Parcel in) {
            return new UnimplementedPassMetaImpl();
        }

        @Override
        public UnimplementedPassMetaImpl[] newArray(int size) {
            return new UnimplementedPassMetaImpl[size];
        }
    };

    UnimplementedPassMetaImpl() {
        super();
    }

    /**
     * Writes nothing; any value added here must also be read in createFromParcel, or later values
     * in the same Parcel would be misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
