/*
 * Ticket data kind with no fields whose type() always reports UNKNOWN; its adapter reads any JSON
 * object as an empty value.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class UnimplementedTicketData extends TicketData {

    public static TypeAdapter<UnimplementedTicketData> typeAdapter(Gson gson) {
        return new $AutoValue_UnimplementedTicketData.GsonTypeAdapter(gson);
    }

    @Override
    public Type type() {
        return Type.UNKNOWN;
    }

}
