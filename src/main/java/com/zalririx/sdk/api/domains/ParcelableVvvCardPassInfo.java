/*
 * Parcels card pass info as seven fields in a fixed order shared by writeToParcel and
 * CREATOR.createFromParcel. id and tariffId carry a presence flag, type and classLevel travel as
 * enum names, maximo as an int, zones as a list, and userImageId as a nested parcelable.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;

import com.zalririx.sdk.api.domains.user.ClassLevel;

import java.util.List;

final class ParcelableVvvCardPassInfo extends $AutoValue_VvvCardPassInfo {
  public static final Creator<ParcelableVvvCardPassInfo> CREATOR = new Creator<ParcelableVvvCardPassInfo>() {
    @Override
    public ParcelableVvvCardPassInfo createFromParcel(Parcel in) {
      return new ParcelableVvvCardPassInfo(
          in.readInt() == 0 ? in.readString() : null,
          Enum.valueOf(PassType.class, in.readString()),
          Enum.valueOf(ClassLevel.class, in.readString()),
          in.readInt() == 0 ? in.readString() : null,
          in.readInt() == 1,
          in.readArrayList(VvvCardPassInfo.class.getClassLoader()),
          in.readParcelable(VvvCardPassInfo.class.getClassLoader())
      );
    }

    @Override
    public ParcelableVvvCardPassInfo[] newArray(int size) {
      return new ParcelableVvvCardPassInfo[size];
    }
  };

  ParcelableVvvCardPassInfo(String id,
      PassType type,
      ClassLevel classLevel,
      String tariffId,
      Boolean maximo,
      List<Zone> zones,
      ImageId userImageId) {
    super(id, type, classLevel, tariffId, maximo, zones, userImageId);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    if (id() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(id());
    }
    // type and classLevel are written without a flag; calling name() on either when null throws
    // NullPointerException.
    dest.writeString(type().name());
    dest.writeString(classLevel().name());
    if (tariffId() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(tariffId());
    }
    dest.writeInt(isMaximo() ? 1 : 0);
    dest.writeList(zones());
    dest.writeParcelable(userImageId(), flags);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
