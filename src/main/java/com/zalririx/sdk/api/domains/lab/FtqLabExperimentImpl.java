/*
 * Concrete experiment type built by read and by the Parcel creator, carrying the six values
 * through an Android Parcel. writeToParcel and createFromParcel must handle the fields in the same
 * order: id, appDomain, start, end, an int flag with the optional URL, then the back office.
 */
package com.zalririx.sdk.api.domains.lab;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalririx.sdk.api.domains.Instant;

final class FtqLabExperimentImpl extends $AutoValue_FtqLabExperiment {
    public static final Parcelable.Creator<FtqLabExperimentImpl> CREATOR = new Parcelable.Creator<FtqLabExperimentImpl>() {
        @Override
        public FtqLabExperimentImpl createFromParcel(Parcel source) {
            return new FtqLabExperimentImpl(source.readString(),
                    source.readString(),
                    (Instant) source.readParcelable(FtqLabExperiment.class.getClassLoader()),
                    (Instant) source.readParcelable(FtqLabExperiment.class.getClassLoader()),
                    source.readInt() == 0 ? source.readString() : null,
                    (SupportBackOffice) source.readParcelable(FtqLabExperiment.class.getClassLoader()));
        }

        @Override
        public FtqLabExperimentImpl[] newArray(int size) {
            return new FtqLabExperimentImpl[size];
        }
    };

    FtqLabExperimentImpl(final String id, final String appDomain, final Instant startsAt, final Instant endsAt, final String informationUrl, final SupportBackOffice supportBackOffice) {
        super(id, appDomain, startsAt, endsAt, informationUrl, supportBackOffice);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id());
        dest.writeString(appDomain());
        // Instant and SupportBackOffice values go in as nested Parcelables, which write their
        // class before their data so that readParcelable can recreate them.
        dest.writeParcelable(startsAt(), flags);
        dest.writeParcelable(endsAt(), flags);
        if (informationUrl() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(informationUrl());
        }
        dest.writeParcelable(supportBackOffice(), flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
