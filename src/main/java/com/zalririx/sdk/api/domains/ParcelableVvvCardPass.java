/*
 * Parcels a card pass and rebuilds it, with writeToParcel and CREATOR.createFromParcel visiting
 * ten fields in the same order. The nullable id and tariffId carry a presence flag, the two enums
 * travel as their names, and the three timestamps and the image id are nested parcelables restored
 * with the VvvCardPass class loader. The domino names travel as a list.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;

import com.zalririx.sdk.api.domains.user.ClassLevel;

import java.util.List;

final class ParcelableVvvCardPass extends $AutoValue_VvvCardPass {
  public static final Creator<ParcelableVvvCardPass> CREATOR = new Creator<ParcelableVvvCardPass>() {
    @Override
    public ParcelableVvvCardPass createFromParcel(Parcel in) {
      // Arguments are evaluated left to right, so this list must mirror the write order in
      // writeToParcel exactly; a missing or extra read shifts every later field.
      return new ParcelableVvvCardPass(
          in.readInt() == 0 ? in.readString() : null,
          in.readInt() == 0 ? in.readString() : null,
          Enum.valueOf(PassType.class, in.readString()),
          Enum.valueOf(ClassLevel.class, in.readString()),
          in.readParcelable(VvvCardPass.class.getClassLoader()),
          in.readParcelable(VvvCardPass.class.getClassLoader()),
          in.readParcelable(VvvCardPass.class.getClassLoader()),
          in.readString(),
          in.readArrayList(VvvCardPass.class.getClassLoader()),
          in.readParcelable(VvvCardPass.class.getClassLoader())
      );
    }

    @Override
    public ParcelableVvvCardPass[] newArray(int size) {
      return new ParcelableVvvCardPass[size];
    }
  };

  ParcelableVvvCardPass(String id,
      String tariffId,
      PassType type,
      ClassLevel classLevel,
      Instant validFrom,
      Instant validTo,
      Instant createdAt,
      String number,
      List<String> dominoNames,
      ImageId userImageId) {
    super(id, tariffId, type, classLevel, validFrom, validTo, createdAt, number, dominoNames, userImageId);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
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
    dest.writeParcelable(validFrom(), flags);
    dest.writeParcelable(validTo(), flags);
    dest.writeParcelable(createdAt(), flags);
    dest.writeString(number());
    dest.writeList(dominoNames());
    dest.writeParcelable(userImageId(), flags);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
