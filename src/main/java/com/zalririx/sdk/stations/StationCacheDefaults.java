/*
 * Shared cache lifetime of 15 s. Interface fields are implicitly public static final, so
 * implementing this lets the strategies use maxAge unqualified.
 */
package com.zalririx.sdk.stations;

import com.zalririx.sdk.api.domains.Duration;

interface StationCacheDefaults {
    Duration maxAge = Duration.ofMillis(15000L);
}
