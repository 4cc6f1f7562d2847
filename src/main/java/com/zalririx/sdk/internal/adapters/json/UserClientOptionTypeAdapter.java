/*
 * Stores a UserClientOption in JSON as the plain string from value() and reads it back through
 * UserClientOption.of.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.UserClientOption;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class UserClientOptionTypeAdapter implements JsonDeserializer<UserClientOption>, JsonSerializer<UserClientOption> {

    @Override
    public UserClientOption deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsString accepts any primitive, e.g. true gives "true", while an object element
        // throws UnsupportedOperationException.
        String flag = json.getAsString();
        return UserClientOption.of(flag);
    }

    @Override
    public JsonElement serialize(UserClientOption src, Type typeOfSrc, JsonSerializationContext context) {
        return context.serialize(src.value());
    }
}
