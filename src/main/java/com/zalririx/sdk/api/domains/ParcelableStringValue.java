/*
 * Parcels a StringValue as its single string: writeToParcel writes value() and CREATOR hands the
 * string it reads to the StringValue constructor.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;

final class ParcelableStringValue extends StringValue {
  public static final Creator<ParcelableStringValue> CREATOR = new Creator<ParcelableStringValue>() {
    @Override
    public ParcelableStringValue createFromParcel(Parcel in) {
      return new ParcelableStringValue(in.readString());
    }

    @Override
    public ParcelableStringValue[] newArray(int size) {
      return new ParcelableStringValue[size];
    }
  };

  ParcelableStringValue(String value) {
    super(value);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This one string is the whole payload, so the read in CREATOR consumes exactly what is
    // written here.
    dest.writeString(value());
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
