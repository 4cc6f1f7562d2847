/*
 * Declares the Uic918_3 kind of TicketData, which carries a data string, nested UserData and a
 * check-in station name, each bound to a JSON key. The static factories return the adapters from
 * $AutoValue_Uic918_3TicketData and from its UserData counterpart, whose JSON key spellings match
 * the SerializedName values here.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class Uic918_3TicketData extends TicketData {

    @SerializedName("data")
    public abstract String data();

    @SerializedName("userData")
    public abstract UserData userData();

    /**
     * The key is checkinStationName with a lower-case i, the same spelling that the adapter's read
     * and write use.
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
            return new $AutoValue_Uic918_3TicketData_UserData.GsonTypeAdapter(gson);
        }
    }

    public static TypeAdapter<Uic918_3TicketData> typeAdapter(Gson gson) {
        return new $AutoValue_Uic918_3TicketData.GsonTypeAdapter(gson);
    }
}
