package com.zalririx.sdk.api.domains.journey;

import android.os.Parcelable;

import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * A community with its ID and name.
 */
@AutoValue
public abstract class JourneyCommunity implements Parcelable {

  /** Creates an instance of {@link JourneyCommunity}. */
  public static JourneyCommunity create(CommunityId id, String name) {
    // Both this factory and the Gson adapter build ParcelableJourneyCommunity, so communities from
    // either path are the same type.
    return new ParcelableJourneyCommunity(id, name);
  }

  /**
   * The ID of the community.
   *
   * @return the community id
   */
  @SerializedName("id")
  public abstract CommunityId id();

  /**
   * The name of the community.
   *
   * @return the string
   */
  @SerializedName("name")
  public abstract String name();

  /**
   * Creates a Gson type adapter for {@link JourneyCommunity}.
   *
   * @param gson the gson
   * @return the type adapter
   */
  public static TypeAdapter<JourneyCommunity> typeAdapter(Gson gson) {
    // The adapter lives in $AutoValue_JourneyCommunity and uses the keys "id" and "name".
    return new $AutoValue_JourneyCommunity.GsonTypeAdapter(gson);
  }
}
