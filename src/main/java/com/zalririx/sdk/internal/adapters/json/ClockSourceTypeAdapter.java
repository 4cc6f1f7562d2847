/*
 * Deserializes ClockSource from JSON. A JSON null becomes null, and anything else is parsed by a
 * fresh default Gson. When parsing produces null, the result falls back to ClockSource.UNKNOWN.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.internal.domains.ClockSource;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.lang.reflect.Type;

@Instrumented
public class ClockSourceTypeAdapter implements JsonDeserializer<ClockSource> {
    @Override
    public ClockSource deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonNull()) {
            return null;
        }
        // A plain Gson is used so the parse goes straight to default handling instead of
        // re-entering this adapter.
        Gson gson = new Gson();
        ClockSource source = GsonInstrumentation.fromJson(gson, json, ClockSource.class);
        return (source != null )? source : ClockSource.UNKNOWN;
    }

}
