/*
 * Pairs an Instant with the ClockMode that produced it; both fields are public and mutable.
 */
package com.zalririx.sdk.clock;

import com.zalririx.sdk.api.domains.Instant;

public class ServerTime {

  public ClockMode source;
  public Instant time;

  public ServerTime(ClockMode source, Instant time) {
    this.source = source;
    this.time = time;
  }
}
