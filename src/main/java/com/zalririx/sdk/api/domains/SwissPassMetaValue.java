/*
 * Makes SwissPassMeta Parcelable by writing its type as the only value and passing the value read
 * back to $AutoValue_SwissPassMeta through the constructor.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The SwissPassMeta instances that factories and the Gson adapter create; Parcels carry the
 * properties in constructor order.
 */
final class SwissPassMetaValue extends $AutoValue_SwissPassMeta {

    public static final Parcelable.Creator<SwissPassMetaValue> CREATOR = new Parcelable.Creator<SwissPassMetaValue>() {
        @Override
        public SwissPassMetaValue createFromParcel(Parcel in) {
            // readValue uses this loader to resolve the class of the written type value; the SDK's
            // classes are visible to it but not to the framework's own loader.
            ClassLoader loader = SwissPassMeta.class.getClassLoader();
            return new SwissPassMetaValue((PassType) in.readValue(loader));
        }

        @Override
        public SwissPassMetaValue[] newArray(int size) {
            return new SwissPassMetaValue[size];
        }
    };

    SwissPassMetaValue(PassType type) {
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
