/*
 * Makes SwissPass Parcelable: writeToParcel writes the eight properties one by one and CREATOR
 * reads them back in the same order into a new instance whose constructor passes them to
 * $AutoValue_SwissPass.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;
import android.os.Parcelable;
import com.zalririx.sdk.api.domains.user.ClassLevel;

/**
 * The SwissPass instances that factories and the Gson adapter create; Parcels carry the properties
 * in constructor order.
 */
final class SwissPassImpl extends $AutoValue_SwissPass {

    public static final Parcelable.Creator<SwissPassImpl> CREATOR = new Parcelable.Creator<SwissPassImpl>() {
        @Override
        public SwissPassImpl createFromParcel(Parcel in) {
            // SwissPass's own loader lets readValue resolve the classes of the values written,
            // which the framework's loader cannot see.
            ClassLoader loader = SwissPass.class.getClassLoader();
            return new SwissPassImpl((String) in.readValue(loader), (String) in.readValue(loader), (PassType) in.readValue(loader), (ClassLevel) in.readValue(loader), (Instant) in.readValue(loader), (Instant) in.readValue(loader), (Instant) in.readValue(loader), (CkmNumber) in.readValue(loader));
        }

        @Override
        public SwissPassImpl[] newArray(int size) {
            return new SwissPassImpl[size];
        }
    };

    SwissPassImpl(String id, String tariffId, PassType type, ClassLevel classLevel, Instant validFrom, Instant validTo, Instant createdAt, CkmNumber ckmNumber) {
        super(id, tariffId, type, classLevel, validFrom, validTo, createdAt, ckmNumber);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in createFromParcel; id and tariffId are both Strings
        // and three Instants follow each other, so swapping them would not fail but would restore
        // the wrong values.
        dest.writeValue(id());
        dest.writeValue(tariffId());
        dest.writeValue(type());
        dest.writeValue(classLevel());
        dest.writeValue(validFrom());
        dest.writeValue(validTo());
        dest.writeValue(createdAt());
        dest.writeValue(ckmNumber());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
