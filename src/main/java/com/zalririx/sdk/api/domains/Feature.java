/*
 * A GeoJSON-style feature whose geometry is a Polygon; the "Feature" type string is a static
 * constant rather than an instance property.
 */
package com.zalririx.sdk.api.domains;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class Feature {
  /**
   * A static constant shared by every instance, not an abstract property.
   */
  @SerializedName("type")
  public final static String type = "Feature";

  @SerializedName("geometry")
  public abstract Polygon geometry();

  public static TypeAdapter<Feature> typeAdapter(Gson gson) {
    return new AutoValue_Feature.GsonTypeAdapter(gson);
  }
}
