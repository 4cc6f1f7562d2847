/*
 * Sends a HeartbeatEvent to the caller's callback at a fixed interval, using a ResettableTimer
 * that rearms itself. start stores the callback and creates the timer only if none exists. Each
 * timeout delivers one event and then resets the timer for the next one. stop discards the timer,
 * so a later start builds a new one with the new interval.
 */
package com.zalririx.sdk.heartbeat;

import android.content.Context;

import com.zalririx.sdk.api.domains.Duration;
import com.zalririx.sdk.auth.Callback2;
import com.zalririx.sdk.auth.ResettableTimer;
import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.events.HeartbeatEvent;

public class DefaultHeartbeatManager implements HeartbeatManager {

    private static final String TAG = DefaultHeartbeatManager.class.getSimpleName();
    ResettableTimer scheduler;
    Callback2<HeartbeatEvent> consumer;

    private final Context context;
    private final TrackingSession trackingContext;
    private final LogWriter logger;

    public DefaultHeartbeatManager(Context context, TrackingSession trackingContext, LogWriter logger) {
        this.context = context;
        this.trackingContext = trackingContext;

        this.logger = logger;
    }

    public void start(Duration duration, Callback2<HeartbeatEvent> onHeartbeatEvent) {
        // The callback is replaced even when a timer is already running, so a second start changes
        // who receives heartbeats but not the interval.
        consumer = onHeartbeatEvent;
        startScheduler(duration);
    }

    @Override
    public void stop() {
        if (scheduler != null) {
            scheduler.stop();
            // Nulling the field lets the next start build a fresh timer.
            scheduler = null;
        }
    }

    private void startScheduler(Duration duration) {

        logger.log(Log.create(Log.Level.debug, TAG, "register() startHeartBeatScheduler()", null));

        // An existing timer is kept as it is, and the interval from the start that created it
        // stays in effect.
        if (scheduler == null) {
            scheduler = new ResettableTimer(context, new ResettableTimer.TimeoutListener() {

                @Override
                public void onTimeout() {
                    if (consumer != null) {
                        consumer.accept(new HeartbeatEvent(TrackingEventSource.APP, trackingContext.getTracker()));
                    }
                    // The timer is rearmed only while the manager is started; after stop the field
                    // is null and the cycle ends.
                    if (scheduler != null) {
                        scheduler.resetTimer();
                    }
                }
            }, logger, "StartHeartBeatScheduler");
            // The interval is set in milliseconds before the first reset, so a 30-second Duration
            // gives 30000.
            scheduler.setInterval(duration.toMillis());
            scheduler.resetTimer();
        }
    }
}
