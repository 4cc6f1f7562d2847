/*
 * Keeps a UserAuthorizationToken in JSON as a bare string: serialize writes value() and
 * deserialize rebuilds the token with UserAuthorizationToken.create.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Tells gson how to Serialize/Deserialize a UserAuthorizationToken.
 */
public class UserAuthenticationTokenAdapter implements JsonDeserializer<UserAuthorizationToken>, JsonSerializer<UserAuthorizationToken> {


    @Override
    public UserAuthorizationToken deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsString turns a number or boolean into its text and throws on an object; the
        // resulting string is passed to create unchanged.
        return UserAuthorizationToken.create(json.getAsString());
    }

    @Override
    public JsonElement serialize(UserAuthorizationToken src, Type typeOfSrc, JsonSerializationContext context) {
        return context.serialize(src.value());
    }
}
