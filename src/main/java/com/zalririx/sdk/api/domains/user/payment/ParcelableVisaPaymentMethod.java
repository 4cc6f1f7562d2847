/*
 * Writes a Visa payment method into an Android Parcel and rebuilds it from one. writeToParcel and
 * CREATOR share one fixed field order: id, display name, creation instant, type, alias, masked
 * card and expiry. Display name, alias and masked card carry a leading int marker, where 0 means a
 * string follows and 1 means null. The parcelable fields are written directly, and the type is
 * stored as the name of its enum constant.
 */
package com.zalririx.sdk.api.domains.user.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalririx.sdk.api.domains.Instant;

final class ParcelableVisaPaymentMethod extends $AutoValue_VisaPaymentMethod {

    public static final Parcelable.Creator<ParcelableVisaPaymentMethod> CREATOR = new Parcelable.Creator<ParcelableVisaPaymentMethod>() {
        @Override
        public ParcelableVisaPaymentMethod createFromParcel(Parcel in) {
            // The type is restored with Enum.valueOf on the stored name. A name that matches no
            // PaymentMethodType constant makes valueOf throw IllegalArgumentException.
            return new ParcelableVisaPaymentMethod((PaymentMethodId) in.readParcelable(VisaPaymentMethod.class.getClassLoader()), in.readInt() == 0 ? in.readString() : null, (Instant) in.readParcelable(VisaPaymentMethod.class.getClassLoader()), Enum.valueOf(PaymentMethodType.class, in.readString()), in.readInt() == 0 ? in.readString() : null, in.readInt() == 0 ? in.readString() : null, (PaymentMethodExpiry) in.readParcelable(VisaPaymentMethod.class.getClassLoader()));
        }

        @Override
        public ParcelableVisaPaymentMethod[] newArray(int size) {
            return new ParcelableVisaPaymentMethod[size];
        }
    };

    ParcelableVisaPaymentMethod(PaymentMethodId id, String displayName, Instant createdAt, PaymentMethodType
            type, String alias, String maskedCreditCard, PaymentMethodExpiry expiry) {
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
        // type() is dereferenced without a null check, so writing an instance whose type is null
        // throws NullPointerException.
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
