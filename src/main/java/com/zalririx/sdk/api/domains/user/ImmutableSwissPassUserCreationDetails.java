/*
 * Bundles the inputs for creating a user tied to a SwissPassToken: the token, a language that must
 * be present, and optional swissPassId, userExtId and userId strings. The token getter is named
 * swissPassToken2 but serializes under swissPassToken, and toString prints it with the
 * swissPassToken2 label. Equality, hashing and the string form all walk the same five fields in
 * the same order.
 */
package com.zalririx.sdk.api.domains.user;

import com.zalririx.sdk.api.services.authentication.SwissPassToken;
import com.google.gson.annotations.SerializedName;

abstract class ImmutableSwissPassUserCreationDetails extends SwissPassUserCreationDetails {

  private final SwissPassToken swissPassToken;
  private final String language;
  private final String swissPassId;
  private final String userExtId;
  private final String userId;

  ImmutableSwissPassUserCreationDetails(
      SwissPassToken swissPassToken,
      String language,
      String swissPassId,
      String userExtId,
      String userId) {
    this.swissPassToken = swissPassToken;
    // A null language throws NullPointerException with the message "Null language"; no other
    // argument is validated, so a null token or id is kept as is.
    if (language == null) {
      throw new NullPointerException("Null language");
    }
    this.language = language;
    this.swissPassId = swissPassId;
    this.userExtId = userExtId;
    this.userId = userId;
  }

  @SerializedName("swissPassToken")
  @Override
  public SwissPassToken swissPassToken2() {
    return swissPassToken;
  }

  @SerializedName("language")
  @Override
  public String language() {
    return language;
  }

  @SerializedName("swissPassId")
  @Override
  public String swissPassId() {
    return swissPassId;
  }

  @SerializedName("userExtId")
  @Override
  public String userExtId() {
    return userExtId;
  }

  @SerializedName("userId")
  @Override
  public String userId() {
    return userId;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality is defined against the SwissPassUserCreationDetails supertype and reads the other
    // object's getters rather than its fields, so an instance of any subclass with equal values
    // matches.
    if (o instanceof SwissPassUserCreationDetails) {
      SwissPassUserCreationDetails that = (SwissPassUserCreationDetails) o;
      return (this.swissPassToken == null ? that.swissPassToken2() == null : this.swissPassToken.equals(that.swissPassToken2()))
          && this.language.equals(that.language())
          && (this.swissPassId == null ? that.swissPassId() == null : this.swissPassId.equals(that.swissPassId()))
          && (this.userExtId == null ? that.userExtId() == null : this.userExtId.equals(that.userExtId()))
          && (this.userId == null ? that.userId() == null : this.userId.equals(that.userId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starting from 1, each field contributes h = h * 1000003 ^ hash, with 0 for null; int
    // overflow wraps silently.
    int h = 1;
    h *= 1000003;
    h ^= (swissPassToken == null) ? 0 : swissPassToken.hashCode();
    h *= 1000003;
    h ^= language.hashCode();
    h *= 1000003;
    h ^= (swissPassId == null) ? 0 : swissPassId.hashCode();
    h *= 1000003;
    h ^= (userExtId == null) ? 0 : userExtId.hashCode();
    h *= 1000003;
    h ^= (userId == null) ? 0 : userId.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "SwissPassUserCreationDetails{"
        + "swissPassToken2=" + swissPassToken + ", "
        + "language=" + language + ", "
        + "swissPassId=" + swissPassId + ", "
        + "userExtId=" + userExtId + ", "
        + "userId=" + userId
        + "}";
  }
}
