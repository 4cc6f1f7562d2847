/*
 * Parcelable form of a Reka payment method. It writes seven fields in constructor order (id,
 * displayName, createdAt, type, alias, expiry, maskedCreditCard) and CREATOR reads them back in
 * that order. Nullable strings carry a presence flag, the type travels as its enum name, and the
 * nested values go through writeParcelable.
 */
package com.zalririx.sdk.api.domains.user.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalririx.sdk.api.domains.Instant;

final class ParcelableRekaPaymentMethod extends $AutoValue_RekaPaymentMethod {
    ParcelableRekaPaymentMethod(PaymentMethodId id, String displayName, Instant createdAt, PaymentMethodType type, String alias, PaymentMethodExpiry expiry, String maskedCreditCard) {
        super(id, displayName, createdAt, type, alias, expiry, maskedCreditCard);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(id(), flags);
        // Flag 1 means null and nothing else follows; flag 0 means the string comes next. The
        // reader only reads a string after seeing 0.
        if (displayName() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(displayName());
        }
        dest.writeParcelable(createdAt(), flags);
        // valueOf on read needs this exact constant name. An unknown name throws
        // IllegalArgumentException.
        dest.writeString(type().name());
        if (alias() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(alias());
        }
        // Expiry is written before the masked card to match the constructor, which takes expiry
        // ahead of maskedCreditCard. Writing them the other way round would shift every later
        // read.
        dest.writeParcelable(expiry(), flags);
        if (maskedCreditCard() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(maskedCreditCard());
        }
    }

    public static final Parcelable.Creator<ParcelableRekaPaymentMethod> CREATOR = new Parcelable.Creator<ParcelableRekaPaymentMethod>() {
        @Override
        public ParcelableRekaPaymentMethod createFromParcel(Parcel source) {
            // Arguments are evaluated left to right, so each read consumes the next entry written
            // by writeToParcel. Adding a field means adding it at the same position on both sides.
            return new ParcelableRekaPaymentMethod(
                    source.readParcelable(RekaPaymentMethod.class.getClassLoader()),
                    source.readInt() == 0 ? source.readString() : null,
                    source.readParcelable(RekaPaymentMethod.class.getClassLoader()),
                    PaymentMethodType.valueOf(source.readString()),
                    source.readInt() == 0 ? source.readString() : null,
                    source.readParcelable(RekaPaymentMethod.class.getClassLoader()),
                    source.readInt() == 0 ? source.readString() : null
            );
        }

        @Override
        public ParcelableRekaPaymentMethod[] newArray(int size) {
            return new ParcelableRekaPaymentMethod[size];
        }
    };
}
