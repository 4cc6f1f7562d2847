/*
 * PassInfo for the VVV card with a boxed Boolean isMaximo, the covered zones and a user image id;
 * the flag and the zones use JSON keys "isMaximo" and "zones".
 */
package com.zalririx.sdk.api.domains;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@AutoValue
public abstract class VvvCardPassInfo extends PassInfo {

    public static TypeAdapter<VvvCardPassInfo> typeAdapter(Gson gson) {
        return new $AutoValue_VvvCardPassInfo.GsonTypeAdapter(gson);
    }

    @SerializedName("isMaximo")
    public abstract Boolean isMaximo();

    @SerializedName("zones")
    public abstract List<Zone> zones();

    public abstract ImageId userImageId();
}
