package com.zalririx.sdk.internal.services.tracking.journey.listeners;

import android.os.Handler;

import com.zalririx.sdk.api.domains.Duration;
import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.compatibility.CompatibilityChecker;
import com.zalririx.sdk.connectivity.ClockInfoEventHandler;
import com.zalririx.sdk.connectivity.ConnectivityEventHandler;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.location.position.PositionProviderController;
import com.zalririx.sdk.stations.StationListener;
import com.zalririx.sdk.stations.StationProvider;
import com.zalririx.sdk.stations.TimedStations;
import com.zalririx.sdk.internal.adapters.json.CompatibilityRest;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.services.device.LifeCycleListener;
import com.zalririx.sdk.internal.services.tracking.journey.JourneyContext;
import com.zalririx.sdk.internal.services.tracking.journey.state.JourneyState;
import com.zalririx.sdk.internal.services.tracking.journey.state.JourneyStateManager;
import com.zalririx.sdk.internal.services.tracking.model.TrackerData;

import java.util.EnumSet;

/*
 * Registers and unregisters the journey's monitors and listeners and schedules the tracker checkout.
 */
public class TrackingRouter {

    private final LogWriter logger;
    private final Handler handler;
    private final CompatibilityChecker trackerStatus;
    private final JourneyContext context;
    private final StationProvider stationProviderRegistry;
    private final PositionProviderController positionMonitorRegistry;
    private final JourneyStateManager journeyState;

    public TrackingRouter(JourneyContext context, JourneyStateManager state) {
        this.journeyState = state;
        this.context = context;
        this.positionMonitorRegistry = context.getPositionMonitor();
        this.handler = context.getMainLoopHandler();
        this.stationProviderRegistry = context.getStationProvider();
        this.logger = context.getLogService();
        this.trackerStatus = context.getCompatibilityChecker();
    }

    /**
     * A delay of zero or less is skipped rather than run at once. Each call posts another run, and
     * removeCheckoutTrackerTask clears them all.
     */
    public void scheduleCheckoutTrackerTask(Duration delay) {
        logger.log(Log.create(Log.Level.debug, "JourneyTracking#PostStateOperationsManager", "scheduleCheckoutTrackerTask()"));

        if (delay.toMillis() <= 0) {
            this.logger.log(Log.create(Log.Level.debug, "JourneyTracking#PostStateOperationsManager", "scheduleCheckoutTrackerTask - delay is non-positive. Skipping scheduling."));
            return;
        }

        this.handler.postDelayed(checkOutTrackerRunnable, delay.toMillis());
    }

    public void removeCheckoutTrackerTask() {
        logger.log(Log.create(Log.Level.debug, "JourneyTracking#PostStateOperationsManager", "removeCheckoutTrackerTask()"));

        this.handler.removeCallbacks(checkOutTrackerRunnable);
    }

    public void updateClientCompatibility(EnumSet<JourneyTracking.NotReadyReason> reasons) {
        // Nothing is checked when compatibility is already LATEST. upgradeIfOld runs only when
        // OLD_CLIENT is among the reasons, and before the new check.
        if (trackerStatus.getCompatibility() != CompatibilityRest.LATEST) {
            if (reasons.contains(JourneyTracking.NotReadyReason.OLD_CLIENT)) {
                this.trackerStatus.upgradeIfOld();
            }
            this.trackerStatus.checkCompatibility();
        }
    }

    /**
     * closing() is called only if the state value is still 11 when the task fires. Exceptions are
     * logged so they do not escape into the main-loop handler.
     */
    private final Runnable checkOutTrackerRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                logger.log(Log.create(Log.Level.debug, "JourneyTracking#PostStateOperationsManager#checkOutTrackerRunnable", "TrackerState: " + context.getTracker().getTrackerState().name() + " to do closing()"));

                final JourneyState state = journeyState.onTrackerClosing();

                if (state.getValue() == 11) {
                    context.getTracker().closing();
                }

            } catch (Exception e) {
                logger.log(Log.create(Log.Level.error, "JourneyTracking#PostStateOperationsManager#checkOutTrackerRunnable", "TrackerState: " + context.getTracker().getTrackerState().name(), e));
                e.printStackTrace();
            }

        }
    };

    /**
     * Unregisters only when the position-requested flag flips from true to false. This makes
     * repeated calls harmless and keeps them paired with registerPositionMonitor.
     */
    public void unregisterPositionMonitor() {
        PositionListener positionListener = context.getPositionListener();
        logger.log(Log.create(Log.Level.debug, "JourneyTracking#PostStateOperationsManager", "unregisterPositionMonitor: " + positionListener));
        if (positionListener == null) {
            return;
        }

        if (context.getPositionRequested().compareAndSet(true, false)) {
            positionMonitorRegistry.unregister(positionListener);
        }
    }

    /**
     * The power, connectivity, clock-info and life-cycle unregister methods do nothing for a null
     * listener. They have no registered flag, so every call reaches the monitor.
     */
    public void unregisterPowerMonitor() {
        ServerTrackingSession saveModePowerEventListener = context.getServerTrackingSession();
        logger.log(Log.create(Log.Level.debug, "JourneyTracking#PostStateOperationsManager", "unregisterPowerMonitor: " + saveModePowerEventListener));
        if (saveModePowerEventListener == null) {
            return;
        }
        context.getPowerMonitor().unregister(saveModePowerEventListener);
    }

    public void unregisterConnectivityMonitor() {
        ConnectivityEventHandler eventHandler = context.getCompatibilityListener();
        logger.log(Log.create(Log.Level.debug, "JourneyTracking#PostStateOperationsManager", "unregisterConnectivityMonitor: " + eventHandler));
        if (eventHandler == null) {
            return;
        }
        context.getConnectivityMonitor().unregister(eventHandler);
    }

    public void unregisterClockInfoMonitor() {
        ClockInfoEventHandler infoHandler = context.getConnectivityStatus();
        logger.log(Log.create(Log.Level.debug, "JourneyTracking#PostStateOperationsManager", "unregisterClockInfoMonitor: " + infoHandler));
        if (infoHandler == null) {
            return;
        }
        context.getClockInfoMonitor().unregister(infoHandler);
    }

    public void unregisterLifeCycleMonitor() {
        LifeCycleListener lifeCycleListener = context.getLifeCycleListener();
        logger.log(Log.create(Log.Level.debug, "JourneyTracking#PostStateOperationsManager", "unregisterLifeCycleMonitor: " + lifeCycleListener));
        if (lifeCycleListener == null) {
            return;
        }
        context.getLifeCycleMonitor().unregister(lifeCycleListener);
    }

    /**
     * The getRetryPending flag acts as the station listener's registered flag. Unregistering
     * happens only on a true-to-false flip.
     */
    public void unregisterStationProvider() {
        StationListener stationListener = context.getPositionProvider();
        logger.log(Log.create(Log.Level.debug, "JourneyTracking#PostStateOperationsManager", "unregisterStationProvider: " + stationListener));
        if (stationListener == null) {
            return;
        }
        if (context.getRetryPending().compareAndSet(true, false)) {
            stationProviderRegistry.unregister(stationListener);
        }
    }

    public void registerPositionMonitor() {
        PositionListener positionListener = context.getPositionListener();
        logger.log(Log.create(Log.Level.debug, "JourneyTracking#PostStateOperationsManager", "registerPositionMonitor: " + positionListener));
        if (positionListener == null) {
            return;
        }
        // Registers only on a false-to-true flip, so a second call does not add the listener
        // twice.
        if (context.getPositionRequested().compareAndSet(false, true)) {
            positionMonitorRegistry.register(positionListener);
        }
    }

    /**
     * Tracker data is reset first. Then at most one not-ready reason is requested, in this order
     * of precedence: compatibility, stations still loading, no nearby station.
     */
    public void onTrackingStarted() {
        context.getTracker().setTrackerData(new TrackerData());

        JourneyTracking.NotReadyReason compatibility = trackerStatus.getCompatibility().toNotReadyReason();
        TimedStations info = context.getCachedInfo();

        if (compatibility != null) {
            journeyState.requestNotReadyWithReasons(compatibility);
        } else if (info == null) {
            journeyState.requestNotReadyWithReasons(JourneyTracking.NotReadyReason.LOADING_STATIONS);
        } else if (info.isEmpty()) {
            journeyState.requestNotReadyWithReasons(JourneyTracking.NotReadyReason.NO_NEARBY_STATION);
        } else {
            journeyState.requestReady();
        }
    }

    public void registerStationProvider() {
        StationListener stationListener = context.getPositionProvider();
        logger.log(Log.create(Log.Level.debug, "JourneyTracking#PostStateOperationsManager", "registerStationProvider: " + stationListener));
        if (context.getPositionProvider() == null) {
            return;
        }
        // Registers once, guarded by the same flag that unregisterStationProvider clears.
        if (context.getRetryPending().compareAndSet(false, true)) {
            stationProviderRegistry.register(context.getPositionProvider());
        }

    }
}
