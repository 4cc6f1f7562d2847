/*
 * Lets an American Express payment method pass through an Android Parcel by writing its seven
 * values in a fixed order, and CREATOR rebuilds it by reading them back in that same order. Id,
 * creation time and expiry go through writeParcelable, and the type goes as its enum constant
 * name. Each nullable string is preceded by a marker int: 1 means null, and 0 means a string
 * follows.
 */
package com.zalririx.sdk.api.domains.user.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalririx.sdk.api.domains.Instant;

final class ParcelableAmericanExpressPaymentMethod extends $AutoValue_AmericanExpressPaymentMethod {

    /**
     * Android finds this public static field by name to unparcel the class. Each read must mirror
     * writeToParcel step for step, or every later value is taken from the wrong position.
     */
    public static final Parcelable.Creator<ParcelableAmericanExpressPaymentMethod> CREATOR
            = new Parcelable.Creator<ParcelableAmericanExpressPaymentMethod>() {
        @Override
        public ParcelableAmericanExpressPaymentMethod createFromParcel(Parcel in) {
            return new ParcelableAmericanExpressPaymentMethod(
                    ((PaymentMethodId) in.readParcelable(AmericanExpressPaymentMethod.class.getClassLoader())),
                    (in.readInt() == 0) ? in.readString() : null,
                    ((Instant) in.readParcelable(AmericanExpressPaymentMethod.class.getClassLoader())),
                    Enum.valueOf(PaymentMethodType.class, in.readString()),
                    (in.readInt() == 0) ? in.readString() : null,
                    (in.readInt() == 0) ? in.readString() : null,
                    ((PaymentMethodExpiry) in.readParcelable(AmericanExpressPaymentMethod.class.getClassLoader())));
        }

        @Override
        public ParcelableAmericanExpressPaymentMethod[] newArray(int size) {
            return new ParcelableAmericanExpressPaymentMethod[size];
        }
    };

    ParcelableAmericanExpressPaymentMethod(PaymentMethodId id, String displayName, Instant createdAt, PaymentMethodType type, String alias, String maskedCreditCard, PaymentMethodExpiry expiry) {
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
