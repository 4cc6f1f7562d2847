/*
 * Abstract base holding the five values of a tariff pass info and giving it value semantics. type
 * and classLevel are required at construction; id, tariffId and tariffName may be null. equals,
 * hashCode and toString cover all five fields, and equals accepts any TariffPassInfo by reading
 * its accessors.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

abstract class TariffPassInfoValue extends TariffPassInfo {
  private final String id;
  private final PassType type;
  private final ClassLevel classLevel;
  private final String tariffId;
  private final String tariffName;

  TariffPassInfoValue(String id,
      PassType type, ClassLevel classLevel,
      String tariffId, String tariffName) {
    this.id = id;
    // A null type or classLevel throws NullPointerException with a message naming the field, which
    // lets equals and hashCode use both without null checks.
    Objects.requireNonNull(type, "Null type");
    this.type = type;
    Objects.requireNonNull(classLevel, "Null classLevel");
    this.classLevel = classLevel;
    this.tariffId = tariffId;
    this.tariffName = tariffName;
  }

  @Override
  @SerializedName("id")
  public String id() {
    return id;
  }

  @Override
  @SerializedName("type")
  public PassType type() {
    return type;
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
  @SerializedName("tariffName")
  public String tariffName() {
    return tariffName;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TariffPassInfo) {
      TariffPassInfo that = (TariffPassInfo) o;
      // A null id, tariffId or tariffName matches only a null on the other side; type and
      // classLevel are compared directly because they are never null.
      return (id == null ? that.id() == null : id.equals(that.id()))
          && type.equals(that.type())
          && classLevel.equals(that.classLevel())
          && (tariffId == null ? that.tariffId() == null : tariffId.equals(that.tariffId()))
          && (tariffName == null ? that.tariffName() == null : tariffName.equals(that.tariffName()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and then XORs each field's hash in declaration order, with null
    // counting as 0; the first step leaves h at 1000003 before the id is mixed in.
    int h = 1;
    h *= 1000003;
    h ^= (id == null) ? 0 : id.hashCode();
    h *= 1000003;
    h ^= type.hashCode();
    h *= 1000003;
    h ^= classLevel.hashCode();
    h *= 1000003;
    h ^= (tariffId == null) ? 0 : tariffId.hashCode();
    h *= 1000003;
    h ^= (tariffName == null) ? 0 : tariffName.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "TariffPassInfo{id=" + id + ", type=" + type + ", classLevel=" + classLevel + ", tariffId=" + tariffId
        + ", tariffName=" + tariffName + "}";
  }
}
