/*
 * Parcels an EasyPay payment method as id, display name, creation time, type and alias, and
 * CREATOR reads them back in that order to call the constructor. Parcelable parts use
 * writeParcelable, the type travels as its enum constant name, and the nullable display name and
 * alias each carry a marker int ahead of the value.
 */
package com.zalririx.sdk.api.domains.user.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalririx.sdk.api.domains.Instant;

final class ParcelableEasyPayPaymentMethod extends $AutoValue_EasyPayPaymentMethod {

    public static final Parcelable.Creator<ParcelableEasyPayPaymentMethod> CREATOR
            = new Parcelable.Creator<ParcelableEasyPayPaymentMethod>() {
        @Override
        public ParcelableEasyPayPaymentMethod createFromParcel(Parcel in) {
            return new ParcelableEasyPayPaymentMethod(
                    ((PaymentMethodId) in.readParcelable(EasyPayPaymentMethod.class.getClassLoader())),
                    (in.readInt() == 0) ? in.readString() : null,
                    ((Instant) in.readParcelable(EasyPayPaymentMethod.class.getClassLoader())),
                    Enum.valueOf(PaymentMethodType.class, in.readString()),
                    (in.readInt() == 0) ? in.readString() : null);
        }

        @Override
        public ParcelableEasyPayPaymentMethod[] newArray(int size) {
            return new ParcelableEasyPayPaymentMethod[size];
        }
    };

    ParcelableEasyPayPaymentMethod(PaymentMethodId id, String displayName, Instant createdAt, PaymentMethodType type, String alias) {
        super(id, displayName, createdAt, type, alias);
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
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
