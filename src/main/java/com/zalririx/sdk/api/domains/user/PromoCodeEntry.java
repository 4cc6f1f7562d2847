/*
 * Value type for a single promo code string; create builds one and typeAdapter supplies the
 * adapter from AutoValue_PromoCodeEntry that maps it to {"promoCode": ...}.
 */
package com.zalririx.sdk.api.domains.user;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class PromoCodeEntry {
    public static PromoCodeEntry create(String promoCode) {
        return new AutoValue_PromoCodeEntry(promoCode);
    }

    public static TypeAdapter<PromoCodeEntry> typeAdapter(Gson gson) {
        return new AutoValue_PromoCodeEntry.GsonTypeAdapter(gson);
    }

    @SerializedName("promoCode")
    public abstract String promoCode();
}
