/*
 * Parcels a user client option as one string; CREATOR passes the string it reads to
 * UserClientOptionBase, whose constructor throws NullPointerException on null.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;

final class ParcelableUserClientOption extends UserClientOptionBase {
  public static final Creator<ParcelableUserClientOption> CREATOR = new Creator<ParcelableUserClientOption>() {
    @Override
    public ParcelableUserClientOption createFromParcel(Parcel in) {
      return new ParcelableUserClientOption(in.readString());
    }

    @Override
    public ParcelableUserClientOption[] newArray(int size) {
      return new ParcelableUserClientOption[size];
    }
  };

  ParcelableUserClientOption(final String value) {
    super(value);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // value() cannot be null here because the base constructor enforces it, so the reader always
    // gets a string back.
    dest.writeString(value());
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
