package com.zalririx.sdk.clock;

/**
 * Origin of a ServerTime. isStaleAt treats every mode except SERVER_CLOCK as stale.
 */
public enum ClockMode {
  SERVER_CLOCK, // Using server time and the time elapsed since it was received
  DEVICE_TIME, // Using the device time
  OFFSET_SERVER_CLOCK,
  SERVER
}
