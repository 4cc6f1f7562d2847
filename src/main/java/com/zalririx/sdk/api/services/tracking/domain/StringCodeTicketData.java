/*
 * Declares the string-code kind of TicketData, which holds a short code and a list of row strings
 * under the JSON keys shortCode and rows, and supplies a factory that returns its Gson adapter.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@AutoValue
public abstract class StringCodeTicketData extends TicketData {
    @SerializedName("shortCode")
    public abstract String shortCode();

    @SerializedName("rows")
    public abstract List<String> rows();

    public static TypeAdapter<StringCodeTicketData> typeAdapter(Gson gson) {
        return new $AutoValue_StringCodeTicketData.GsonTypeAdapter(gson);
    }
}
