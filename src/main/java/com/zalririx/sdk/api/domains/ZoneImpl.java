/*
 * Makes Zone Parcelable by writing its id and name and reading them back in that order into a new
 * instance.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Zone instances that factories and the Gson adapter create; Parcels carry the properties in
 * constructor order.
 */
final class ZoneImpl extends $AutoValue_Zone {

    public static final Parcelable.Creator<ZoneImpl> CREATOR = new Parcelable.Creator<ZoneImpl>() {
        @Override
        public ZoneImpl createFromParcel(Parcel in) {
            ClassLoader loader = Zone.class.getClassLoader();
            // Both values are Strings, so reversing the order of the writes or the reads would
            // swap id and name without any error.
            return new ZoneImpl((String) in.readValue(loader), (String) in.readValue(loader));
        }

        @Override
        public ZoneImpl[] newArray(int size) {
            return new ZoneImpl[size];
        }
    };

    ZoneImpl(String id, String name) {
        super(id, name);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id());
        dest.writeValue(name());
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }
}
