/*
 * Abstract JSON model for a pass. The SerializedName keys name the JSON fields that all pass kinds
 * share. Each concrete kind extends this class and implements accept by calling its own Visitor
 * overload, so callers can branch on the kind without instanceof checks.
 */
package com.zalririx.sdk.internal.adapters.json;

import android.os.Parcelable;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.PassType;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.annotations.SerializedName;

public abstract class PassRest implements Parcelable {

  @SerializedName("id")
  public abstract String id();

  @SerializedName("tariffId")
  public abstract TariffId tariffId();

  @SerializedName("type")
  public abstract PassType type();

  @SerializedName("classLevel")
  public abstract ClassLevel classLevel();

  @SerializedName("createdAt")
  public abstract Instant createdAt();

  @SerializedName("validFrom")
  public abstract Instant validFrom();

  @SerializedName("validTo")
  public abstract Instant validTo();

  /**
   * There is one overload per concrete pass kind, so adding a kind means adding an overload here,
   * which changes every Visitor implementation.
   */
  public interface Visitor<R> {

    R visit(HalfFarePassRest pass);

    R visit(ZonePassRest pass);

    R visit(TariffPassRest pass);

    R visit(ZvvNightSupplementPassRest pass);

    R visit(VvvCardPassRest pass);

    R visit(GenericPassRest pass);

    R visit(SwissPassRest pass);

    R visit(UnknownPassRest pass);
  }

  public abstract <R> R accept(Visitor<R> visitor);
}
