/*
 * Models a billing account as an immutable Parcelable AutoValue type that pairs owner info with an
 * optional insolvency flag. The two create overloads differ only in whether insolvent is supplied,
 * and typeAdapter provides Gson serialization.
 */
package com.zalririx.sdk.api.domains.user.payment;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class BillingAccount implements Parcelable {

    @SerializedName("ownerInfo")
    public abstract OwnerInfo ownerInfo();

    @SerializedName("insolvent")
    public abstract Boolean insolvent();

    /**
     * Leaves insolvent null rather than false, so readers of insolvent must handle null.
     */
    public static BillingAccount create(OwnerInfo ownerInfo) {
        return new ParcelableBillingAccount(ownerInfo, null);
    }

    public static BillingAccount create(OwnerInfo ownerInfo, Boolean insolvent) {
        return new ParcelableBillingAccount(ownerInfo, insolvent);
    }

    public static TypeAdapter<BillingAccount> typeAdapter(Gson gson) {
        return new $AutoValue_BillingAccount.GsonTypeAdapter(gson);
    }
}
