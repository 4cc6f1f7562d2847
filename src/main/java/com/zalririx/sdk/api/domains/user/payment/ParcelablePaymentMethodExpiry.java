/*
 * Parcels a payment method expiry as two raw ints, month then year, and CREATOR reads them back in
 * that order.
 */
package com.zalririx.sdk.api.domains.user.payment;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelablePaymentMethodExpiry extends $AutoValue_PaymentMethodExpiry {

    public static final Parcelable.Creator<ParcelablePaymentMethodExpiry> CREATOR
            = new Parcelable.Creator<ParcelablePaymentMethodExpiry>() {
        @Override
        public ParcelablePaymentMethodExpiry createFromParcel(Parcel in) {
            return new ParcelablePaymentMethodExpiry(
                    in.readInt(),
                    in.readInt());
        }

        @Override
        public ParcelablePaymentMethodExpiry[] newArray(int size) {
            return new ParcelablePaymentMethodExpiry[size];
        }
    };

    ParcelablePaymentMethodExpiry(int month, int year) {
        super(month, year);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(month());
        dest.writeInt(year());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
