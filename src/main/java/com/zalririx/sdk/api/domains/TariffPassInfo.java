/*
 * PassInfo for a tariff pass that adds a tariff name, stored under JSON key "tariffName", to the
 * fields it inherits.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class TariffPassInfo extends PassInfo {

    public static TariffPassInfo create(TariffId tariffId, String tariffName, ClassLevel classLevel) {
        // The first constructor argument is always null and the type always TARIFF; the tariff id
        // is stored as its plain string, and a null tariffId throws NullPointerException.
        return new TariffPassInfoImpl(null, PassType.TARIFF, classLevel, tariffId.value(), tariffName);
    }

    public static TypeAdapter<TariffPassInfo> typeAdapter(Gson gson) {
        return new $AutoValue_TariffPassInfo.GsonTypeAdapter(gson);
    }

    @SerializedName("tariffName")
    public abstract String tariffName();
}
