/*
 * A list of features with a generated Gson adapter; hasFeatures tells whether there is at least
 * one.
 */
package com.zalririx.sdk.api.domains;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@AutoValue
public abstract class FeatureCollection {

  @SerializedName("features")
  public abstract List<Feature> features();

  public static TypeAdapter<FeatureCollection> typeAdapter(Gson gson) {
    return new AutoValue_FeatureCollection.GsonTypeAdapter(gson);
  }

  /**
   * Null-safe: a missing list and an empty list both give false.
   */
  public boolean hasFeatures() {
    return features() != null && !features().isEmpty();
  }
}
