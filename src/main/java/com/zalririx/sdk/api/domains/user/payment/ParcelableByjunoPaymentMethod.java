/*
 * Parcels a Byjuno payment method as five values (id, display name, creation time, type and
 * alias), and CREATOR rebuilds it by reading them back in exactly that order. Id and time go
 * through writeParcelable, and the type goes as its enum name. The two nullable strings each get a
 * leading marker int: 1 for null, or 0 followed by the string.
 */
package com.zalririx.sdk.api.domains.user.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalririx.sdk.api.domains.Instant;

final class ParcelableByjunoPaymentMethod extends $AutoValue_ByjunoPaymentMethod {

    public static final Parcelable.Creator<ParcelableByjunoPaymentMethod> CREATOR
            = new Parcelable.Creator<ParcelableByjunoPaymentMethod>() {
        @Override
        public ParcelableByjunoPaymentMethod createFromParcel(Parcel in) {
            return new ParcelableByjunoPaymentMethod(
                    ((PaymentMethodId) in.readParcelable(ByjunoPaymentMethod.class.getClassLoader())),
                    (in.readInt() == 0) ? in.readString() : null,
                    ((Instant) in.readParcelable(ByjunoPaymentMethod.class.getClassLoader())),
                    Enum.valueOf(PaymentMethodType.class, in.readString()),
                    (in.readInt() == 0) ? in.readString() : null);
        }

        @Override
        public ParcelableByjunoPaymentMethod[] newArray(int size) {
            return new ParcelableByjunoPaymentMethod[size];
        }
    };

    ParcelableByjunoPaymentMethod(PaymentMethodId id, String displayName, Instant createdAt, PaymentMethodType type, String alias) {
        super(id, displayName, createdAt, type, alias);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(id(), flags);
        // Writes a lone 1 for a missing name, or 0 then the string, so the reader knows whether to
        // consume a string.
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
