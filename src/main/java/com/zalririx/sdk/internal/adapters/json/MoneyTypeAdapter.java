/*
 * Converts Money to and from a plain JSON number. Reading takes the number as an int, and writing
 * emits getAmount() as a Double. Null maps to null in both directions.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.Money;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class MoneyTypeAdapter implements JsonDeserializer<Money>, JsonSerializer<Money> {
    @Override
    public Money deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonNull()) {
            return null;
        }
        // getAsInt reads the number as an int, so 250 becomes new Money(250).
        int value = json.getAsInt();
        return new Money(value);
}

    @Override
    public JsonElement serialize(Money src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return context.serialize(null);
        }
        // The amount is boxed as a Double, so an amount of 250 is written as 250.0.
        return context.serialize(Double.valueOf(src.getAmount()));
    }
}
