/*
 * Writes a community into an Android Parcel and rebuilds it from one, with writeToParcel and
 * CREATOR.createFromParcel walking the nine fields in one fixed order. Nested objects go through
 * writeParcelable or writeList and are read back with the Community class loader. The two nullable
 * strings and the nullable hasExtent carry a leading presence flag, while the remaining fields are
 * written directly.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;

import com.zalririx.sdk.api.services.tracking.domain.CommunityId;

import java.util.List;

final class ParcelableCommunity extends $AutoValue_Community {
  public static final Creator<ParcelableCommunity> CREATOR = new Creator<ParcelableCommunity>() {
    @Override
    public ParcelableCommunity createFromParcel(Parcel in) {
      // Java evaluates constructor arguments left to right, which is what lines each read up with
      // its matching write; reordering either the parameters or the writes shifts every field
      // after the change.
      return new ParcelableCommunity(
          in.readParcelable(Community.class.getClassLoader()),
          in.readString(),
          in.readInt() == 0 ? in.readString() : null,
          in.readArrayList(Community.class.getClassLoader()),
          in.readParcelable(Community.class.getClassLoader()),
          in.readInt() == 0 ? in.readString() : null,
          in.readParcelable(Community.class.getClassLoader()),
          in.readParcelable(Community.class.getClassLoader()),
          (in.readInt() == 0 ? in.readInt() == 1 : null)
      );
    }

    @Override
    public ParcelableCommunity[] newArray(int size) {
      return new ParcelableCommunity[size];
    }
  };

  ParcelableCommunity(CommunityId id,
      String name,
      String displayName,
      List<ImageMeta> mainImage,
      Announcement announcement,
      String description,
      PaymentProvider paymentProvider,
      CommunityConfig communityConfig,
      Boolean hasExtent) {
    super(id, name, displayName, mainImage, announcement, description, paymentProvider, communityConfig, hasExtent);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(id(), flags);
    // name has no flag because writeString and readString carry a null string themselves.
    dest.writeString(name());
    // Nullable values are preceded by a flag: 0 when present, 1 when null
    if (displayName() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(displayName());
    }
    dest.writeList(mainImage());
    dest.writeParcelable(announcement(), flags);
    if (description() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(description());
    }
    dest.writeParcelable(paymentProvider(), flags);
    dest.writeParcelable(communityConfig(), flags);
    if (hasExtent() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeInt(hasExtent() ? 1 : 0);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
