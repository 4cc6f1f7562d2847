/*
 * Converts TicketData to and from JSON polymorphically, choosing the concrete class from the
 * "type" member. Deserialization reads "type" as a TicketData.Type, maps an unmatched value to
 * UNKNOWN and hands the whole object back to the context as the matching class, with
 * UnimplementedTicketData as the fallback. Serialization switches on src.type() the same way, so
 * the subtype's own fields are written.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.services.tracking.domain.ImageTicketData;
import com.zalririx.sdk.api.services.tracking.domain.NovaDVTicketData;
import com.zalririx.sdk.api.services.tracking.domain.NovaTicketData;
import com.zalririx.sdk.api.services.tracking.domain.StringCodeTicketData;
import com.zalririx.sdk.api.services.tracking.domain.TicketData;
import com.zalririx.sdk.api.services.tracking.domain.Uic918_3TicketData;
import com.zalririx.sdk.api.services.tracking.domain.UnimplementedTicketData;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class TicketDataTypeAdapter implements JsonDeserializer<TicketData>, JsonSerializer<TicketData> {
    @Override
    public TicketData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // getAsJsonObject throws IllegalStateException when the element is not a JSON object; an
        // explicit JSON null "type" passes the check below and ends up as UNKNOWN through the null
        // test.
        JsonElement type = json.getAsJsonObject().get("type");
        if (type == null) {
            throw new JsonParseException("'type' not found in TicketData JSON");
        }
        TicketData.Type type2 = context.<TicketData.Type>deserialize(type, TicketData.Type.class);
        // A type name matching no constant comes back as null from Gson's enum handling, so a
        // ticket with, say, "type":"FUTURE_KIND" becomes UnimplementedTicketData instead of
        // failing.
        if (type2 == null) {
            type2 = TicketData.Type.UNKNOWN;
        }
        switch (type2) {
            case NOVA:
                return context.<TicketData>deserialize(json, NovaTicketData.class);

            case NOVA_DV:
                return context.<TicketData>deserialize(json, NovaDVTicketData.class);

            case UIC918_3:
                return context.<TicketData>deserialize(json, Uic918_3TicketData.class);

            case STRING_CODE:
                return context.<TicketData>deserialize(json, StringCodeTicketData.class);

            case IMAGE:
                return context.<TicketData>deserialize(json, ImageTicketData.class);

            case UNKNOWN:
            default:
                return context.<TicketData>deserialize(json, UnimplementedTicketData.class);
        }
    }

    @Override
    public JsonElement serialize(TicketData src, Type typeOfSrc, JsonSerializationContext context) {
        // Serialize as the concrete subtype so gson includes its fields
        switch (src.type()) {
            case NOVA:
                return context.serialize(src, NovaTicketData.class);

            case NOVA_DV:
                return context.serialize(src, NovaDVTicketData.class);

            case UIC918_3:
                return context.serialize(src, Uic918_3TicketData.class);

            case STRING_CODE:
                return context.serialize(src, StringCodeTicketData.class);

            case IMAGE:
                return context.serialize(src, ImageTicketData.class);

            // Here and for any other constant, the context serializes src by its runtime class;
            // src.type() must not be null, since a switch on null throws NullPointerException.
            case UNKNOWN:
            default:
                return context.serialize(src);
        }

    }
}
