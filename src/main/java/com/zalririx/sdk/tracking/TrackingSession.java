/*
 * Contract exposing server time through getTracker(), which may throw IllegalStateException, plus
 * a window duration, reset, a staleness check and a ten-second default timeout.
 */
package com.zalririx.sdk.tracking;

import com.zalririx.sdk.api.domains.Duration;
import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.clock.ServerTime;

public interface TrackingSession {
    public static final Duration DEFAULT_TIMEOUT = Duration.ofMillis(10_000L);

    public abstract ServerTime getTracker() throws IllegalStateException;

    Duration getWindow();

    public abstract void reset();

    public abstract boolean isStaleAt(Instant instant);
}
