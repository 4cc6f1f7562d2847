/*
 * Idle state with code 11 for a checked-in tracker. bindContext stores the context's tracker and
 * idle broadcaster. onEnter then refreshes background and activity updates and schedules an idle
 * timer sized by getIdleTimer. notifyListener reports the tracker and reasons to the listener and
 * also broadcasts the reasons through the stored broadcaster.
 */
package com.zalririx.sdk.internal.services.tracking.journey.state;

import com.zalririx.sdk.api.domains.Duration;
import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.api.services.tracking.Tracker;
import com.zalririx.sdk.activity.monitor.TrackingIdleBroadcaster;
import com.zalririx.sdk.internal.services.tracking.TrackerTimings;
import com.zalririx.sdk.internal.services.tracking.journey.JourneyContext;

import java.util.EnumSet;

import kotlin.jvm.internal.Intrinsics;

/**
 * State during which a checked-in tracker is idle.
 * <p>
 * The idle timer defaults to 3 minutes, or 10 minutes if the Power Saving mode is enabled.
 * </p>
 */

public final class TrackingIdleState extends JourneyState implements TrackingIdleReasonProvider {
    public TrackingIdleState(EnumSet<JourneyTracking.TrackingIdleReason> reasons) {
        Intrinsics.checkNotNullParameter(reasons, "reasons");
        this.reasons = reasons;
    }

    /**
     * Null until bindContext runs; while it is null, notifyListener skips the broadcast.
     */
    private TrackingIdleBroadcaster idleObserver;

    public Tracker tracker;

    public EnumSet<JourneyTracking.TrackingIdleReason> reasons;

    /**
     * Picks the power-saving timer when POWER_SAVING_MODE_ENABLED is among the reasons, otherwise
     * the normal timer; the tracker's own non-null value wins, else 600000 ms or 180000 ms
     * applies. Example: with power saving on and a tracker returning null, the result is 600000
     * ms; with power saving off and no tracker bound, it is 180000 ms.
     */
    private final Duration getIdleTimer(){
        Duration idleTimer;
        // The cast assumes any bound tracker is a TrackerTimings; if bindContext has not run,
        // tracker is null and the defaults apply.
        TrackerTimings trackerInternal = (TrackerTimings)this.tracker;
        if(reasons.contains(JourneyTracking.TrackingIdleReason.POWER_SAVING_MODE_ENABLED)) {
            if (trackerInternal == null || (idleTimer = trackerInternal.getPowerSavingTrackingIdleTimer()) == null) {
                idleTimer = Duration.ofMillis(600000L);
            }
            Intrinsics.checkNotNullExpressionValue(idleTimer, "trackerInternal?.powerSa…KING_IDLE_TIMER.toLong())");
        } else {
            if (trackerInternal == null || (idleTimer = trackerInternal.getTrackingIdleTimer()) == null) {
                idleTimer = Duration.ofMillis(180000L);
            }
            Intrinsics.checkNotNullExpressionValue(idleTimer, "trackerInternal?.trackin…KING_IDLE_TIMER.toLong())");
        }
        return idleTimer;
    }

    @Override
    public EnumSet<JourneyTracking.TrackingIdleReason> getTrackingIdleReasons() {
        return this.reasons;
    }

    @Override
    protected void onEnter() {
        super.onEnter();

        stateHandler.updateBackgroundUpdates();

        stateHandler.updateActivityUpdates();

        // The duration is computed once at entry, so a reason set changed afterwards does not
        // resize this timer.
        stateHandler.scheduleIdleTimer(getIdleTimer());
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    protected void bindContext(JourneyContext journeyContext) {
        Intrinsics.checkNotNullParameter(journeyContext, "journeyContext");
        super.bindContext(journeyContext);
        this.tracker = journeyContext.getTracker();
        this.idleObserver = journeyContext.getTrackingIdleBroadcast();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void notifyListener(JourneyContext journeyContext) {
        Intrinsics.checkNotNullParameter(journeyContext, "journeyContext");

        JourneyTracking.Listener listener = journeyContext.getListener();
        if (listener != null) {
            listener.onTrackingIdle(journeyContext.getTracker(), reasons);
        }
        // Read once into a local, so the null check and the call use the same value.
        TrackingIdleBroadcaster observer = this.idleObserver;
        if (observer != null) {
            observer.broadcastIdle(reasons);
        }
    }
    @Override
    public String getName() {
        return "TRACKING_IDLE";
    }

    @Override
    public int getValue() {
        return 11;
    }
}
