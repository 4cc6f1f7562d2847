package com.zalririx.sdk.api.domains.journey;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * A route segment between two route stations.
 */
@AutoValue
public abstract class RouteSegment {

  /**
   * Start station.
   *
   * @return the route station
   */
  @SerializedName("start")
  public abstract RouteStation start();

  /**
   * End station.
   *
   * @return the route station
   */
  @SerializedName("end")
  public abstract RouteStation end();

  /**
   * Creates a Gson type adapter for route segments.
   *
   * @param gson the gson
   * @return the type adapter
   */
  public static TypeAdapter<RouteSegment> typeAdapter(Gson gson) {
    // Reading treats a missing or null start or end as null, so either accessor may return null
    // for parsed data.
    return new AutoValue_RouteSegment.GsonTypeAdapter(gson);
  }
}
