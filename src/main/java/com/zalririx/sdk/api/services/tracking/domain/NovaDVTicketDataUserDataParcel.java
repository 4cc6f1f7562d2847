/*
 * Carries NovaDV ticket user data (first name, last name, date of birth) through an Android
 * Parcel. A Parcel stores no field names, so writeToParcel and CREATOR.createFromParcel must
 * handle the three strings in the same order.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import android.os.Parcel;
import android.os.Parcelable;

final class NovaDVTicketDataUserDataParcel extends $AutoValue_NovaDVTicketData_UserData {

    NovaDVTicketDataUserDataParcel(final String firstName, final String lastName, final String dateOfBirth) {
        super(firstName, lastName, dateOfBirth);
    }

    public static final Parcelable.Creator<NovaDVTicketDataUserDataParcel> CREATOR = new Parcelable.Creator<NovaDVTicketDataUserDataParcel>() {
        @Override
        public NovaDVTicketDataUserDataParcel createFromParcel(final Parcel in) {
            // Reads the strings in the order writeToParcel wrote them. Parcel.readString returns
            // null where null was written, so these fields need no presence flag.
            return new NovaDVTicketDataUserDataParcel(in.readString(), in.readString(), in.readString());
        }

        @Override
        public NovaDVTicketDataUserDataParcel[] newArray(final int newSize) {
            return new NovaDVTicketDataUserDataParcel[newSize];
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
