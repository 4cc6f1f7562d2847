/*
 * Lets an unimplemented payment method travel through an Android Parcel. writeToParcel lays out
 * the id, display name, creation instant and alias in a fixed order, and CREATOR reads them back
 * in that same order to rebuild an instance through the constructor. Each nullable string is
 * preceded by an int flag: 0 when a string follows and 1 when the value is null, which tells the
 * reader whether to consume a string.
 */
package com.zalririx.sdk.api.domains.user.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalririx.sdk.api.domains.Instant;

final class ParcelableUnimplementedPaymentMethod extends $AutoValue_UnimplementedPaymentMethod {

    public static final Parcelable.Creator<ParcelableUnimplementedPaymentMethod> CREATOR = new Parcelable.Creator<ParcelableUnimplementedPaymentMethod>() {
        @Override
        public ParcelableUnimplementedPaymentMethod createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, which matches the write order in
            // writeToParcel. Reordering these arguments would read values from the wrong positions
            // in the parcel.
            return new ParcelableUnimplementedPaymentMethod((PaymentMethodId) in.readParcelable(UnimplementedPaymentMethod.class.getClassLoader()), in.readInt() == 0 ? in.readString() : null, (Instant) in.readParcelable(
                    UnimplementedPaymentMethod.class.getClassLoader()), in.readInt() == 0 ? in.readString() : null);
        }

        @Override
        public ParcelableUnimplementedPaymentMethod[] newArray(int size) {
            return new ParcelableUnimplementedPaymentMethod[size];
        }
    };

    ParcelableUnimplementedPaymentMethod(PaymentMethodId id, String displayName, Instant createdAt, String alias) {
        super(id, displayName, createdAt, alias);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(id(), flags);
        // The flag must be written even when the value is null, because createFromParcel always
        // reads one int before deciding whether to read a string.
        if (displayName() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(displayName());
        }
        dest.writeParcelable(createdAt(), flags);
        if (alias() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(alias());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
