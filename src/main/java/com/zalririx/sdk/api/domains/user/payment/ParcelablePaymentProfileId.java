/*
 * Parcelable form of a payment profile id, which carries one string value written and read back as
 * a single Parcel string entry.
 */
package com.zalririx.sdk.api.domains.user.payment;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelablePaymentProfileId extends $AutoValue_PaymentProfileId {
    ParcelablePaymentProfileId(String value) {
        super(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null and readString returns it as null, so a null value
        // survives the round trip.
        dest.writeString(value());
    }

    public static final Parcelable.Creator<ParcelablePaymentProfileId> CREATOR = new Parcelable.Creator<ParcelablePaymentProfileId>() {
        @Override
        public ParcelablePaymentProfileId createFromParcel(Parcel source) {
            return new ParcelablePaymentProfileId(
                    source.readString()
            );
        }

        @Override
        public ParcelablePaymentProfileId[] newArray(int size) {
            return new ParcelablePaymentProfileId[size];
        }
    };
}
