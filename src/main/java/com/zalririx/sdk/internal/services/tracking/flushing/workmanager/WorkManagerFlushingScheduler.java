/*
 * Drives flushing of a tracker's events through WorkManagerFacade, reacting to the app lifecycle.
 * startTracker registers a lifecycle listener and queues an immediate flush. From then on, each
 * ACTIVATED lifecycle event queues another immediate flush for the tracker id that TrackerTimings
 * reports, until flushTracker unregisters the listener. stopTracker queues an immediate flush with
 * a fixed 10-second interval instead of the tracker's sync interval. The FlushingObservers
 * argument is checked for null but not kept.
 */
package com.zalririx.sdk.internal.services.tracking.flushing.workmanager;

import com.zalririx.sdk.api.domains.Duration;
import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.core.tracking.log.LogExtensionsKt;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.events.LifeCycleEvent;
import com.zalririx.sdk.internal.domains.trackerclientoptions.FlushingSchedulerType;
import com.zalririx.sdk.internal.services.device.LifeCycleListener;
import com.zalririx.sdk.internal.services.device.LifeCycleMonitor;
import com.zalririx.sdk.internal.services.tracking.TrackerTimings;
import com.zalririx.sdk.internal.services.tracking.flushing.TrackerScheduler;

import kotlin.jvm.internal.Intrinsics;

public class WorkManagerFlushingScheduler implements TrackerScheduler {

    private final WorkManagerFacade workManagerFacade;
    private final LifeCycleListener lifeCycleListener;
    private final TrackerTimings tracker;
    private final LogWriter logService;
    private final LifeCycleMonitor lifeCycleMonitor;

    /**
     * Used only by stopTracker. That flush starts immediately, so this value adds no delay and
     * only reaches the worker as input data.
     */
    private static final Duration DEFAULT_FLUSHING_INTERVAL = Duration.ofMillis(10_000);

    public WorkManagerFlushingScheduler(final WorkManagerFacade workManagerFacade,
            final FlushingObservers observers, final LifeCycleMonitor lifeCycleMonitor, final TrackerTimings tracker,
            final LogWriter logService) {
        Intrinsics.checkNotNullParameter(workManagerFacade, "workManagerFacade");
        Intrinsics.checkNotNullParameter(observers, "observers");
        Intrinsics.checkNotNullParameter(lifeCycleMonitor, "lifeCycleMonitor");
        Intrinsics.checkNotNullParameter(tracker, "tracker");
        Intrinsics.checkNotNullParameter(logService, "logService");

        this.workManagerFacade = workManagerFacade;
        this.lifeCycleMonitor = lifeCycleMonitor;
        this.tracker = tracker;
        this.logService = logService;

        // Created once and kept in a field, so unregister in flushTracker receives the same
        // instance that startTracker registered.
        this.lifeCycleListener = new LifeCycleListener() {
            @Override
            public void apply(final LifeCycleEvent event) {
                Intrinsics.checkNotNullParameter(event, "event");
                WorkManagerFlushingScheduler.this.onLifeCycleEvent(event);
            }
        };

        LogExtensionsKt.debug(logService, "WorkManagerFlushingScheduler", "init()");
    }

    @Override
    public FlushingSchedulerType getSchedulerType() {
        return FlushingSchedulerType.WorkManager;
    }

    @Override
    public void stopTracker(final TrackerId trackerId) {
        Intrinsics.checkNotNullParameter(trackerId, "trackerId");
        logService.log(Log.create(Log.Level.debug, "WorkManagerFlushingScheduler",
                "startFlushingForClosing() for trackerId=" + trackerId));
        // Immediate flushing replaces any pending flush, including a delayed one queued with the
        // sync interval.
        workManagerFacade.enqueueImmediateFlushing(trackerId, DEFAULT_FLUSHING_INTERVAL);
    }

    @Override
    public void flushTracker(final TrackerId trackerId) {
        Intrinsics.checkNotNullParameter(trackerId, "trackerId");
        LogExtensionsKt.debug(this.logService, "WorkManagerFlushingScheduler",
                "stopFlushing() for trackerId=" + trackerId);
        // Only stops lifecycle-triggered flushes; it queues and cancels no work.
        this.lifeCycleMonitor.unregister(this.lifeCycleListener);
    }

    public void flushNow(final TrackerId trackerId) {
        Intrinsics.checkNotNullParameter(trackerId, "trackerId");
        LogExtensionsKt.debug(logService, "WorkManagerFlushingScheduler", "flushNow() for trackerId=" + trackerId);
        // Reads the sync interval at call time, so a changed interval applies to the next flush.
        workManagerFacade.enqueueImmediateFlushing(trackerId, tracker.getSyncInterval());
    }

    @Override
    public void startTracker(final TrackerId trackerId) {
        Intrinsics.checkNotNullParameter(trackerId, "trackerId");
        LogExtensionsKt.debug(logService, "WorkManagerFlushingScheduler", "startFlushing() for trackerId=" + trackerId);
        // Registered before the first flush is queued, so an activation right after start already
        // triggers a flush.
        lifeCycleMonitor.register(lifeCycleListener);
        workManagerFacade.enqueueImmediateFlushing(trackerId, tracker.getSyncInterval());
    }

    public final void onLifeCycleEvent(final LifeCycleEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        TrackerId trackerId = tracker.getTrackerId();
        // Other lifecycle states are ignored, and without a tracker id nothing is flushed.
        if (event.getLifeCycleState() == LifeCycleEvent.LifeCycleState.ACTIVATED && trackerId != null) {
            flushNow(trackerId);
        }
    }
}
