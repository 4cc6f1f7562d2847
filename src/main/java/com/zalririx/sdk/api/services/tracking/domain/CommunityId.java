/*
 * Parcelable value wrapping one string identifier; create passes the string to
 * ParcelableCommunityId without checking it.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class CommunityId implements Parcelable {

  public abstract String value();

  public static CommunityId create(String id) {
    return new ParcelableCommunityId(id);
  }
}
