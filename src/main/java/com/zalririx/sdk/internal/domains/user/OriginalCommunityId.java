/*
 * Wraps one original-community string as an immutable value that Gson can read and write as
 * {"originalCommunity": ...}.
 */
package com.zalririx.sdk.internal.domains.user;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class OriginalCommunityId {

  public static OriginalCommunityId create(String originalCommunity) {
    // No null check is done here, so a null string is stored as is.
    return new AutoValue_OriginalCommunityId(originalCommunity);
  }

  public static TypeAdapter<OriginalCommunityId> typeAdapter(Gson gson) {
    return new AutoValue_OriginalCommunityId.GsonTypeAdapter(gson);
  }

  @SerializedName("originalCommunity")
  public abstract String originalCommunity();
}
