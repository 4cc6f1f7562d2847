/*
 * Parcel support for image ticket user data: three strings are written and read back in the fixed
 * order first name, last name, date of birth.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableImageUserData extends $AutoValue_ImageTicketData_UserData {

    public static final Parcelable.Creator<ParcelableImageUserData> CREATOR = new Parcelable.Creator<ParcelableImageUserData>() {
        @Override
        public ParcelableImageUserData createFromParcel(Parcel parcel) {
            // Arguments are evaluated left to right, so the three reads line up with the three
            // writes in writeToParcel. Reordering either side would silently swap the values, for
            // example putting the last name into firstName.
            return new ParcelableImageUserData(parcel.readString(), parcel.readString(), parcel.readString());
        }

        @Override
        public ParcelableImageUserData[] newArray(int size) {
            return new ParcelableImageUserData[size];
        }
    };

    ParcelableImageUserData(String firstName, String lastName, String dateOfBirth) {
        super(firstName, lastName, dateOfBirth);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(firstName());
        parcel.writeString(lastName());
        parcel.writeString(dateOfBirth());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
