/*
 * A millisecond span held as a single long, with arithmetic, comparison and a factory for the
 * device's elapsed realtime. Every operation returns a new ParcelableDuration through ofMillis,
 * except zero and abs on a non-negative span, which return an existing instance.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcelable;
import android.os.SystemClock;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class Duration implements Comparable<Duration>, Parcelable {

  private static Duration zeroDuration = ofMillis(0L);

  /**
   * The result is negative when end is earlier than start; for a start of 1000 ms and an end of
   * 250 ms it is -750 ms.
   */
  public static Duration between(Instant start, Instant end) {
    return Duration.ofMillis(end.toEpochMilli() - start.toEpochMilli());
  }

  public abstract long toMillis();

  /**
   * A negative span is negated into a new instance, so -750 ms becomes 750 ms; zero or positive
   * spans return this.
   */
  public Duration abs() {
    return toMillis() < 0L ? Duration.ofMillis(-toMillis()) : this;
  }

  /**
   * Plain long addition with no overflow check, so very large sums wrap around.
   */
  public Duration add(Duration duration) {
    return Duration.ofMillis(this.toMillis() + duration.toMillis());
  }

  public Duration subtract(Duration duration) {
    return Duration.ofMillis(this.toMillis() - duration.toMillis());
  }

  /**
   * Uses SystemClock.elapsedRealtime, milliseconds since boot including deep sleep, so it suits
   * measuring spans across sleep but is not a wall-clock time.
   */
  public static Duration elapsedRealtime() {
    return Duration.ofMillis(SystemClock.elapsedRealtime());
  }

  /**
   * @return a shared Duration of zero milliseconds.
   */
  public static Duration zero() {
    return zeroDuration;
  }

  public static Duration ofMillis(long duration) {
    return new ParcelableDuration(duration);
  }

  @Override
  public int compareTo(Duration other) {
    long otherMillis = other.toMillis();
    long thisMillis = this.toMillis();
    return Long.compare(thisMillis, otherMillis);
  }
}
