/*
 * Parcels a PayPal payment method as id, display name, creation time, type, alias and community
 * id, and CREATOR reads those six back in the same order. Id, time and community id use
 * writeParcelable, the type is written as its enum constant name, and the nullable display name
 * and alias each carry a marker int, 1 for null or 0 before the string.
 */
package com.zalririx.sdk.api.domains.user.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.services.tracking.domain.CommunityId;

final class ParcelablePayPalPaymentMethod extends $AutoValue_PayPalPaymentMethod {

    public static final Parcelable.Creator<ParcelablePayPalPaymentMethod> CREATOR
            = new Parcelable.Creator<ParcelablePayPalPaymentMethod>() {
        @Override
        public ParcelablePayPalPaymentMethod createFromParcel(Parcel in) {
            return new ParcelablePayPalPaymentMethod(
                    ((PaymentMethodId) in.readParcelable(PayPalPaymentMethod.class.getClassLoader())),
                    (in.readInt() == 0) ? in.readString() : null,
                    ((Instant) in.readParcelable(PayPalPaymentMethod.class.getClassLoader())),
                    Enum.valueOf(PaymentMethodType.class, in.readString()),
                    (in.readInt() == 0) ? in.readString() : null,
                    ((CommunityId) in.readParcelable(PayPalPaymentMethod.class.getClassLoader())));
        }

        @Override
        public ParcelablePayPalPaymentMethod[] newArray(int size) {
            return new ParcelablePayPalPaymentMethod[size];
        }
    };

    ParcelablePayPalPaymentMethod(PaymentMethodId id, String displayName, Instant createdAt, PaymentMethodType type, String alias, CommunityId paypalCommunityId) {
        super(id, displayName, createdAt, type, alias, paypalCommunityId);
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
        dest.writeParcelable(paypalCommunityId(), flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
