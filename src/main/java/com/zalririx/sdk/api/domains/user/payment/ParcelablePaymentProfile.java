/*
 * Parcelable form of a payment profile. It flattens the id and billing account into a Parcel as
 * two nested parcelables, id first, and rebuilds them through CREATOR.
 */
package com.zalririx.sdk.api.domains.user.payment;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelablePaymentProfile extends $AutoValue_PaymentProfile {
    ParcelablePaymentProfile(PaymentProfileId paymentProfileId, BillingAccount billingAccount) {
        super(paymentProfileId, billingAccount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads both entries back in this same order. It relies on Java
        // evaluating constructor arguments left to right. Swapping the order on only one side
        // would hand the billing account to the id parameter.
        dest.writeParcelable(id(), flags);
        dest.writeParcelable(billingAccount(), flags);
    }

    public static final Parcelable.Creator<ParcelablePaymentProfile> CREATOR = new Parcelable.Creator<ParcelablePaymentProfile>() {
        @Override
        public ParcelablePaymentProfile createFromParcel(Parcel source) {
            return new ParcelablePaymentProfile(
                    source.readParcelable(PaymentProfile.class.getClassLoader()),
                    source.readParcelable(PaymentProfile.class.getClassLoader())
            );
        }

        @Override
        public ParcelablePaymentProfile[] newArray(int size) {
            return new ParcelablePaymentProfile[size];
        }
    };
}
