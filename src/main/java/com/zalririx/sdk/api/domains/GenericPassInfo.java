/*
 * Describes a generic pass by tariff, class level, meta id and display name, with JSON keys set
 * through SerializedName; create builds a parcelable instance fixed to type GENERIC.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class GenericPassInfo extends PassInfo {

  @SerializedName("metaId")
  public abstract String metaId();

  @SerializedName("displayName")
  public abstract String displayName();

  /**
   * tariffId must be non-null because its value is read; the first constructor argument is always
   * null here.
   */
  public static GenericPassInfo create(
          TariffId tariffId,
          ClassLevel classLevel,
          String metaId,
          String displayName) {
      // Note that classLevel comes before the tariff value in this constructor.
      return new ParcelableGenericPassInfo(
              null,
              PassType.GENERIC,
              classLevel,
              tariffId.value(),
              metaId,
              displayName);
  }

  public static TypeAdapter<GenericPassInfo> typeAdapter(Gson gson) {
    return new $AutoValue_GenericPassInfo.GsonTypeAdapter(gson);
  }
}
