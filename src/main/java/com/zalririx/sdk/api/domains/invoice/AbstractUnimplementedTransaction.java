/*
 * A value type for UnimplementedTransaction. The constructor stores ten values, each accessor
 * returns its field unchanged, and equals and hashCode are built from the same ten values in the
 * same order. Nothing is checked or copied on the way in, so a null field is kept and read back as
 * null.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.Money;
import java.util.Objects;

/**
 * Holds the properties of UnimplementedTransaction and compares its values by them.
 */
abstract class AbstractUnimplementedTransaction extends UnimplementedTransaction {

  private final String id;
  private final String externalId;
  private final String userId;
  private final String currency;
  private final Money amount;
  private final String community;
  private final Instant createdAt;
  private final Instant openedAt;
  private final Instant settledAt;
  private final Status status;

  /**
   * Arguments are assigned in declaration order. createdAt, openedAt and settledAt share the
   * Instant type, so passing them in the wrong slots still compiles.
   */
  AbstractUnimplementedTransaction(String id, String externalId, String userId, String currency, Money amount, String community, Instant createdAt, Instant openedAt, Instant settledAt, Status status) {
    this.id = id;
    this.externalId = externalId;
    this.userId = userId;
    this.currency = currency;
    this.amount = amount;
    this.community = community;
    this.createdAt = createdAt;
    this.openedAt = openedAt;
    this.settledAt = settledAt;
    this.status = status;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public String externalId() {
    return externalId;
  }

  @Override
  public String userId() {
    return userId;
  }

  @Override
  public String currency() {
    return currency;
  }

  @Override
  public Money amount() {
    return amount;
  }

  @Override
  public String community() {
    return community;
  }

  @Override
  public Instant createdAt() {
    return createdAt;
  }

  @Override
  public Instant openedAt() {
    return openedAt;
  }

  @Override
  public Instant settledAt() {
    return settledAt;
  }

  @Override
  public Status status() {
    return status;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The check is against the parent UnimplementedTransaction, not this class, and the other side
    // is read through its accessors. Any other subclass returning the same ten values is therefore
    // equal, and a null argument fails instanceof and gives false.
    if (!(o instanceof UnimplementedTransaction)) {
      return false;
    }
    UnimplementedTransaction that = (UnimplementedTransaction) o;
    return Objects.equals(id, that.id())
        && Objects.equals(externalId, that.externalId())
        && Objects.equals(userId, that.userId())
        && Objects.equals(currency, that.currency())
        && Objects.equals(amount, that.amount())
        && Objects.equals(community, that.community())
        && Objects.equals(createdAt, that.createdAt())
        && Objects.equals(openedAt, that.openedAt())
        && Objects.equals(settledAt, that.settledAt())
        && Objects.equals(status, that.status());
  }

  @Override
  public int hashCode() {
    // Objects.hash over exactly the fields compared in equals keeps equal objects at equal hashes;
    // null fields count as 0.
    return Objects.hash(id, externalId, userId, currency, amount, community, createdAt, openedAt, settledAt, status);
  }
}
