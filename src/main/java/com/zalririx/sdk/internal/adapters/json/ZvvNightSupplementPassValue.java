/*
 * Holds the seven attributes of a night supplement pass as immutable fields and defines value
 * equality over them. Construction rejects a null type or class level, while id, tariffId and the
 * three Instant values may be null. equals, hashCode and toString all treat those nullable fields
 * the same way: two nulls are equal, a null hashes as 0, and a null prints as "null". Any
 * attribute added here must be added to equalTo, hashCode and toString together, or equal
 * instances could hash differently.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.PassType;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Value implementation of {@link ZvvNightSupplementPassRest}.
 */
abstract class ZvvNightSupplementPassValue extends ZvvNightSupplementPassRest {
  /**
   * Nullable, like tariffId and the three Instant fields; only type and classLevel are guaranteed
   * non-null after construction.
   */
  private final String id;
  private final TariffId tariffId;
  private final PassType type;
  private final ClassLevel classLevel;
  private final Instant validFrom;
  private final Instant validTo;
  private final Instant createdAt;

  /**
   * Package-private and on an abstract class, so only subclasses in this package can create
   * values.
   */
  ZvvNightSupplementPassValue(
      String id,
      TariffId tariffId,
      PassType type,
      ClassLevel classLevel,
      Instant validFrom,
      Instant validTo,
      Instant createdAt) {
    this.id = id;
    this.tariffId = tariffId;
    // Fails fast with a NullPointerException naming the field, which lets equalTo and hashCode
    // dereference type and classLevel without null checks.
    this.type = Objects.requireNonNull(type, "Null type");
    this.classLevel = Objects.requireNonNull(classLevel, "Null classLevel");
    this.validFrom = validFrom;
    this.validTo = validTo;
    this.createdAt = createdAt;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SerializedName("id")
  public String id() {
    return id;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SerializedName("tariffId")
  public TariffId tariffId() {
    return tariffId;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SerializedName("type")
  public PassType type() {
    return type;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SerializedName("classLevel")
  public ClassLevel classLevel() {
    return classLevel;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SerializedName("validFrom")
  public Instant validFrom() {
    return validFrom;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SerializedName("validTo")
  public Instant validTo() {
    return validTo;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SerializedName("createdAt")
  public Instant createdAt() {
    return createdAt;
  }

  /**
   * This instance is equal to all instances of {@code ZvvNightSupplementPassRest} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    // The identity check returns true without comparing fields. Any ZvvNightSupplementPassRest is
    // accepted, not only this class, so the comparison reads the other side through its accessors.
    if (this == another) return true;
    return another instanceof ZvvNightSupplementPassRest
        && equalTo((ZvvNightSupplementPassRest) another);
  }

  private boolean equalTo(ZvvNightSupplementPassRest another) {
    // Fields are compared in declaration order and the chain stops at the first difference.
    // Nullable fields match only when both are null or when equals on this side returns true; type
    // and classLevel are compared directly because the constructor ensures they are non-null.
    return (id == null ? another.id() == null : id.equals(another.id()))
        && (tariffId == null ? another.tariffId() == null : tariffId.equals(another.tariffId()))
        && type.equals(another.type())
        && classLevel.equals(another.classLevel())
        && (validFrom == null ? another.validFrom() == null : validFrom.equals(another.validFrom()))
        && (validTo == null ? another.validTo() == null : validTo.equals(another.validTo()))
        && (createdAt == null ? another.createdAt() == null : createdAt.equals(another.createdAt()));
  }

  /**
   * Computes a hash code from attributes: {@code id}, {@code tariffId}, {@code type}, {@code classLevel}, {@code validFrom}, {@code validTo}, {@code createdAt}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Starting from 1, each step multiplies by 1000003 and XORs in the next field's hash. The
    // first step gives 1000003 when id is null. Later products overflow int and wrap silently,
    // which does no harm, since only consistency with equals matters.
    int h = 1;
    h *= 1000003;
    h ^= (id == null ? 0 : id.hashCode());
    h *= 1000003;
    h ^= (tariffId == null ? 0 : tariffId.hashCode());
    h *= 1000003;
    h ^= type.hashCode();
    h *= 1000003;
    h ^= classLevel.hashCode();
    h *= 1000003;
    h ^= (validFrom == null ? 0 : validFrom.hashCode());
    h *= 1000003;
    h ^= (validTo == null ? 0 : validTo.hashCode());
    h *= 1000003;
    h ^= (createdAt == null ? 0 : createdAt.hashCode());
    return h;
  }

  /**
   * Prints the value {@code ZvvNightSupplementPassRest} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    // Concatenation prints null fields as "null" and prints enums through their own toString.
    return "ZvvNightSupplementPassRest{"
        + "id=" + id
        + ", tariffId=" + tariffId
        + ", type=" + type
        + ", classLevel=" + classLevel
        + ", validFrom=" + validFrom
        + ", validTo=" + validTo
        + ", createdAt=" + createdAt
        + "}";
  }

}
