/*
 * Parcelable form of a SEPA Lastschrift payment method. The five fields are written to a Parcel in
 * a fixed order and rebuilt by CREATOR, which reads them back in that same order.
 */
package com.zalririx.sdk.api.domains.user.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalririx.sdk.api.domains.Instant;

final class ParcelableSepaLastschriftPaymentMethod extends $AutoValue_SepaLastschriftPaymentMethod {
    ParcelableSepaLastschriftPaymentMethod(PaymentMethodId id, String displayName, Instant createdAt, PaymentMethodType type, String alias) {
        super(id, displayName, createdAt, type, alias);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(id(), flags);
        // The nullable display name is preceded by an int flag: 1 writes nothing more, 0 writes
        // the string. For example, a null name takes one int and an empty name takes an int plus a
        // string.
        if (displayName() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(displayName());
        }
        dest.writeParcelable(createdAt(), flags);
        // The type is stored as its enum constant name, so renaming a PaymentMethodType constant
        // makes valueOf throw for values written under the old name.
        dest.writeString(type().name());
        if (alias() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(alias());
        }
    }

    public static final Parcelable.Creator<ParcelableSepaLastschriftPaymentMethod> CREATOR = new Parcelable.Creator<ParcelableSepaLastschriftPaymentMethod>() {
        @Override
        public ParcelableSepaLastschriftPaymentMethod createFromParcel(Parcel source) {
            // Reads follow the write order exactly because Java evaluates constructor arguments
            // left to right. Each flag is read just before its optional string.
            return new ParcelableSepaLastschriftPaymentMethod(
                    source.readParcelable(SepaLastschriftPaymentMethod.class.getClassLoader()),
                    source.readInt() == 0 ? source.readString() : null,
                    source.readParcelable(SepaLastschriftPaymentMethod.class.getClassLoader()),
                    PaymentMethodType.valueOf(source.readString()),
                    source.readInt() == 0 ? source.readString() : null
            );
        }

        @Override
        public ParcelableSepaLastschriftPaymentMethod[] newArray(int size) {
            return new ParcelableSepaLastschriftPaymentMethod[size];
        }
    };
}
