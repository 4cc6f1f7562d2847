/*
 * Makes TariffPassInfo Parcelable by writing id, type, classLevel, tariffId and tariffName and
 * reading them back in that order into a new instance.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;
import android.os.Parcelable;
import com.zalririx.sdk.api.domains.user.ClassLevel;

/**
 * The TariffPassInfo instances that factories and the Gson adapter create; Parcels carry the
 * properties in constructor order.
 */
final class TariffPassInfoImpl extends $AutoValue_TariffPassInfo {

    public static final Parcelable.Creator<TariffPassInfoImpl> CREATOR = new Parcelable.Creator<TariffPassInfoImpl>() {
        @Override
        public TariffPassInfoImpl createFromParcel(Parcel in) {
            ClassLoader loader = TariffPassInfo.class.getClassLoader();
            // Three of the five values are Strings, at positions one, four and five; reading them
            // in another order would not fail a cast but would mix up id, tariffId and tariffName.
            return new TariffPassInfoImpl((String) in.readValue(loader), (PassType) in.readValue(loader), (ClassLevel) in.readValue(loader), (String) in.readValue(loader), (String) in.readValue(loader));
        }

        @Override
        public TariffPassInfoImpl[] newArray(int size) {
            return new TariffPassInfoImpl[size];
        }
    };

    /**
     * tariffName comes last, after tariffId; callers must keep this order because both are
     * Strings.
     */
    TariffPassInfoImpl(String id, PassType type, ClassLevel classLevel, String tariffId, String tariffName) {
        super(id, type, classLevel, tariffId, tariffName);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id());
        dest.writeValue(type());
        dest.writeValue(classLevel());
        dest.writeValue(tariffId());
        dest.writeValue(tariffName());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
