/*
 * Lets a Datatrans payment provider travel through an Android Parcel. writeToParcel puts the type
 * name, merchant id, currency and both method-type lists in that order, and CREATOR reads them
 * back in the same order to rebuild the object.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalririx.sdk.api.domains.user.payment.PaymentMethodType;

import java.util.List;

final class ParcelableDatatransPaymentProvider extends $AutoValue_DatatransPaymentProvider {
  ParcelableDatatransPaymentProvider(
          PaymentProviderType type,
          String merchantId,
          String currency,
          List<PaymentMethodType> paymentMethodTypes,
          List<PaymentMethodType> checkinPaymentMethodTypes) {
    super(type, merchantId, currency, paymentMethodTypes, checkinPaymentMethodTypes);
  }

  public static final Parcelable.Creator<ParcelableDatatransPaymentProvider> CREATOR
    = new Parcelable.Creator<ParcelableDatatransPaymentProvider>() {
    public ParcelableDatatransPaymentProvider createFromParcel(Parcel in) {
      // The type is rebuilt with Enum.valueOf from its constant name, so it must be non-null on
      // the write side, where type().name() is called. Both lists come back as ArrayList, or as
      // null when a null list was written, with elements loaded through the
      // DatatransPaymentProvider class loader.
      return new ParcelableDatatransPaymentProvider(
        Enum.valueOf(PaymentProviderType.class, in.readString()),
              in.readString(),
              in.readString(),
              in.readArrayList(DatatransPaymentProvider.class.getClassLoader()),
              in.readArrayList(DatatransPaymentProvider.class.getClassLoader()));
    }

    public ParcelableDatatransPaymentProvider[] newArray(int size) {
      return new ParcelableDatatransPaymentProvider[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(type().name());
    dest.writeString(merchantId());
    dest.writeString(currency());
    dest.writeList(paymentMethodTypes());
    dest.writeList(checkinPaymentMethodTypes());
  }
}
