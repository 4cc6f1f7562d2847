/*
 * Declares the public experiment value: six accessors, Parcelable support, and a factory for the
 * Gson adapter that reads JSON into FtqLabExperimentImpl instances.
 */
package com.zalririx.sdk.api.domains.lab;

import android.os.Parcelable;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.internal.domains.AppDomain;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class FtqLabExperiment implements Parcelable {

  public static TypeAdapter<FtqLabExperiment> typeAdapter(Gson gson) {
    return new $AutoValue_FtqLabExperiment.GsonTypeAdapter(gson);
  }

  @SerializedName("id")
  public abstract String id();

  @SerializedName("appDomain")
  @Deprecated
  public abstract String appDomain();

  /**
   * Passes appDomain() through AppDomain.Companion.of; because FtqLabExperimentBase rejects a null
   * appDomain, the argument is non-null for instances built through that base.
   */
  public AppDomain appDomain2() {
    return AppDomain.Companion.of(appDomain());
  }

  @SerializedName("startsAt")
  public abstract Instant startsAt();

  @SerializedName("endsAt")
  public abstract Instant endsAt();

  @SerializedName("informationUrl")
  public abstract String informationUrl();

  @SerializedName("supportBackOffice")
  public abstract SupportBackOffice supportBackOffice();
}
