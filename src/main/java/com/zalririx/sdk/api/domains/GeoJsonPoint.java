/*
 * A GeoJSON point storing its position as a double array in GeoJSON order, longitude first and
 * latitude second, with a generated Gson adapter.
 */
package com.zalririx.sdk.api.domains;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class GeoJsonPoint {

  /**
   * A constant "Point" for every instance; being static, it is not part of the stored coordinates.
   */
  public static String getType() {
    return "Point";
  }

  @SerializedName("coordinates")
  public abstract double[] coordinates();

  /**
   * The array is stored as [longitude, latitude], so create(8.5, 47.4) gives coordinates() of
   * [8.5, 47.4].
   */
  public static GeoJsonPoint create(double longitude, double latitude) {
    return new AutoValue_GeoJsonPoint(new double[] {longitude, latitude});
  }

  public static TypeAdapter<GeoJsonPoint> typeAdapter(Gson gson) {
    return new AutoValue_GeoJsonPoint.GsonTypeAdapter(gson);
  }
}
