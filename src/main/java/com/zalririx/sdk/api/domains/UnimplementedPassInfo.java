/*
 * PassInfo whose type() always reports UNKNOWN, whatever data the instance was read from, with a
 * generated Gson adapter.
 */
package com.zalririx.sdk.api.domains;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class UnimplementedPassInfo extends PassInfo {

    @Override
    public PassType type() {
        return PassType.UNKNOWN;
    }

    public static TypeAdapter<UnimplementedPassInfo> typeAdapter(Gson gson) {
        return new $AutoValue_UnimplementedPassInfo.GsonTypeAdapter(gson);
    }

}
