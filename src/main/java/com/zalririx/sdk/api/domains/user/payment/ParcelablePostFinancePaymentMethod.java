/*
 * Parcelable form of a PostFinance payment method. writeToParcel stores the five fields in a fixed
 * order, and CREATOR reads them back in that same order to call the constructor.
 */
package com.zalririx.sdk.api.domains.user.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalririx.sdk.api.domains.Instant;

final class ParcelablePostFinancePaymentMethod extends $AutoValue_PostFinancePaymentMethod {
    ParcelablePostFinancePaymentMethod(PaymentMethodId id, String displayName, Instant createdAt, PaymentMethodType type, String alias) {
        super(id, displayName, createdAt, type, alias);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(id(), flags);
        // A nullable string is written as an int flag, 1 for null and 0 for present, with the
        // string following only when present. The reader checks for 0 before reading the string,
        // so the flag and string must stay paired.
        if (displayName() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(displayName());
        }
        dest.writeParcelable(createdAt(), flags);
        // The type is stored by its enum constant name. It is restored with valueOf, which throws
        // IllegalArgumentException if the name no longer matches a PaymentMethodType constant.
        dest.writeString(type().name());
        if (alias() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(alias());
        }
    }

    public static final Parcelable.Creator<ParcelablePostFinancePaymentMethod> CREATOR = new Parcelable.Creator<ParcelablePostFinancePaymentMethod>() {
        @Override
        public ParcelablePostFinancePaymentMethod createFromParcel(Parcel source) {
            // Java evaluates these arguments left to right, so the reads run in exactly the write
            // order: id, displayName flag and string, createdAt, type name, alias flag and string.
            return new ParcelablePostFinancePaymentMethod(
                    source.readParcelable(PostFinancePaymentMethod.class.getClassLoader()),
                    source.readInt() == 0 ? source.readString() : null,
                    source.readParcelable(PostFinancePaymentMethod.class.getClassLoader()),
                    PaymentMethodType.valueOf(source.readString()),
                    source.readInt() == 0 ? source.readString() : null
            );
        }

        @Override
        public ParcelablePostFinancePaymentMethod[] newArray(int size) {
            return new ParcelablePostFinancePaymentMethod[size];
        }
    };
}
