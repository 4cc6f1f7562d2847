/*
 * A pass of type GENERIC with a class level, start and expiration times, an optional valid-to
 * time, and a meta id and display name. ofInternal builds the full parcelable value, create is the
 * client-side entry point that leaves the pass id and valid-to null, and accept takes part in
 * visitor double dispatch over Pass subtypes.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class GenericPass extends Pass {
  public abstract String metaId();

  public abstract String displayName();

  /**
   * tariffId is dereferenced for its value, so it must not be null; the pass type is always
   * GENERIC.
   */
  public static GenericPass ofInternal(
          String passId,
          TariffId tariffId,
          ClassLevel classLevel,
          Instant startTime,
          Instant expirationTime,
          String metaId,
          String displayName,
          Instant validTo
  ) {
    // The constructor takes validTo before metaId and displayName, unlike this method's parameter
    // order.
    return new ParcelableGenericPass(
            passId,
            tariffId.value(),
            PassType.GENERIC,
            classLevel,
            startTime,
            expirationTime,
            validTo,
            metaId,
            displayName);
  }

  /**
   * For a pass that has no server-assigned id yet; passId and validTo are both passed as null.
   */
  public static GenericPass create(
          TariffId tariffId,
          ClassLevel classLevel,
          Instant startTime,
          Instant expirationTime,
          String metaId,
          String displayName
  ) {
    return ofInternal(
            null,
            tariffId,
            classLevel,
            startTime,
            expirationTime,
            metaId,
            displayName,
            null
    );
  }

  public static TypeAdapter<GenericPass> typeAdapter(Gson gson) {
    return new $AutoValue_GenericPass.GsonTypeAdapter(gson);
  }

  /**
   * Calls the visitor overload chosen at compile time for GenericPass, so each Pass subtype
   * dispatches to its own visit method.
   */
  @Override
  public <R> R accept(Visitor<R> visitor) {
    return visitor.visit(this);
  }
}
