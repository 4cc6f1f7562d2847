/*
 * Adds Parcel support to the payment method ordering. writeToParcel writes the id list with
 * writeList, and CREATOR reads it back in the same order into a new instance.
 */
package com.zalririx.sdk.api.domains.user.payment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class PaymentMethodsOrderingImpl extends $AutoValue_PaymentMethodsOrdering {

    PaymentMethodsOrderingImpl(List<PaymentMethodId> ordering) { super(ordering); }

    public static final Parcelable.Creator<PaymentMethodsOrderingImpl> CREATOR = new Parcelable.Creator<PaymentMethodsOrderingImpl>() {
        @Override
        public PaymentMethodsOrderingImpl createFromParcel(Parcel in) {
            // readArrayList needs a class loader to rebuild each PaymentMethodId element; the
            // loader of PaymentMethodsOrdering is used for that.
            return new PaymentMethodsOrderingImpl(in.readArrayList(PaymentMethodsOrdering.class.getClassLoader()));
        }

        @Override
        public PaymentMethodsOrderingImpl[] newArray(int size) {
            return new PaymentMethodsOrderingImpl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.ordering());
    }
}
