/*
 * Pairs a required ClassLevel with an optional fare type display name as an immutable value
 * object. equals and hashCode cover both fields, comparing the display name null-safely.
 */
package com.zalririx.sdk.api.domains.user;

import com.google.gson.annotations.SerializedName;

abstract class ImmutableTicketSettings extends TicketSettings {

  private final ClassLevel classLevel;
  private final String fareTypeDisplayName;

  ImmutableTicketSettings(
      ClassLevel classLevel,
      String fareTypeDisplayName) {
    // classLevel must not be null because equals and hashCode call its methods directly.
    if (classLevel == null) {
      throw new NullPointerException("Null classLevel");
    }
    this.classLevel = classLevel;
    this.fareTypeDisplayName = fareTypeDisplayName;
  }

  @Override
  public ClassLevel classLevel() {
    return classLevel;
  }

  @SerializedName("fareTypeDisplayName")
  @Override
  public String fareTypeDisplayName() {
    return fareTypeDisplayName;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TicketSettings) {
      TicketSettings that = (TicketSettings) o;
      return this.classLevel.equals(that.classLevel())
          && (this.fareTypeDisplayName == null ? that.fareTypeDisplayName() == null : this.fareTypeDisplayName.equals(that.fareTypeDisplayName()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For a classLevel hash c and a display name hash d this yields ((1000003 ^ c) * 1000003) ^ d,
    // wrapping on overflow; a null name contributes 0.
    int h = 1;
    h *= 1000003;
    h ^= classLevel.hashCode();
    h *= 1000003;
    h ^= (fareTypeDisplayName == null) ? 0 : fareTypeDisplayName.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "TicketSettings{"
        + "classLevel=" + classLevel + ", "
        + "fareTypeDisplayName=" + fareTypeDisplayName
        + "}";
  }
}
