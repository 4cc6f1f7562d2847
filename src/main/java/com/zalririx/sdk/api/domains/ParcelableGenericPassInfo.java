/*
 * Lets a generic pass info travel through an Android Parcel, with writeToParcel and CREATOR using
 * the same order: id, type, class level, tariff id, meta id, display name.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalririx.sdk.api.domains.user.ClassLevel;

final class ParcelableGenericPassInfo extends $AutoValue_GenericPassInfo {
  ParcelableGenericPassInfo(
      String id,
          PassType type,
          ClassLevel classLevel,
      String tariffId,
          String metaId,
      String displayName) {
    super(id, type, classLevel, tariffId, metaId, displayName);
  }

  public static final Parcelable.Creator<ParcelableGenericPassInfo> CREATOR
      = new Parcelable.Creator<ParcelableGenericPassInfo>() {
    public ParcelableGenericPassInfo createFromParcel(Parcel in) {
      return new ParcelableGenericPassInfo(
          in.readInt() == 0 ? in.readString() : null,
          Enum.valueOf(PassType.class, in.readString()),
          Enum.valueOf(ClassLevel.class, in.readString()),
          in.readInt() == 0 ? in.readString() : null,
          in.readString(),
          in.readString());
    }

    public ParcelableGenericPassInfo[] newArray(int size) {
      return new ParcelableGenericPassInfo[size];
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
    // Here the tariff id comes after the two enum names, unlike in the generic pass, so the reader
    // expects its marker at that position.
    if (tariffId() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(tariffId());
    }
    dest.writeString(metaId());
    dest.writeString(displayName());
  }
}
