/*
 * Declares the Nova kind of TicketData, which carries one data string under the JSON key data, and
 * supplies a factory for its Gson adapter.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class NovaTicketData extends TicketData {

    @SerializedName("data")
    public abstract String data();

    public static TypeAdapter<NovaTicketData> typeAdapter(Gson gson) {
        return new $AutoValue_NovaTicketData.GsonTypeAdapter(gson);
    }
}
