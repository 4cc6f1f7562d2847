/*
 * Starts, stops and flushes scheduling for a tracker by id; the constant schedulerType is
 * implicitly public static final and fixed to WorkManager.
 */
package com.zalririx.sdk.internal.services.tracking.flushing;

import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.internal.domains.trackerclientoptions.FlushingSchedulerType;

public interface TrackerScheduler {

    FlushingSchedulerType schedulerType = FlushingSchedulerType.WorkManager;

    void startTracker(TrackerId trackerId);

    void stopTracker(TrackerId trackerId);

    void flushTracker(TrackerId trackerId);

    FlushingSchedulerType getSchedulerType();
}
