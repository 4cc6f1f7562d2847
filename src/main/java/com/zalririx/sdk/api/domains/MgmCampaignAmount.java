package com.zalririx.sdk.api.domains;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The amount of a community's member-get-member campaign. The SDK hands it on as the server sends it
 * and reads none of its properties, so none are kept.
 */
public final class MgmCampaignAmount implements Parcelable {

    public static final Parcelable.Creator<MgmCampaignAmount> CREATOR = new Parcelable.Creator<MgmCampaignAmount>() {
        @Override
        public MgmCampaignAmount createFromParcel(Parcel in) {
            return new MgmCampaignAmount();
        }

        @Override
        public MgmCampaignAmount[] newArray(int size) {
            return new MgmCampaignAmount[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
