/*
 * Tariff kind of PassRest with no fields beyond the shared ones. Its factories fix the type to
 * TARIFF, and accept dispatches to the Visitor overload for TariffPassRest.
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
public abstract class TariffPassRest extends PassRest {

  public static TypeAdapter<TariffPassRest> typeAdapter(Gson gson) {
    return new $AutoValue_TariffPassRest.GsonTypeAdapter(gson);
  }

  public static TariffPassRest create(
      TariffId tariffId, ClassLevel classLevel, Instant validFrom, Instant validFromMax) {
    // create leaves id and createdAt null and passes validFromMax through as the pass's validTo.
    return of(null, tariffId, classLevel, validFrom, validFromMax, null);
  }

  public static TariffPassRestParcel of(
      String id,
      TariffId tariffId,
      ClassLevel classLevel,
      Instant validFrom,
      Instant validTo,
      Instant createdAt) {
    // The constructor takes id, tariffId, type, classLevel, validFrom, validTo, createdAt, with
    // the type always fixed to TARIFF.
    return new TariffPassRestParcel(
        id, tariffId, PassType.TARIFF, classLevel, validFrom, validTo, createdAt);
  }

  @Override
  public <R> R accept(Visitor<R> visitor) {
    return visitor.visit(this);
  }
}
