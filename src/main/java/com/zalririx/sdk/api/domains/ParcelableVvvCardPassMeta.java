/*
 * Parcels card pass metadata as the name of its single PassType and rebuilds it with Enum.valueOf.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;

final class ParcelableVvvCardPassMeta extends $AutoValue_VvvCardPassMeta {
  public static final Creator<ParcelableVvvCardPassMeta> CREATOR = new Creator<ParcelableVvvCardPassMeta>() {
    @Override
    public ParcelableVvvCardPassMeta createFromParcel(Parcel in) {
      // Enum.valueOf throws IllegalArgumentException if the name read matches no PassType
      // constant.
      return new ParcelableVvvCardPassMeta(
          Enum.valueOf(PassType.class, in.readString()));
    }

    @Override
    public ParcelableVvvCardPassMeta[] newArray(int size) {
      return new ParcelableVvvCardPassMeta[size];
    }
  };

  ParcelableVvvCardPassMeta(PassType type) {
    super(type);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(type().name());
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
