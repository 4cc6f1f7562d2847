/*
 * Decides from a sliding window of recent activity events when to raise a checkout warning, then
 * notifies the listener and sends a broadcast. start() registers with the event source once and
 * arms the warning interval. Each apply() appends an event, drops events older than WARNING_DELAY
 * by server time and calls evaluateWindow(). A warning fires only when the interval since the last
 * warning has passed, the window holds at least four events, its oldest event is more than a
 * minute old, and at least 60% of its events have onFoot plus onBicycle above 50.
 */
package com.zalririx.sdk.activity.monitor;

import com.zalririx.sdk.api.domains.Duration;
import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.services.CheckoutWarningListener;
import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.events.ActivityEvent;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

public class CheckoutWarningMonitor extends ActivityEventListener implements CheckoutWarningScheduler {
    private static final String TAG = "f";
    private final TrackingSession clock;
    private final ActivityEventSource source;

    private Duration warningInterval = DEFAULT_WARNING_INTERVAL;
    /**
     * Set to the current server time by start() and after each warning, so the next warning needs
     * a full warningInterval from either point.
     */
    private Instant lastWarningTime;
    private final CheckoutWarningBroadcaster broadcaster;
    private boolean started;
    private CheckoutWarningListener listener;

    /**
     * Kept in arrival order with the oldest at the front. The trimming loop stops at the first
     * event that is not too old, and evaluateWindow() reads the front as the oldest event, so both
     * assume timestamps arrive in order.
     */
    final LinkedList<ActivityEvent> activityWindow = new LinkedList<>();
    private final LogWriter logger;

    public CheckoutWarningMonitor(TrackingSession clock, ActivityEventSource source, CheckoutWarningBroadcaster broadcaster, LogWriter logger) {
        this.clock = clock;
        this.source = source;
        this.broadcaster = broadcaster;
        this.logger = logger;
    }

    private void evaluateWindow() {
        // This check limits how often warnings fire. With the default ten minutes and a last
        // warning at time t, evaluation returns early while t + 10 min is still after the current
        // server time.
        if (lastWarningTime != null && lastWarningTime.add(warningInterval).isAfter(clock.getTracker().time)) {
            logger.log(Log.create(Log.Level.debug, TAG, "CheckoutWarningMonitorImpl.evaluate() the app has already sent the checkout warning recently!"));
            return;
        }
        final int MINIMUM_RECORD_COUNT = 4;
        int windowSize = activityWindow.size();
        if (windowSize < MINIMUM_RECORD_COUNT) {
            logger.log(Log.create(Log.Level.debug, TAG, "CheckoutWarningMonitorImpl.evaluate() Minimum record match: the window has to contain at least"));
            return;
        }
        Instant firstEventTimestamp = activityWindow.getFirst().getTimestamp();
        // The oldest event must be strictly earlier than now minus one minute. Because apply()
        // drops events older than two minutes, a passing window spans between one and two minutes
        // of activity.
        if (!firstEventTimestamp.isBefore(clock.getTracker().time.subtract(Duration.ofMillis(TimeUnit.MINUTES.toMillis(1))))) {
            logger.log(Log.create(Log.Level.debug, TAG, "CheckoutWarningMonitorImpl.evaluate() Minimum time match: the first motion activity event of the time window has to be older than 1 minute ago."));
            return;
        }
        int matches = 0;
        for (ActivityEvent event : activityWindow) {
            // An event matches when onFoot + onBicycle exceeds 50. For example, 30 + 25 = 55
            // matches, while 30 + 20 = 50 does not.
            if (event.getOnFoot() + event.getOnBicycle() > 50) {
                matches++;
            }
        }
        final float MINIMUM_RECORD_MATCH_PERCENT = 0.6f;
        // With 5 events the threshold is 5 * 0.6 = 3.0, so 3 matches are enough. With 4 events it
        // is 2.4, so 3 matches are still needed.
        boolean activityConfident = matches >= windowSize * MINIMUM_RECORD_MATCH_PERCENT;
        // Without a listener, a confident window sends nothing and lastWarningTime stays
        // unchanged.
        if (activityConfident && listener != null) {
            logger.log(Log.create(Log.Level.debug, TAG, "CheckoutWarningMonitorImpl.evaluate() Notify Listener & Send broadcast"));
            listener.onCheckoutWarning();
            broadcaster.broadcastCheckoutWarning();
            lastWarningTime = clock.getTracker().time;
        }
    }

    @Override
    public void start(Duration interval, CheckoutWarningListener listener) {
        logger.log(Log.create(Log.Level.debug, TAG, "CheckoutWarningMonitorImpl.start()"));
        // The started flag keeps repeated start() calls from registering twice. Later calls only
        // replace the interval and the listener, and reset the throttle.
        if (!started) {
            source.register(this);
            started = true;
        }
        // A zero or negative interval falls back to the ten-minute DEFAULT_WARNING_INTERVAL.
        warningInterval = interval.toMillis() <= 0L ? DEFAULT_WARNING_INTERVAL : interval;
        this.listener = listener;
        // Because this resets the last warning time, the first warning after start() can come one
        // interval later at the earliest.
        lastWarningTime = clock.getTracker().time;
    }

    @Override
    public void stop() {
        logger.log(Log.create(Log.Level.debug, TAG, "CheckoutWarningMonitorImpl.stop()"));
        // Unregisters without checking started and clears the listener. The window keeps its
        // events, and apply() trims stale ones on the next event after a restart.
        source.unregister(this);
        started = false;
        this.listener = null;
    }

    @Override
    public void apply(ActivityEvent event) {
        activityWindow.add(event);

        event.getInVehicle();
        String msg = String.format("In Vehicle: %d, On Bicycle: %d, On Foot: %d, Walking: %d, Running: %d, Still: %d, Unknown: %d",
                event.getInVehicle(), event.getOnBicycle(), event.getOnFoot(), event.getWalking(), event.getRunning(), event.getStill(), event.getUnknown());
        logger.log(Log.create(Log.Level.debug, TAG, "CheckoutWarningMonitorImpl.onEvent() " + msg));

        // For example, at server time T the baseline is T minus two minutes, and every leading
        // event stamped before it is removed.
        Instant baseline = clock.getTracker().time.subtract(CheckoutWarningScheduler.WARNING_DELAY);
        while (!activityWindow.isEmpty() && activityWindow.getFirst().getTimestamp().isBefore(baseline)) {
            activityWindow.removeFirst();
        }
        evaluateWindow();
    }
}
