/*
 * Carries the details used when creating a user linked to an RmvSmartToken: the token, a required
 * language, and optional rmvSmartCustomerId, userExtId and userId strings. Each getter is
 * annotated for Gson, and the token getter is named rmvSmartToken2 while its JSON key is
 * rmvSmartToken. equals, hashCode and toString walk the same five fields in declaration order, so
 * changing a field means updating all three together.
 */
package com.zalririx.sdk.api.domains.user;

import com.zalririx.sdk.api.services.authentication.RmvSmartToken;
import com.google.gson.annotations.SerializedName;

abstract class ImmutableRmvSmartUserCreationDetails extends RmvSmartUserCreationDetails {

  private final RmvSmartToken rmvSmartToken;
  private final String language;
  private final String rmvSmartCustomerId;
  private final String userExtId;
  private final String userId;

  ImmutableRmvSmartUserCreationDetails(
      RmvSmartToken rmvSmartToken,
      String language,
      String rmvSmartCustomerId,
      String userExtId,
      String userId) {
    this.rmvSmartToken = rmvSmartToken;
    // language is the only argument checked; the token and the three id strings are stored as
    // given, including null.
    if (language == null) {
      throw new NullPointerException("Null language");
    }
    this.language = language;
    this.rmvSmartCustomerId = rmvSmartCustomerId;
    this.userExtId = userExtId;
    this.userId = userId;
  }

  @SerializedName("rmvSmartToken")
  @Override
  public RmvSmartToken rmvSmartToken2() {
    return rmvSmartToken;
  }

  @SerializedName("language")
  @Override
  public String language() {
    return language;
  }

  @SerializedName("rmvSmartCustomerId")
  @Override
  public String rmvSmartCustomerId() {
    return rmvSmartCustomerId;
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
    // Compares against any RmvSmartUserCreationDetails through its getters, so an object of
    // another subclass holding the same five values is equal; each nullable field is treated as
    // matching when both sides are null.
    if (o instanceof RmvSmartUserCreationDetails) {
      RmvSmartUserCreationDetails that = (RmvSmartUserCreationDetails) o;
      return (this.rmvSmartToken == null ? that.rmvSmartToken2() == null : this.rmvSmartToken.equals(that.rmvSmartToken2()))
          && this.language.equals(that.language())
          && (this.rmvSmartCustomerId == null ? that.rmvSmartCustomerId() == null : this.rmvSmartCustomerId.equals(that.rmvSmartCustomerId()))
          && (this.userExtId == null ? that.userExtId() == null : this.userExtId.equals(that.userExtId()))
          && (this.userId == null ? that.userId() == null : this.userId.equals(that.userId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes five fields in order, multiplying by 1000003 before each XOR, with 0 for a null field;
    // because of the position-dependent multiply, swapping two values between fields usually
    // changes the result.
    int h = 1;
    h *= 1000003;
    h ^= (rmvSmartToken == null) ? 0 : rmvSmartToken.hashCode();
    h *= 1000003;
    h ^= language.hashCode();
    h *= 1000003;
    h ^= (rmvSmartCustomerId == null) ? 0 : rmvSmartCustomerId.hashCode();
    h *= 1000003;
    h ^= (userExtId == null) ? 0 : userExtId.hashCode();
    h *= 1000003;
    h ^= (userId == null) ? 0 : userId.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "RmvSmartUserCreationDetails{"
        + "rmvSmartToken2=" + rmvSmartToken + ", "
        + "language=" + language + ", "
        + "rmvSmartCustomerId=" + rmvSmartCustomerId + ", "
        + "userExtId=" + userExtId + ", "
        + "userId=" + userId
        + "}";
  }
}
