/*
 * Parcels owner info as its single list of payment methods, written with writeList and read back
 * with readArrayList.
 */
package com.zalririx.sdk.api.domains.user.payment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class ParcelableOwnerInfo extends $AutoValue_OwnerInfo {

    public static final Parcelable.Creator<ParcelableOwnerInfo> CREATOR
            = new Parcelable.Creator<ParcelableOwnerInfo>() {
        @Override
        public ParcelableOwnerInfo createFromParcel(Parcel in) {
            return new ParcelableOwnerInfo(
                    in.readArrayList(OwnerInfo.class.getClassLoader()));
        }

        @Override
        public ParcelableOwnerInfo[] newArray(int size) {
            return new ParcelableOwnerInfo[size];
        }
    };

    ParcelableOwnerInfo(List<PaymentMethod> paymentMethods) {
        super(paymentMethods);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(paymentMethods());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
