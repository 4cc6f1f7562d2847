/*
 * Tracks the device's power-saving mode from power events. It broadcasts a setting action whenever
 * the mode differs from the last event seen, including on the first event. When saving mode turns
 * off while the tracker is TRACKING, it hands the tracker to the tracking data cache's
 * handleTracking. The position status listener reads the stored event to choose idle reasons.
 */
package com.zalririx.sdk.internal.services.tracking.journey.listeners;

import com.zalririx.sdk.api.services.tracking.domain.TrackerState;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.settings.broadcast.SettingsChangeBroadcaster;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.events.PowerEvent;
import com.zalririx.sdk.internal.services.device.PowerEventListener;
import com.zalririx.sdk.internal.services.tracking.journey.JourneyContext;

public class ServerTrackingSession extends PowerEventListener {

    private final LogWriter logger;
    private final JourneyContext context;
    /**
     * Null until the first event. After that it always holds the latest event, whether or not the
     * mode changed.
     */
    PowerEvent lastPowerEvent;

    public ServerTrackingSession(JourneyContext context) {
        this.logger = context.getLogService();
        this.context = context;
    }

    @Override
    public void apply(PowerEvent event) {
        logger.log(Log.create(Log.Level.debug, "JourneyTracking#SaveModePowerEventListenerImpl", "SaveModePowerEventListener.onEvent: " + event));

        // With the same mode as before, only a log line is written.
        if (lastPowerEvent != null && lastPowerEvent.savingMode == event.savingMode) {
            logger.log(Log.create(Log.Level.debug, "JourneyTracking#SaveModePowerEventListenerImpl", "SaveModePowerEventListener.nothing to do here"));
        } else {
            logger.log(Log.create(Log.Level.debug, "JourneyTracking#SaveModePowerEventListenerImpl", "SaveModePowerEventListener.lastPowerEvent.savingMode != newEvent.savingMode"));
            this.broadcastSavingModeSetting(event.savingMode);
            if (context.getTracker().getTrackerState() == TrackerState.TRACKING && !event.savingMode) {
                // Stored before handleTracking, so anything reading getLastPowerEvent during that
                // call already sees the new event.
                lastPowerEvent = event;
                context.getTrackingDataCache().handleTracking(context.getTracker());
            }
        }

        lastPowerEvent = event;
    }

    private void broadcastSavingModeSetting(boolean savingMode) {
        SettingsChangeBroadcaster broadcaster = context.getSettingChangeBroadcast();

        // Without a broadcaster the change is logged as an error and not broadcast, but apply
        // still carries on with tracking and storing the event.
        if (broadcaster == null) {
            logger.log(Log.create(Log.Level.error, "JourneyTracking#SaveModePowerEventListenerImpl", "SettingChangeBroadcast is not set in JourneyContext!"));
            return;
        }

        if (savingMode) {
            broadcaster.broadcastAction("com.zalririx.SETTING_SAVING_MODE_ENABLED");
        } else {
            broadcaster.broadcastAction("com.zalririx.SETTING_SAVING_MODE_DISABLED");
        }
    }

    public PowerEvent getLastPowerEvent() {
        return this.lastPowerEvent;
    }
}
