/*
 * Parcel support for NovaDV ticket data. writeToParcel first writes the type name, data, user data
 * and fqCode directly, then the check-in station name and the ticket id, each behind an int
 * presence flag. CREATOR reads back the same sequence in the same order.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableNovaDVTicketData extends $AutoValue_NovaDVTicketData {

    public static final Parcelable.Creator<ParcelableNovaDVTicketData> CREATOR = new Parcelable.Creator<ParcelableNovaDVTicketData>() {
        @Override
        public ParcelableNovaDVTicketData createFromParcel(Parcel parcel) {
            // The reads mirror writeToParcel exactly: type name, data, user data through
            // NovaDVTicketData's class loader, fqCode, then a flag and optional string for the
            // station and again for the ticket id. Each flag is always read, even when it is 1,
            // which keeps the later positions aligned.
            return new ParcelableNovaDVTicketData(
                    TicketData.Type.valueOf(parcel.readString()),
                    parcel.readString(),
                    parcel.readParcelable(NovaDVTicketData.class.getClassLoader()),
                    parcel.readString(),
                    parcel.readInt() == 0 ? parcel.readString() : null,
                    parcel.readInt() == 0 ? parcel.readString() : null
            );
        }

        @Override
        public ParcelableNovaDVTicketData[] newArray(int size) {
            return new ParcelableNovaDVTicketData[size];
        }
    };

    ParcelableNovaDVTicketData(TicketData.Type type, String data, NovaDVTicketData.UserData userData, String fqCode, String checkInStationName, String novaTicketId) {
        super(type, data, userData, fqCode, checkInStationName, novaTicketId);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(type().name());
        parcel.writeString(data());
        parcel.writeParcelable(userData(), i);
        parcel.writeString(fqCode());
        // 1 marks a missing optional value, 0 a present one
        if (checkInStationName() == null) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
            parcel.writeString(checkInStationName());
        }
        // The ticket id uses the same flag scheme. For example, station "A" with no ticket id
        // writes 0, then "A", then 1.
        if (novaTicketId() == null) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
            parcel.writeString(novaTicketId());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
