/*
 * Carries a duration across an Android Parcel as a single long of milliseconds, written by
 * writeToParcel and passed back to the constructor by CREATOR.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableDuration extends AbstractDuration {

    ParcelableDuration(long toMillis) {
        super(toMillis);
    }

    public static final Parcelable.Creator<ParcelableDuration> CREATOR = new Parcelable.Creator<ParcelableDuration>() {
        public ParcelableDuration createFromParcel(Parcel in) {
            return new ParcelableDuration(
                    in.readLong());
        }

        public ParcelableDuration[] newArray(int size) {
            return new ParcelableDuration[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read side takes exactly one long, so any value added here needs a matching read at
        // the same position in createFromParcel.
        dest.writeLong(toMillis());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
