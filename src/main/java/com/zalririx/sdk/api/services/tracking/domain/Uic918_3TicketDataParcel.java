/*
 * Passes a Uic918_3TicketData through an Android Parcel. It writes the type as its enum name, then
 * the data string, then the nested user data as a Parcelable, then the check-in station name
 * behind a 0/1 presence flag. createFromParcel reads these back in that exact order, so changing
 * one side without the other shifts every later value.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import android.os.Parcel;
import android.os.Parcelable;

final class Uic918_3TicketDataParcel extends $AutoValue_Uic918_3TicketData {

    Uic918_3TicketDataParcel(final Type type, final String data, final UserData userData, final String checkInStationName) {
        super(type, data, userData, checkInStationName);
    }

    public static final Parcelable.Creator<Uic918_3TicketDataParcel> CREATOR = new Parcelable.Creator<Uic918_3TicketDataParcel>() {
        @Override
        public Uic918_3TicketDataParcel createFromParcel(final Parcel in) {
            return new Uic918_3TicketDataParcel(
                    Type.valueOf(in.readString()),
                    in.readString(),
                    in.readParcelable(Uic918_3TicketData.class.getClassLoader()),
                    (in.readInt() == 0 ? in.readString() : null)
            );
        }

        @Override
        public Uic918_3TicketDataParcel[] newArray(final int newSize) {
            return new Uic918_3TicketDataParcel[newSize];
        }
    };

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeString(this.type().name());
        parcel.writeString(this.data());
        // writeParcelable stores the user data's class name ahead of its fields. readParcelable
        // uses that name to find the matching CREATOR, for example Uic918_3UserDataParcel's,
        // through the given class loader.
        parcel.writeParcelable(this.userData(), flags);
        if (this.checkInStationName() == null) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
            parcel.writeString(this.checkInStationName());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
