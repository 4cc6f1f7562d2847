/*
 * Extends the public Tracker with the idle timer, sync interval and be-out settings, which
 * TrackerController resolves from client options or fixed defaults.
 */
package com.zalririx.sdk.internal.services.tracking;

import com.zalririx.sdk.api.domains.Duration;
import com.zalririx.sdk.api.services.tracking.Tracker;

public interface TrackerTimings extends Tracker {
    Duration getTrackingIdleTimer();

    boolean isBeOutEnabled();

    Duration getSyncInterval();

    Duration getBeOutPollingInterval();

    Duration getPowerSavingTrackingIdleTimer();
}
