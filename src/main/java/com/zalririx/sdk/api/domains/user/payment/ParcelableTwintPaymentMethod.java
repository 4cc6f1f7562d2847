/*
 * Parcelable form of a Twint payment method. writeToParcel flattens its five fields into a Parcel
 * in a fixed order, and CREATOR reads them back in that order to rebuild the object.
 */
package com.zalririx.sdk.api.domains.user.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalririx.sdk.api.domains.Instant;

final class ParcelableTwintPaymentMethod extends $AutoValue_TwintPaymentMethod {
    ParcelableTwintPaymentMethod(PaymentMethodId id, String displayName, Instant createdAt, PaymentMethodType type, String alias) {
        super(id, displayName, createdAt, type, alias);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id and createdAt go through writeParcelable, so each is restored using the
        // TwintPaymentMethod class loader on read.
        dest.writeParcelable(id(), flags);
        // Writes an int flag, 1 for a null display name and 0 when it is present, followed by the
        // string only in the 0 case. The same pattern is used for alias.
        if (displayName() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(displayName());
        }
        dest.writeParcelable(createdAt(), flags);
        // The type travels as its enum constant name and comes back through valueOf.
        dest.writeString(type().name());
        if (alias() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(alias());
        }
    }

    public static final Parcelable.Creator<ParcelableTwintPaymentMethod> CREATOR = new Parcelable.Creator<ParcelableTwintPaymentMethod>() {
        @Override
        public ParcelableTwintPaymentMethod createFromParcel(Parcel source) {
            // Left-to-right argument evaluation keeps the reads in the same order as the writes.
            return new ParcelableTwintPaymentMethod(
                    source.readParcelable(TwintPaymentMethod.class.getClassLoader()),
                    source.readInt() == 0 ? source.readString() : null,
                    source.readParcelable(TwintPaymentMethod.class.getClassLoader()),
                    PaymentMethodType.valueOf(source.readString()),
                    source.readInt() == 0 ? source.readString() : null
            );
        }

        @Override
        public ParcelableTwintPaymentMethod[] newArray(int size) {
            return new ParcelableTwintPaymentMethod[size];
        }
    };
}
