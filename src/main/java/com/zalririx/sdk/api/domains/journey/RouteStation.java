package com.zalririx.sdk.api.domains.journey;

import com.zalririx.sdk.api.domains.Instant;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * A station on a route, with its time.
 */
@AutoValue
public abstract class RouteStation {

  /**
   * Station id string.
   *
   * @return the string
   */
  @SerializedName("stationId")
  public abstract String stationId();

  /**
   * The name of the station.
   *
   * @return the string
   */
  @SerializedName("stationName")
  public abstract String stationName();

  /**
   * The time at this station.
   *
   * @return the instant
   */
  @SerializedName("timestamp")
  public abstract Instant timestamp();

  /**
   * Creates a Gson type adapter for route stations.
   *
   * @param gson the gson
   * @return the type adapter
   */
  public static TypeAdapter<RouteStation> typeAdapter(Gson gson) {
    // Reading keeps an absent or null stationId, stationName or timestamp as null, so callers of
    // parsed stations should expect nulls.
    return new AutoValue_RouteStation.GsonTypeAdapter(gson);
  }
}
