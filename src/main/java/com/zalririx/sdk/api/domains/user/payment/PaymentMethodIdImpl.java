/*
 * Adds Parcel support to the payment method id. writeToParcel writes only the value string, and
 * CREATOR reads that single string back into a new instance, so the two must change together if
 * fields are added.
 */
package com.zalririx.sdk.api.domains.user.payment;

import android.os.Parcel;
import android.os.Parcelable;

final class PaymentMethodIdImpl extends $AutoValue_PaymentMethodId {

    PaymentMethodIdImpl(String value) { super(value); }

    public static final Parcelable.Creator<PaymentMethodIdImpl> CREATOR = new Parcelable.Creator<PaymentMethodIdImpl>() {
        @Override
        public PaymentMethodIdImpl createFromParcel(Parcel in) {
            return new PaymentMethodIdImpl(in.readString());
        }

        @Override
        public PaymentMethodIdImpl[] newArray(int size) {
            return new PaymentMethodIdImpl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.value());
    }
}
