/*
 * Contract for queuing per-tracker flushing and scheduling background work; the first two methods
 * return the queued request's UUID, while cancelAllWork stops both kinds.
 */
package com.zalririx.sdk.internal.services.tracking.flushing.workmanager;

import com.zalririx.sdk.api.domains.Duration;
import com.zalririx.sdk.api.services.tracking.domain.TrackerId;

import java.util.UUID;

public interface WorkManagerFacade {
    UUID enqueueImmediateFlushing(TrackerId trackerId, Duration flushingInterval);

    UUID enqueueScheduling(TrackerId trackerId, Duration flushingInterval);

    void enqueueSchedulingForLateEvents(TrackerId trackerId);

    void cancelAllWork();
}
