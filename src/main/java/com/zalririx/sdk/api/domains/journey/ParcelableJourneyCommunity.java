/*
 * Lets a JourneyCommunity pass through an Android Parcel. writeToParcel writes the id and then the
 * name. CREATOR rebuilds an instance by reading them back in that same order, so the two methods
 * must always change together.
 */
package com.zalririx.sdk.api.domains.journey;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalririx.sdk.api.services.tracking.domain.CommunityId;

final class ParcelableJourneyCommunity extends $AutoValue_JourneyCommunity {

    public static final Parcelable.Creator<ParcelableJourneyCommunity> CREATOR =
            new Parcelable.Creator<ParcelableJourneyCommunity>() {
                @Override
                public ParcelableJourneyCommunity createFromParcel(Parcel in) {
                    // readParcelable uses JourneyCommunity's class loader to locate the stored
                    // CommunityId type. The arguments are evaluated left to right, which matches
                    // the write order.
                    return new ParcelableJourneyCommunity(
                            in.readParcelable(JourneyCommunity.class.getClassLoader()),
                            in.readString());
                }

                @Override
                public ParcelableJourneyCommunity[] newArray(int size) {
                    return new ParcelableJourneyCommunity[size];
                }
            };

    ParcelableJourneyCommunity(final CommunityId id, final String name) {
        super(id, name);
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeParcelable(id(), flag);
        dest.writeString(name());
    }

    /**
     * Returning 0 reports that the parcel holds no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
