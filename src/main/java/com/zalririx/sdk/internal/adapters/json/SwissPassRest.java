/*
 * Swiss pass kind of PassRest that adds a ckmNumber. Its factories fix the tariff id to
 * "T-CH-swisspass" and the type to SWISS_PASS, and accept dispatches to the Visitor overload for
 * SwissPassRest.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.CkmNumber;
import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.PassType;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class SwissPassRest extends PassRest {

  public static TypeAdapter<SwissPassRest> typeAdapter(Gson gson) {
    return new SwissPassRestValue.GsonTypeAdapter(gson);
  }

  public static SwissPassRest create(CkmNumber ckmNumber) {
    // create sets only the ckm number and second class, leaving id, both validity bounds and
    // createdAt null.
    return of(null, ckmNumber, null, null, null, ClassLevel.SECOND);
  }

  public static SwissPassRestParcel of(
      String id,
      CkmNumber ckmNumber,
      Instant validFrom,
      Instant validTo,
      Instant createdAt,
      ClassLevel classLevel) {

    // The constructor's argument order differs from of's parameters: classLevel comes before the
    // instants, and ckmNumber comes last.
    return new SwissPassRestParcel(
        id,
        TariffId.create("T-CH-swisspass"),
        PassType.SWISS_PASS,
        classLevel,
        validFrom,
        validTo,
        createdAt,
        ckmNumber);
  }

  @SerializedName("ckmNumber")
  public abstract CkmNumber ckmNumber();

  @Override
  public <R> R accept(Visitor<R> visitor) {
    return visitor.visit(this);
  }
}
