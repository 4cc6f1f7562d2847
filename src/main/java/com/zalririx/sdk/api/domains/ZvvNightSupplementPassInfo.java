/*
 * The public entry point for night supplement pass info. create builds an instance with the type
 * fixed to ZVV_NIGHT_SUPPLEMENT and no id. typeAdapter supplies the Gson adapter used to read and
 * write it as JSON.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class ZvvNightSupplementPassInfo extends PassInfo {

    public static ZvvNightSupplementPassInfo create(TariffId tariffId, String tariffName, ClassLevel classLevel) {

        // tariffId must be non-null, because value() is called on it. The pass type is fixed, so
        // this factory cannot produce info for another kind of pass.
        return new ZvvNightSupplementPassInfoParcel(null, PassType.ZVV_NIGHT_SUPPLEMENT, classLevel, tariffId.value(), tariffName);
    }

    public static TypeAdapter<ZvvNightSupplementPassInfo> typeAdapter(Gson gson) {
        return new $AutoValue_ZvvNightSupplementPassInfo.GsonTypeAdapter(gson);
    }

    @SerializedName("tariffName")
    public abstract String tariffName();
}
