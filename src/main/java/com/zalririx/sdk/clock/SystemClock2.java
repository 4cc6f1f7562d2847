package com.zalririx.sdk.clock;

import com.zalririx.sdk.api.domains.Instant;

/**
 * Adheres to the Clock API, and uses the underlying system-clock time.
 */
public class SystemClock2 implements Clock {
  /**
   * Holds no state; every call reads the system clock.
   */
  public SystemClock2() {
  }

  /**
   * Retrieves the current instant as retrieved using {@link Instant#now()}.
   *
   * @return The current time.
   */
  @Override
  public Instant now() {
      return Instant.now();
  }
}
