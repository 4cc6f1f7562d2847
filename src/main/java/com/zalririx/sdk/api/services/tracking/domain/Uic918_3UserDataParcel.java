/*
 * Stores a Uic918_3 ticket's user data as three strings in an Android Parcel and rebuilds it in
 * the same order: first name, last name, date of birth.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import android.os.Parcel;
import android.os.Parcelable;

final class Uic918_3UserDataParcel extends $AutoValue_Uic918_3TicketData_UserData {

    Uic918_3UserDataParcel(final String firstName, final String lastName, final String dateOfBirth) {
        super(firstName, lastName, dateOfBirth);
    }

    public static final Parcelable.Creator<Uic918_3UserDataParcel> CREATOR = new Parcelable.Creator<Uic918_3UserDataParcel>() {
        @Override
        public Uic918_3UserDataParcel createFromParcel(final Parcel in) {
            // The arguments are read left to right in the order writeToParcel wrote them.
            // Parcel.readString returns null for a written null, so no presence flag is used.
            return new Uic918_3UserDataParcel(in.readString(), in.readString(), in.readString());
        }

        @Override
        public Uic918_3UserDataParcel[] newArray(final int newSize) {
            return new Uic918_3UserDataParcel[newSize];
        }
    };

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeString(this.firstName());
        parcel.writeString(this.lastName());
        parcel.writeString(this.dateOfBirth());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
