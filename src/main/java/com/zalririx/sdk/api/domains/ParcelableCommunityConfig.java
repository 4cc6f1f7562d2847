/*
 * Parcels a community configuration as seven requirement enums, one boolean and a nested
 * parcelable. CREATOR reads them back in exactly the order writeToParcel emits them and passes
 * them to the generated constructor.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;

final class ParcelableCommunityConfig extends $AutoValue_CommunityConfig {
  public static final Creator<ParcelableCommunityConfig> CREATOR = new Creator<ParcelableCommunityConfig>() {
    @Override
    public ParcelableCommunityConfig createFromParcel(Parcel in) {
      return new ParcelableCommunityConfig(
          Enum.valueOf(ConfigRequirement.class, in.readString()),
          Enum.valueOf(ConfigRequirement.class, in.readString()),
          Enum.valueOf(ConfigRequirement.class, in.readString()),
          Enum.valueOf(ConfigRequirement.class, in.readString()),
          Enum.valueOf(DailyReceiptConfigRequirement.class, in.readString()),
          Enum.valueOf(FareTypeConfigRequirement.class, in.readString()),
          Enum.valueOf(ClassLevelConfigRequirement.class, in.readString()),
          in.readInt() == 1,
          in.readParcelable(CommunityConfig.class.getClassLoader())
      );
    }

    @Override
    public ParcelableCommunityConfig[] newArray(int size) {
      return new ParcelableCommunityConfig[size];
    }
  };

  ParcelableCommunityConfig(ConfigRequirement firstName,
      ConfigRequirement lastName,
      ConfigRequirement dateOfBirth,
      ConfigRequirement financeEmail,
      DailyReceiptConfigRequirement dailyReceipt,
      FareTypeConfigRequirement fareType,
      ClassLevelConfigRequirement classLevel,
      boolean showClassLevel,
      MgmCampaignAmount mgmCampaignAmount) {
    super(firstName, lastName, dateOfBirth, financeEmail, dailyReceipt, fareType, classLevel, showClassLevel,
        mgmCampaignAmount);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Calling name() on a null requirement throws NullPointerException, so all seven enum fields
    // must be set before parcelling.
    dest.writeString(firstName().name());
    dest.writeString(lastName().name());
    dest.writeString(dateOfBirth().name());
    dest.writeString(financeEmail().name());
    dest.writeString(dailyReceipt().name());
    dest.writeString(fareType().name());
    dest.writeString(classLevel().name());
    dest.writeInt(showClassLevel() ? 1 : 0);
    // mgmCampaignAmount goes last as a nested parcelable and is restored with the CommunityConfig
    // class loader.
    dest.writeParcelable(mgmCampaignAmount(), flags);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
