/*
 * Parcelable ticket preference holding a ClassLevel and a fare type display name; create sets only
 * classLevel, leaving fareTypeDisplayName null, and typeAdapter returns the JSON adapter from
 * $AutoValue_TicketSettings.
 */
package com.zalririx.sdk.api.domains.user;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class TicketSettings implements Parcelable {

    public static TicketSettings create(ClassLevel classLevel) {
        return new TicketSettingsParcel(classLevel, null);
    }

    public static TypeAdapter<TicketSettings> typeAdapter(Gson gson) {
        return new $AutoValue_TicketSettings.GsonTypeAdapter(gson);
    }

    /**
     * The adapter reads and writes this under the JSON key classLevel.
     */
    public abstract ClassLevel classLevel();

    @SerializedName("fareTypeDisplayName")
    public abstract String fareTypeDisplayName();

}
