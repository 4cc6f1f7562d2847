/*
 * Lets a tariff id travel in an Android Parcel as one string. writeToParcel writes value(), and
 * CREATOR passes readString() back to the constructor.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableTariffId extends TariffIdValue {

    public static final Parcelable.Creator<ParcelableTariffId> CREATOR = new Parcelable.Creator<ParcelableTariffId>() {
        @Override
        public ParcelableTariffId createFromParcel(Parcel in) {
            // Parcel.writeString accepts null and readString returns it as null. A null value
            // therefore comes back into the constructor as null, and the outcome depends on
            // TariffIdValue.
            return new ParcelableTariffId(in.readString());
        }

        @Override
        public ParcelableTariffId[] newArray(int size) {
            return new ParcelableTariffId[size];
        }
    };

    ParcelableTariffId(String value) {
        super(value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the single string that createFromParcel reads back.
        dest.writeString(value());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
