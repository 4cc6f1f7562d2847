/*
 * Writes a StringCodeTicketData (type, optional short code, list of rows) to an Android Parcel,
 * and createFromParcel reads it back in the same order. The type travels as its enum name, the
 * short code follows a 0/1 presence flag, and the rows are written as a Parcel list.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class StringCodeTicketDataParcel extends $AutoValue_StringCodeTicketData {

    StringCodeTicketDataParcel(final Type type, final String shortCode, final List<String> rows) {
        super(type, shortCode, rows);
    }

    public static final Parcelable.Creator<StringCodeTicketDataParcel> CREATOR = new Parcelable.Creator<StringCodeTicketDataParcel>() {
        @Override
        public StringCodeTicketDataParcel createFromParcel(final Parcel in) {
            return new StringCodeTicketDataParcel(
                    Type.valueOf(in.readString()),
                    in.readInt() == 0 ? in.readString() : null,
                    in.readArrayList(StringCodeTicketData.class.getClassLoader())
            );
        }

        @Override
        public StringCodeTicketDataParcel[] newArray(final int newSize) {
            return new StringCodeTicketDataParcel[newSize];
        }
    };

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeString(this.type().name());
        if (this.shortCode() == null) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
            parcel.writeString(this.shortCode());
        }

        // writeList records the type of each element, which lets readArrayList in createFromParcel
        // restore the strings using StringCodeTicketData's class loader.
        parcel.writeList(this.rows());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
