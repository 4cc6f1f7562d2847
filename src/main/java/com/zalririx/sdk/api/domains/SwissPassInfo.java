/*
 * SwissPass counterpart in the PassInfo family, adding the card number under JSON key "ckmNumber",
 * with a generated Gson adapter.
 */
package com.zalririx.sdk.api.domains;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class SwissPassInfo extends PassInfo {

    public static TypeAdapter<SwissPassInfo> typeAdapter(Gson gson) {
        return new $AutoValue_SwissPassInfo.GsonTypeAdapter(gson);
    }

    @SerializedName("ckmNumber")
    public abstract CkmNumber ckmNumber();

}
