package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Instant;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

/** Represents a station and the time at this station. */
@AutoValue
public abstract class TemporalStation {

  /**
   * @return a Gson TypeAdapter to serialize and deserialize the object
   */
  public static TypeAdapter<TemporalStation> typeAdapter(Gson gson) {
    // Serializes the two properties below under their annotated keys.
    return new AutoValue_TemporalStation.GsonTypeAdapter(gson);
  }

  /**
   * The JSON key stays "at" even if this method is renamed.
   */
  @SerializedName("at")
  public abstract Instant at();

  @SerializedName("stationName")
  public abstract String stationName();

}
