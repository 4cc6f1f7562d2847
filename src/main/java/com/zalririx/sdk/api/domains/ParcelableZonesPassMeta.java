/*
 * Lets a zones pass meta travel through an Android Parcel as its type name followed by its zone
 * list, read back in that order by CREATOR.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class ParcelableZonesPassMeta extends $AutoValue_ZonesPassMeta {
  ParcelableZonesPassMeta(
          PassType type,
      List<Zone> zones) {
    super(type, zones);
  }

  public static final Parcelable.Creator<ParcelableZonesPassMeta> CREATOR
      = new Parcelable.Creator<ParcelableZonesPassMeta>() {
    public ParcelableZonesPassMeta createFromParcel(Parcel in) {
      return new ParcelableZonesPassMeta(
          Enum.valueOf(PassType.class, in.readString()),
          in.readArrayList(ZonesPassMeta.class.getClassLoader()));
    }

    public ParcelableZonesPassMeta[] newArray(int size) {
      return new ParcelableZonesPassMeta[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(type().name());
    dest.writeList(zones());
  }
}
