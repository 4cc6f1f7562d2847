/*
 * Holds a community's id and name, both required to be non-null, and supplies the accessors, text
 * form, equality and hash for JourneyCommunity values.
 */
package com.zalririx.sdk.api.domains.journey;

import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.google.gson.annotations.SerializedName;

abstract class JourneyCommunityValue extends JourneyCommunity {

  private final CommunityId communityId;
  private final String communityName;

  /**
   * A null id or name throws NullPointerException, so equals and hashCode can use both fields
   * without null checks.
   */
  JourneyCommunityValue(CommunityId communityId, String communityName) {
    if (communityId == null) {
      throw new NullPointerException("Null id");
    }
    this.communityId = communityId;
    if (communityName == null) {
      throw new NullPointerException("Null name");
    }
    this.communityName = communityName;
  }

  @Override
  @SerializedName("id")
  public CommunityId id() {
    return communityId;
  }

  @Override
  @SerializedName("name")
  public String name() {
    return communityName;
  }

  @Override
  public String toString() {
    return "JourneyCommunity{"
        + "id=" + communityId + ", "
        + "name=" + communityName
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any JourneyCommunity is compared through its accessors, so subclasses with an equal id and
    // name are equal.
    if (o instanceof JourneyCommunity) {
      JourneyCommunity that = (JourneyCommunity) o;
      return this.communityId.equals(that.id())
          && this.communityName.equals(that.name());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in that field's hash. int
    // overflow simply wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.communityId.hashCode();
    h$ *= 1000003;
    h$ ^= this.communityName.hashCode();
    return h$;
  }

}
