/*
 * Supplies the ID of the current time zone as a string.
 */
package com.zalririx.sdk.clock;

public interface TimeZoneProvider {
    String getTimeZoneId();
}
