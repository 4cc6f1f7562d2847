/*
 * Makes UnimplementedPaymentProvider Parcelable without writing any value; CREATOR builds a new
 * instance without reading from the Parcel.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The UnimplementedPaymentProvider instances that factories and the Gson adapter create.
 */
final class UnimplementedPaymentProviderImpl extends $AutoValue_UnimplementedPaymentProvider {

    public static final Parcelable.Creator<UnimplementedPaymentProviderImpl> CREATOR = new Parcelable.Creator<UnimplementedPaymentProviderImpl>() {
        @Override
        public UnimplementedPaymentProviderImpl createFromParcel(Parcel in) {
            return new UnimplementedPaymentProviderImpl();
        }

        @Override
        public UnimplementedPaymentProviderImpl[] newArray(int size) {
            return new UnimplementedPaymentProviderImpl[size];
        }
    };

    UnimplementedPaymentProviderImpl() {
        super();
    }

    /**
     * Writes nothing, so the Parcel position is unchanged and values written after this object
     * stay aligned with their reads; createFromParcel relies on this by reading nothing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
