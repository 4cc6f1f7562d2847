/*
 * Deserializes CompatibilityRest with a fresh default Gson. A JSON null gives null, and a value
 * that parses to null becomes CompatibilityRest.UNKNOWN.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.lang.reflect.Type;

@Instrumented
public class CompatibilityTypeAdapter implements JsonDeserializer<CompatibilityRest> {
    @Override
    public CompatibilityRest deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonNull()) {
            return null;
        }
        Gson gson = new Gson();
        CompatibilityRest compatibility = GsonInstrumentation.fromJson(gson, json, CompatibilityRest.class);
        // This fallback lets callers tell an explicit JSON null (null) apart from a value that
        // could not be matched (UNKNOWN).
        return (compatibility != null )? compatibility : CompatibilityRest.UNKNOWN;
    }

}
