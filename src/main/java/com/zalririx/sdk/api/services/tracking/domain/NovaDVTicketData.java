/*
 * Declares the NovaDV kind of TicketData: a data string, a ticket id, an fqCode, a check-in
 * station name and nested user data, each bound to a JSON key with SerializedName. Static
 * factories return the Gson adapters for this type and for its nested UserData, which is a
 * separate type from the UserData nested in the other ticket data kinds.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class NovaDVTicketData extends TicketData {

    @SerializedName("data")
    public abstract String data();

    @SerializedName("novaTicketId")
    public abstract String novaTicketId();

    @SerializedName("fqCode")
    public abstract String fqCode();

    /**
     * The JSON key uses a lower-case i: checkinStationName.
     */
    @SerializedName("checkinStationName")
    public abstract String checkInStationName();

    @SerializedName("userData")
    public abstract UserData userData();

    @AutoValue
    public abstract static class UserData implements Parcelable {
        @SerializedName("firstName")
        public abstract String firstName();

        @SerializedName("lastName")
        public abstract String lastName();

        @SerializedName("dateOfBirth")
        public abstract String dateOfBirth();

        public static TypeAdapter<UserData> typeAdapter(Gson gson) {
            return new $AutoValue_NovaDVTicketData_UserData.GsonTypeAdapter(gson);
        }
    }

    public static TypeAdapter<NovaDVTicketData> typeAdapter(Gson gson) {
        return new $AutoValue_NovaDVTicketData.GsonTypeAdapter(gson);
    }
}
