/*
 * Stores a Duration's length in milliseconds and gives it value equality, with equals and hashCode
 * depending only on that number.
 */
package com.zalririx.sdk.api.domains;

import java.util.Objects;

/**
 * Holds the properties of Duration and compares its values by them.
 */
abstract class AbstractDuration extends Duration {

  private final long toMillis;

  AbstractDuration(long toMillis) {
    this.toMillis = toMillis;
  }

  @Override
  public long toMillis() {
    return toMillis;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof Duration)) {
      return false;
    }
    Duration that = (Duration) o;
    // This uses the other object's toMillis(), so this object equals any Duration of the same
    // length, whatever its subclass.
    return toMillis == that.toMillis();
  }

  @Override
  public int hashCode() {
    return Objects.hash(toMillis);
  }
}
