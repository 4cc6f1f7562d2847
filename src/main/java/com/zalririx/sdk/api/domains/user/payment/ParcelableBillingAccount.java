/*
 * Parcels a billing account as its owner info followed by an optional insolvency flag, and CREATOR
 * reads both back in the same order.
 */
package com.zalririx.sdk.api.domains.user.payment;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableBillingAccount extends $AutoValue_BillingAccount {

    public static final Parcelable.Creator<ParcelableBillingAccount> CREATOR
            = new Parcelable.Creator<ParcelableBillingAccount>() {
        @Override
        public ParcelableBillingAccount createFromParcel(Parcel in) {
            return new ParcelableBillingAccount(
                    ((OwnerInfo) in.readParcelable(BillingAccount.class.getClassLoader())),
                    (in.readInt() == 0) ? (in.readInt() == 1) : null);
        }

        @Override
        public ParcelableBillingAccount[] newArray(int size) {
            return new ParcelableBillingAccount[size];
        }
    };

    ParcelableBillingAccount(OwnerInfo ownerInfo, Boolean insolvent) {
        super(ownerInfo, insolvent);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(ownerInfo(), flags);
        if (insolvent() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(insolvent() ? 1 : 0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
