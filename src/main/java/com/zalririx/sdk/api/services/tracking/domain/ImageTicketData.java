/*
 * Declares the image kind of TicketData, whose accessors carry a MIME type, a data string, nested
 * user data and a check-in station name, each bound to a JSON key by SerializedName. The static
 * typeAdapter factories give Gson an adapter for the outer type and one for its own nested
 * UserData.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class ImageTicketData extends TicketData {
    @SerializedName("mimeType")
    public abstract String mimeType();

    @SerializedName("data")
    public abstract String data();

    @SerializedName("userData")
    public abstract UserData userData();

    /**
     * The JSON key is checkinStationName with a lower-case i, while the accessor is
     * checkInStationName.
     */
    @SerializedName("checkinStationName")
    public abstract String checkInStationName();

    @AutoValue
    public abstract static class UserData implements Parcelable {
        @SerializedName("firstName")
        public abstract String firstName();

        @SerializedName("lastName")
        public abstract String lastName();

        @SerializedName("dateOfBirth")
        public abstract String dateOfBirth();

        public static TypeAdapter<UserData> typeAdapter(Gson gson) {
            return new $AutoValue_ImageTicketData_UserData.GsonTypeAdapter(gson);
        }
    }

    public static TypeAdapter<ImageTicketData> typeAdapter(Gson gson) {
        return new $AutoValue_ImageTicketData.GsonTypeAdapter(gson);
    }
}
