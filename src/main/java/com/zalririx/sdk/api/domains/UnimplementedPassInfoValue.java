/*
 * Abstract base for a pass info holding id, classLevel and tariffId, where only classLevel is
 * required. equals, hashCode and toString use all three, and equals accepts any
 * UnimplementedPassInfo by reading its accessors.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

abstract class UnimplementedPassInfoValue extends UnimplementedPassInfo {
  private final String id;
  private final ClassLevel classLevel;
  private final String tariffId;

  UnimplementedPassInfoValue(String id,
      ClassLevel classLevel,
      String tariffId) {
    this.id = id;
    // A null classLevel throws NullPointerException with the message "Null classLevel"; id and
    // tariffId are stored as given, null included.
    Objects.requireNonNull(classLevel, "Null classLevel");
    this.classLevel = classLevel;
    this.tariffId = tariffId;
  }

  @Override
  @SerializedName("id")
  public String id() {
    return id;
  }

  @Override
  @SerializedName("classLevel")
  public ClassLevel classLevel() {
    return classLevel;
  }

  @Override
  @SerializedName("tariffId")
  public String tariffId() {
    return tariffId;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UnimplementedPassInfo) {
      UnimplementedPassInfo that = (UnimplementedPassInfo) o;
      // A null id or tariffId matches only null on the other side; classLevel is compared directly
      // since the constructor forbids null.
      return (id == null ? that.id() == null : id.equals(that.id()))
          && classLevel.equals(that.classLevel())
          && (tariffId == null ? that.tariffId() == null : tariffId.equals(that.tariffId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and then XORs id, classLevel and tariffId in turn, with null counting
    // as 0.
    int h = 1;
    h *= 1000003;
    h ^= (id == null) ? 0 : id.hashCode();
    h *= 1000003;
    h ^= classLevel.hashCode();
    h *= 1000003;
    h ^= (tariffId == null) ? 0 : tariffId.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "UnimplementedPassInfo{id=" + id + ", classLevel=" + classLevel + ", tariffId=" + tariffId + "}";
  }
}
