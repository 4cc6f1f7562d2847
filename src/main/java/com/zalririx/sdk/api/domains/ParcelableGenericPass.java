/*
 * Lets a generic pass travel through an Android Parcel. writeToParcel writes id, tariff id, type,
 * class level, the three instants, meta id and display name in that order. CREATOR reads them back
 * in exactly the same order, so both sides must change together.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalririx.sdk.api.domains.user.ClassLevel;

final class ParcelableGenericPass extends $AutoValue_GenericPass {
  ParcelableGenericPass(
      String id,
      String tariffId,
          PassType type,
          ClassLevel classLevel,
      Instant validFrom,
      Instant validTo,
      Instant createdAt,
          String metaId,
      String displayName) {
    super(id, tariffId, type, classLevel, validFrom, validTo, createdAt, metaId, displayName);
  }

  public static final Parcelable.Creator<ParcelableGenericPass> CREATOR
      = new Parcelable.Creator<ParcelableGenericPass>() {
    public ParcelableGenericPass createFromParcel(Parcel in) {
      return new ParcelableGenericPass(
          in.readInt() == 0 ? in.readString() : null,
          in.readInt() == 0 ? in.readString() : null,
          Enum.valueOf(PassType.class, in.readString()),
          Enum.valueOf(ClassLevel.class, in.readString()),
          in.<Instant>readParcelable(GenericPass.class.getClassLoader()),
          in.<Instant>readParcelable(GenericPass.class.getClassLoader()),
          in.<Instant>readParcelable(GenericPass.class.getClassLoader()),
          in.readString(),
          in.readString());
    }

    public ParcelableGenericPass[] newArray(int size) {
      return new ParcelableGenericPass[size];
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
    dest.writeParcelable(validFrom(), flags);
    dest.writeParcelable(validTo(), flags);
    dest.writeParcelable(createdAt(), flags);
    // Meta id and display name get no marker, because Parcel.writeString accepts null itself and
    // readString returns it.
    dest.writeString(metaId());
    dest.writeString(displayName());
  }
}
