/*
 * Parcels a payment provider that holds no fields. writeToParcel writes nothing and
 * createFromParcel reads nothing, just returning a fresh instance, so write and read stay in step
 * at zero bytes.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;

final class ParcelableUnimplementedPaymentProvider extends $AutoValue_UnimplementedPaymentProvider {
  public static final Creator<ParcelableUnimplementedPaymentProvider> CREATOR =
      new Creator<ParcelableUnimplementedPaymentProvider>() {
        @Override
        public ParcelableUnimplementedPaymentProvider createFromParcel(Parcel in) {
          return new ParcelableUnimplementedPaymentProvider();
        }

        @Override
        public ParcelableUnimplementedPaymentProvider[] newArray(int size) {
          return new ParcelableUnimplementedPaymentProvider[size];
        }
      };

  ParcelableUnimplementedPaymentProvider() {
    super();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {}
}
