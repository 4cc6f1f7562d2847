/*
 * Pass bound to a CkmNumber, always built with the tariff id SWISS_PASS_TARIFF_ID and type
 * SWISS_PASS. In JSON the number appears under "ckmNumber", and accept calls the SwissPass
 * overload of the visitor.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class SwissPass extends Pass {

    /**
     * ofInternal passes this constant as the tariff id and takes no tariff argument, so
     * tariffId2() on any pass it builds wraps this value.
     */
    public static final String SWISS_PASS_TARIFF_ID = "T-CH-swisspass";

    public static SwissPass create(CkmNumber ckmNumber) {
        // Defaults to second class and leaves id, validFrom, validTo and createdAt null.
        return ofInternal(null, ckmNumber, ClassLevel.SECOND, null, null, null);
    }

    public static SwissPass ofInternal(String id, CkmNumber ckmNumber, ClassLevel classLevel, Instant validFrom, Instant validTo, Instant createdAt) {
        return new SwissPassImpl(
                id,
                SWISS_PASS_TARIFF_ID,
                PassType.SWISS_PASS,
                classLevel,
                validFrom,
                validTo,
                createdAt,
                ckmNumber);
    }

    public static TypeAdapter<SwissPass> typeAdapter(Gson gson) {
        return new $AutoValue_SwissPass.GsonTypeAdapter(gson);
    }

    @SerializedName("ckmNumber")
    public abstract CkmNumber ckmNumber();

    @Override
    public <R> R accept(Visitor<R> visitor) {
        return visitor.visit(this);
    }

}
