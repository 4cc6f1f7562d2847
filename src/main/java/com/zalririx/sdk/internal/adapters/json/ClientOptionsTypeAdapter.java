/*
 * Deserializes ClientOptions from JSON: a JSON null becomes null. Any other element is parsed by a
 * fresh default Gson. A null parse result is replaced with ClientOptions.UNKNOWN, so only an
 * explicit JSON null yields null.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.internal.domains.ClientOptions;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.lang.reflect.Type;

@Instrumented
public class ClientOptionsTypeAdapter implements JsonDeserializer<ClientOptions> {
    @Override
    public ClientOptions deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonNull()) {
            return null;
        }
        // A new default Gson has none of the custom adapters registered, so parsing here cannot
        // call back into this deserializer.
        Gson gson = new Gson();
        ClientOptions options = GsonInstrumentation.fromJson(gson, json, ClientOptions.class);
        return (options != null )? options : ClientOptions.UNKNOWN;
    }

}
