package com.zalririx.sdk.api.services.tracking.domain;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableImageTicketData extends $AutoValue_ImageTicketData {

    public static final Parcelable.Creator<ParcelableImageTicketData> CREATOR = new Parcelable.Creator<ParcelableImageTicketData>() {
        @Override
        public ParcelableImageTicketData createFromParcel(Parcel parcel) {
            // Java evaluates constructor arguments left to right, so these reads run in the order
            // writeToParcel wrote: type name, mime type, data, user data, then the station flag
            // and string. ImageTicketData's class loader is supplied so that the stored user-data
            // class can be resolved while unparcelling.
            return new ParcelableImageTicketData(
                    TicketData.Type.valueOf(parcel.readString()),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readParcelable(ImageTicketData.class.getClassLoader()),
                    parcel.readInt() == 0 ? parcel.readString() : null
            );
        }

        @Override
        public ParcelableImageTicketData[] newArray(int size) {
            return new ParcelableImageTicketData[size];
        }
    };

    ParcelableImageTicketData(TicketData.Type type, String mimeType, String data, ImageTicketData.UserData userData, String checkInStationName) {
        super(type, mimeType, data, userData, checkInStationName);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The type is stored by its enum constant name. On reading, Type.valueOf throws
        // IllegalArgumentException if the name matches no constant.
        parcel.writeString(type().name());
        parcel.writeString(mimeType());
        parcel.writeString(data());
        // The user data is written as a nested Parcelable, so its own writeToParcel supplies the
        // bytes that readParcelable consumes.
        parcel.writeParcelable(userData(),i);
        // 1 marks a missing optional value, 0 a present one
        if (checkInStationName() == null) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
            parcel.writeString(checkInStationName());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
