/*
 * Moves a NovaTicketData (ticket type plus an optional data string) through an Android Parcel. The
 * type is written as its enum name and rebuilt with Type.valueOf, so both sides need the same enum
 * constants.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import android.os.Parcel;
import android.os.Parcelable;

final class NovaTicketDataParcel extends $AutoValue_NovaTicketData {

    NovaTicketDataParcel(final Type type, final String data) {
        super(type, data);
    }

    public static final Parcelable.Creator<NovaTicketDataParcel> CREATOR = new Parcelable.Creator<NovaTicketDataParcel>() {
        @Override
        public NovaTicketDataParcel createFromParcel(final Parcel in) {
            return new NovaTicketDataParcel(
                    Type.valueOf(in.readString()),
                    in.readInt() == 0 ? in.readString() : null
            );
        }

        @Override
        public NovaTicketDataParcel[] newArray(final int newSize) {
            return new NovaTicketDataParcel[newSize];
        }
    };

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeString(this.type().name());

        // Presence flag: 1 means data is null and nothing follows, and 0 means a string follows.
        // createFromParcel reads the int before it reads the string, so a null data value comes
        // back as null.
        if (this.data() == null) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
            parcel.writeString(this.data());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
