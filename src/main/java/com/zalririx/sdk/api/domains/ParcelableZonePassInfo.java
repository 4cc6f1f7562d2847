/*
 * Lets a zone pass info travel through an Android Parcel, writing and reading id, type, class
 * level, tariff id, zone ids, tariff name and zones in one fixed order. Three of these values (id,
 * tariff id and tariff name) carry a presence marker. The two lists rely on writeList, which
 * records a null list itself.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalririx.sdk.api.domains.user.ClassLevel;

import java.util.List;

final class ParcelableZonePassInfo extends $AutoValue_ZonePassInfo {
  ParcelableZonePassInfo(
      String id,
          PassType type,
          ClassLevel classLevel,
      String tariffId,
      List<String> zoneIds,
      String tariffName,
      List<Zone> zones) {
    super(id, type, classLevel, tariffId, zoneIds, tariffName, zones);
  }

  public static final Parcelable.Creator<ParcelableZonePassInfo> CREATOR
      = new Parcelable.Creator<ParcelableZonePassInfo>() {
    public ParcelableZonePassInfo createFromParcel(Parcel in) {
      return new ParcelableZonePassInfo(
          in.readInt() == 0 ? in.readString() : null,
          Enum.valueOf(PassType.class, in.readString()),
          Enum.valueOf(ClassLevel.class, in.readString()),
          in.readInt() == 0 ? in.readString() : null,
          in.readArrayList(ZonePassInfo.class.getClassLoader()),
          in.readInt() == 0 ? in.readString() : null,
          in.readArrayList(ZonePassInfo.class.getClassLoader()));
    }

    public ParcelableZonePassInfo[] newArray(int size) {
      return new ParcelableZonePassInfo[size];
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
    dest.writeString(type().name());
    dest.writeString(classLevel().name());
    if (tariffId() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(tariffId());
    }
    dest.writeList(zoneIds());
    if (tariffName() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(tariffName());
    }
    dest.writeList(zones());
  }
}
