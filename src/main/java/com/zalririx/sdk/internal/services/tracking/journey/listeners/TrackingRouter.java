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
     * Told on the entry of every state, before the state's own steps.
     */
    public void onStateEntered() {
        logger.log(Log.create(Log.Level.debug, "JourneyTracking#PostStateOperationsManager", "onStateEntered() state=" + journeyState.getCurrentState().getName()));
    }

    /**
     * Before check-in (NOT_READY, READY) the positions for the check-in are collected.
     */
    public void ensureBackgroundUpdates() {
        registerPositionMonitor();
    }

    /**
     * Before check-in (NOT_READY, READY) the nearby stations are looked up.
     */
    public void ensureServicesRunning() {
        registerStationProvider();
    }

    /**
     * From check-in on, neither positions for the check-in nor nearby stations are needed.
     */
    public void stopReadyMonitoring() {
        unregisterStationProvider();
        unregisterPositionMonitor();
    }

    /**
     * While a tracker runs (TRACKING, TRACKING_IDLE) its own position listener takes the
     * positions, so the check-in one stops and the monitor recomputes its accuracy for the
     * tracker.
     */
    public void updateBackgroundUpdates() {
        unregisterPositionMonitor();
        positionMonitorRegistry.refresh();
    }

    /**
     * While a tracker runs, for example one resumed after SYNC, no nearby stations are looked up.
     */
    public void updateActivityUpdates() {
        unregisterStationProvider();
    }

    /**
     * TRACKING_IDLE: the tracker is closed once the idle time has passed. A delay of zero or less
     * is skipped rather than run at once. Each call posts another run, and stopIdleMonitoring
     * clears them all.
     */
    public void scheduleIdleTimer(Duration delay) {
        logger.log(Log.create(Log.Level.debug, "JourneyTracking#PostStateOperationsManager", "scheduleIdleTimer()"));

        if (delay.toMillis() <= 0) {
            this.logger.log(Log.create(Log.Level.debug, "JourneyTracking#PostStateOperationsManager", "scheduleIdleTimer - delay is non-positive. Skipping scheduling."));
            return;
        }

        this.handler.postDelayed(checkOutTrackerRunnable, delay.toMillis());
    }

    public void stopIdleMonitoring() {
        logger.log(Log.create(Log.Level.debug, "JourneyTracking#PostStateOperationsManager", "stopIdleMonitoring()"));

        this.handler.removeCallbacks(checkOutTrackerRunnable);
    }

    public void setNotReadyReasons(EnumSet<JourneyTracking.NotReadyReason> reasons) {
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
     * close() is called only if the state value is still 11 when the task fires. Exceptions are
     * logged so they do not escape into the main-loop handler.
     */
    private final Runnable checkOutTrackerRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                logger.log(Log.create(Log.Level.debug, "JourneyTracking#PostStateOperationsManager#checkOutTrackerRunnable", "TrackerState: " + context.getTracker().getTrackerState().name() + " to do closing()"));

                final JourneyState state = journeyState.getCurrentState();

                if (state.getValue() == 11) {
                    context.getTracker().close();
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
     * After CLOSED the journey goes back to READY or NOT_READY. Tracker data is reset first. Then
     * at most one not-ready reason is requested, in this order of precedence: compatibility,
     * stations still loading, no nearby station.
     */
    public void onJourneyClosed() {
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
