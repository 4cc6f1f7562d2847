/*
 * Abstract base holding the seven values of a tariff pass and giving it value semantics. type and
 * classLevel must not be null; id, tariffId and the three timestamps may be. equals, hashCode and
 * toString cover all seven fields, and equals accepts any TariffPass through its accessors.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;

import java.util.Objects;

abstract class TariffPassValue extends TariffPass {
  private final String id;
  private final String tariffId;
  private final PassType type;
  private final ClassLevel classLevel;
  private final Instant validFrom;
  private final Instant validTo;
  private final Instant createdAt;

  TariffPassValue(String id,
      String tariffId, PassType type,
      ClassLevel classLevel, Instant validFrom, Instant validTo,
      Instant createdAt) {
    this.id = id;
    this.tariffId = tariffId;
    // Rejecting a null type or classLevel here with NullPointerException is what lets equals and
    // hashCode dereference them directly.
    Objects.requireNonNull(type, "Null type");
    this.type = type;
    Objects.requireNonNull(classLevel, "Null classLevel");
    this.classLevel = classLevel;
    this.validFrom = validFrom;
    this.validTo = validTo;
    this.createdAt = createdAt;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public PassType type() {
    return type;
  }

  @Override
  public Instant validFrom() {
    return validFrom;
  }

  @Override
  public Instant validTo() {
    return validTo;
  }

  @Override
  public ClassLevel classLevel() {
    return classLevel;
  }

  /**
   * Although deprecated, tariffId still takes part in equals, hashCode and toString, so two passes
   * differing only in it are unequal.
   */
  @Override
  @Deprecated()
  public String tariffId() {
    return tariffId;
  }

  @Override
  public Instant createdAt() {
    return createdAt;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TariffPass) {
      TariffPass that = (TariffPass) o;
      // Each nullable field matches only when both sides are null or both are equal; the fields
      // are compared in the same order used by hashCode.
      return (id == null ? that.id() == null : id.equals(that.id()))
          && (tariffId == null ? that.tariffId() == null : tariffId.equals(that.tariffId()))
          && type.equals(that.type())
          && classLevel.equals(that.classLevel())
          && (validFrom == null ? that.validFrom() == null : validFrom.equals(that.validFrom()))
          && (validTo == null ? that.validTo() == null : validTo.equals(that.validTo()))
          && (createdAt == null ? that.createdAt() == null : createdAt.equals(that.createdAt()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each of the seven fields is mixed by multiplying by 1000003 and then XORing its hash, with
    // null counting as 0, so equal objects always give equal hashes.
    int h = 1;
    h *= 1000003;
    h ^= (id == null) ? 0 : id.hashCode();
    h *= 1000003;
    h ^= (tariffId == null) ? 0 : tariffId.hashCode();
    h *= 1000003;
    h ^= type.hashCode();
    h *= 1000003;
    h ^= classLevel.hashCode();
    h *= 1000003;
    h ^= (validFrom == null) ? 0 : validFrom.hashCode();
    h *= 1000003;
    h ^= (validTo == null) ? 0 : validTo.hashCode();
    h *= 1000003;
    h ^= (createdAt == null) ? 0 : createdAt.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "TariffPass{id=" + id + ", tariffId=" + tariffId + ", type=" + type + ", classLevel=" + classLevel
        + ", validFrom=" + validFrom + ", validTo=" + validTo + ", createdAt=" + createdAt + "}";
  }
}
