/*
 * Lets a MasterCard payment method cross an Android Parcel as seven positional values: id, display
 * name, creation time, type, alias, masked card number and expiry. CREATOR reads them back in the
 * same order. Parcelable parts use writeParcelable, the type goes as its enum name, and each of
 * the three nullable strings is guarded by a marker int, 1 for null and 0 before a present string.
 */
package com.zalririx.sdk.api.domains.user.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalririx.sdk.api.domains.Instant;

final class ParcelableMasterCardPaymentMethod extends $AutoValue_MasterCardPaymentMethod {

    /**
     * Android requires this public static CREATOR field to unparcel the class; its reads mirror
     * writeToParcel exactly.
     */
    public static final Parcelable.Creator<ParcelableMasterCardPaymentMethod> CREATOR
            = new Parcelable.Creator<ParcelableMasterCardPaymentMethod>() {
        @Override
        public ParcelableMasterCardPaymentMethod createFromParcel(Parcel in) {
            return new ParcelableMasterCardPaymentMethod(
                    ((PaymentMethodId) in.readParcelable(MasterCardPaymentMethod.class.getClassLoader())),
                    (in.readInt() == 0) ? in.readString() : null,
                    ((Instant) in.readParcelable(MasterCardPaymentMethod.class.getClassLoader())),
                    Enum.valueOf(PaymentMethodType.class, in.readString()),
                    (in.readInt() == 0) ? in.readString() : null,
                    (in.readInt() == 0) ? in.readString() : null,
                    ((PaymentMethodExpiry) in.readParcelable(MasterCardPaymentMethod.class.getClassLoader())));
        }

        @Override
        public ParcelableMasterCardPaymentMethod[] newArray(int size) {
            return new ParcelableMasterCardPaymentMethod[size];
        }
    };

    ParcelableMasterCardPaymentMethod(PaymentMethodId id, String displayName, Instant createdAt, PaymentMethodType type, String alias, String maskedCreditCard, PaymentMethodExpiry expiry) {
        super(id, displayName, createdAt, type, alias, maskedCreditCard, expiry);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(id(), flags);
        if (displayName() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(displayName());
        }
        dest.writeParcelable(createdAt(), flags);
        dest.writeString(type().name());
        if (alias() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(alias());
        }
        if (maskedCreditCard() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(maskedCreditCard());
        }
        dest.writeParcelable(expiry(), flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
