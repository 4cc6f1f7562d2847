/*
 * Lets a zone pass travel through an Android Parcel. writeToParcel writes id, tariff id, type,
 * class level, the three instants and the zone id list in that order, and CREATOR reads them back
 * in the same order.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalririx.sdk.api.domains.user.ClassLevel;

import java.util.List;

final class ParcelableZonePass extends $AutoValue_ZonePass {
  ParcelableZonePass(
      String id,
      String tariffId,
      PassType type,
      ClassLevel classLevel,
      Instant validFrom,
      Instant validTo,
      Instant createdAt,
      List<String> zoneIds) {
    super(id, tariffId, type, classLevel, validFrom, validTo, createdAt, zoneIds);
  }

  public static final Parcelable.Creator<ParcelableZonePass> CREATOR
      = new Parcelable.Creator<ParcelableZonePass>() {
    public ParcelableZonePass createFromParcel(Parcel in) {
      return new ParcelableZonePass(
          in.readInt() == 0 ? in.readString() : null,
          in.readInt() == 0 ? in.readString() : null,
          Enum.valueOf(PassType.class, in.readString()),
          Enum.valueOf(ClassLevel.class, in.readString()),
          in.<Instant>readParcelable(ZonePass.class.getClassLoader()),
          in.<Instant>readParcelable(ZonePass.class.getClassLoader()),
          in.<Instant>readParcelable(ZonePass.class.getClassLoader()),
          in.readArrayList(ZonePass.class.getClassLoader()));
    }

    public ParcelableZonePass[] newArray(int size) {
      return new ParcelableZonePass[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // a leading 1 marks a null value, 0 a present one
    if (id() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(id());
    }
    if (tariffId() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(tariffId());
    }
    dest.writeString(type().name());
    dest.writeString(classLevel().name());
    // Instants are written with the caller's flags and read back with readParcelable, so their
    // type must be Parcelable.
    dest.writeParcelable(validFrom(), flags);
    dest.writeParcelable(validTo(), flags);
    dest.writeParcelable(createdAt(), flags);
    dest.writeList(zoneIds());
  }
}
