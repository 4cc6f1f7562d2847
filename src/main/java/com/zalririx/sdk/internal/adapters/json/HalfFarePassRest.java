/*
 * Defines the half-fare pass REST model as an AutoValue subclass of PassRest, built as
 * HalfFarePassRestParcel with its type fixed to HALF_FARE. Visitor dispatch goes through accept
 * and Gson support through typeAdapter.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.PassType;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class HalfFarePassRest extends PassRest {
    public static HalfFarePassRest create(
        TariffId tariffId,
        Instant validFrom,
        Instant validUntil
    ) {
        // A new pass gets a null id, a null expiry and ClassLevel FIRST. Only the tariff and the
        // validity range come from the caller.
        return of(
            null,
            tariffId,
            validFrom,
            validUntil,
            null,
            ClassLevel.FIRST
        );
    }

    /**
     * Returns the concrete parcel type rather than HalfFarePassRest. The pass type is inserted
     * third as HALF_FARE, and the expiry is passed after validUntil.
     */
    public static HalfFarePassRestParcel of(
        String id,
        TariffId tariffId,
        Instant validFrom,
        Instant validUntil,
        Instant expiry,
        ClassLevel classLevel
    ) {
        return new HalfFarePassRestParcel(
            id,
            tariffId,
            PassType.HALF_FARE,
            classLevel,
            validFrom,
            validUntil,
            expiry
        );
    }

    @Override
    public <R> R accept(Visitor<R> visitor) {
        return visitor.visit(this);
    }

    public static TypeAdapter<HalfFarePassRest> typeAdapter(Gson gson) {
        return new HalfFarePassRestValue.GsonTypeAdapter(gson);
    }}
