/*
 * Makes SwissPassInfo Parcelable by writing id, type, classLevel, tariffId and ckmNumber with
 * writeValue and reading them back in that order through CREATOR.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;
import android.os.Parcelable;
import com.zalririx.sdk.api.domains.user.ClassLevel;

/**
 * The SwissPassInfo instances that factories and the Gson adapter create; Parcels carry the
 * properties in constructor order.
 */
final class SwissPassInfoValue extends $AutoValue_SwissPassInfo {

    public static final Parcelable.Creator<SwissPassInfoValue> CREATOR = new Parcelable.Creator<SwissPassInfoValue>() {
        @Override
        public SwissPassInfoValue createFromParcel(Parcel in) {
            ClassLoader loader = SwissPassInfo.class.getClassLoader();
            // Each read is cast to the type at its position; a value read out of order fails with
            // ClassCastException, except id and tariffId, which are both Strings and would swap
            // silently.
            return new SwissPassInfoValue((String) in.readValue(loader), (PassType) in.readValue(loader), (ClassLevel) in.readValue(loader), (String) in.readValue(loader), (CkmNumber) in.readValue(loader));
        }

        @Override
        public SwissPassInfoValue[] newArray(int size) {
            return new SwissPassInfoValue[size];
        }
    };

    SwissPassInfoValue(String id, PassType type, ClassLevel classLevel, String tariffId, CkmNumber ckmNumber) {
        super(id, type, classLevel, tariffId, ckmNumber);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id());
        dest.writeValue(type());
        dest.writeValue(classLevel());
        dest.writeValue(tariffId());
        // Written last, so it must stay the last read in createFromParcel.
        dest.writeValue(ckmNumber());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
