/*
 * Supplies Gson with a TypeAdapterFactory: each call to create() returns a new
 * AutoValueGson_AutoValueGsonFactory.
 */
package com.zalririx.sdk.api.utils;

import com.google.gson.TypeAdapterFactory;

public abstract class AutoValueGsonFactory implements TypeAdapterFactory {
    public AutoValueGsonFactory() {
    }

    public static TypeAdapterFactory create() {
        return new AutoValueGson_AutoValueGsonFactory();
    }
}
