/*
 * Holds an accepted-terms record of three values (an acceptedAt Instant, a required version and an
 * md5 string) behind read-only getters whose @SerializedName keys give Gson the JSON names.
 * equals, hashCode and toString all work over the same three fields, so records with matching
 * values behave as one in sets and maps.
 */
package com.zalririx.sdk.api.domains.user;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.annotations.SerializedName;

abstract class ImmutableAcceptedGtcs extends AcceptedGtcs {

  private final Instant acceptedAt;
  private final String version;
  private final String md5;

  ImmutableAcceptedGtcs(
      Instant acceptedAt,
      String version,
      String md5) {
    this.acceptedAt = acceptedAt;
    // version is the only field that may not be null; rejecting it here lets equals and hashCode
    // call version methods without a null check, while acceptedAt and md5 are stored even when
    // null.
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.version = version;
    this.md5 = md5;
  }

  @SerializedName("acceptedAt")
  @Override
  public Instant acceptedAt() {
    return acceptedAt;
  }

  @SerializedName("version")
  @Override
  public String version() {
    return version;
  }

  @SerializedName("md5")
  @Override
  public String md5() {
    return md5;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any AcceptedGtcs can be equal, not only this class, because the other side is read through
    // its getters rather than its fields.
    if (o instanceof AcceptedGtcs) {
      AcceptedGtcs that = (AcceptedGtcs) o;
      return (this.acceptedAt == null ? that.acceptedAt() == null : this.acceptedAt.equals(that.acceptedAt()))
          && this.version.equals(that.version())
          && (this.md5 == null ? that.md5() == null : this.md5.equals(that.md5()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= (acceptedAt == null) ? 0 : acceptedAt.hashCode();
    h *= 1000003;
    h ^= version.hashCode();
    h *= 1000003;
    h ^= (md5 == null) ? 0 : md5.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "AcceptedGtcs{"
        + "acceptedAt=" + acceptedAt + ", "
        + "version=" + version + ", "
        + "md5=" + md5
        + "}";
  }
}
