/*
 * Makes UnimplementedPassInfo Parcelable by writing id, classLevel and tariffId and reading them
 * back in that order; no pass type is written or passed to the constructor.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;
import android.os.Parcelable;
import com.zalririx.sdk.api.domains.user.ClassLevel;

/**
 * The UnimplementedPassInfo instances that factories and the Gson adapter create; Parcels carry
 * the properties in constructor order.
 */
final class UnimplementedPassInfoImpl extends $AutoValue_UnimplementedPassInfo {

    public static final Parcelable.Creator<UnimplementedPassInfoImpl> CREATOR = new Parcelable.Creator<UnimplementedPassInfoImpl>() {
        @Override
        public UnimplementedPassInfoImpl createFromParcel(Parcel in) {
            ClassLoader loader = UnimplementedPassInfo.class.getClassLoader();
            // id and tariffId are both Strings at the first and third positions, so swapping their
            // order here or in writeToParcel would restore each under the other's name.
            return new UnimplementedPassInfoImpl((String) in.readValue(loader), (ClassLevel) in.readValue(loader), (String) in.readValue(loader));
        }

        @Override
        public UnimplementedPassInfoImpl[] newArray(int size) {
            return new UnimplementedPassInfoImpl[size];
        }
    };

    /**
     * Takes no type, unlike the other PassInfo forms in this package.
     */
    UnimplementedPassInfoImpl(String id, ClassLevel classLevel, String tariffId) {
        super(id, classLevel, tariffId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id());
        dest.writeValue(classLevel());
        dest.writeValue(tariffId());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
