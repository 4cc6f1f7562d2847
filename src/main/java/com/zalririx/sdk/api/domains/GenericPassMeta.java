/*
 * Describes a kind of generic pass: its id, display name and three Boolean flags for first-class,
 * second-class and valid-to support. create fixes the type to GENERIC and passes the arguments
 * through unchanged.
 */
package com.zalririx.sdk.api.domains;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class GenericPassMeta extends PassMeta {

  @SerializedName("id")
  public abstract String id();

  @SerializedName("displayName")
  public abstract String displayName();

  /**
   * Boxed Boolean, so this flag and the two below can be null as well as true or false.
   */
  @SerializedName("hasFirstClass")
  public abstract Boolean hasFirstClass();

  @SerializedName("hasSecondClass")
  public abstract Boolean hasSecondClass();

  @SerializedName("hasValidTo")
  public abstract Boolean hasValidTo();

  public static TypeAdapter<GenericPassMeta> typeAdapter(Gson gson) {
    return new $AutoValue_GenericPassMeta.GsonTypeAdapter(gson);
  }

  /**
   * Arguments are passed in the same order they are given, after the fixed GENERIC type.
   */
  public static GenericPassMeta create(
          String id,
          String displayName,
          Boolean hasFirstClass,
          Boolean hasSecondClass,
          Boolean hasValidTo
  ) {
    return new GenericPassMetaParcel(
            PassType.GENERIC,
            id,
            displayName,
            hasFirstClass,
            hasSecondClass,
            hasValidTo
    );
  }
}
