/*
 * Reacts to position provider status changes and turns them into journey readiness or
 * tracking-idle requests. onStatus records each status in the shared context. An enabled provider
 * recomputes readiness from cached stations, accuracy, airplane mode, compatibility and
 * connectivity, or resumes tracking, and cancels any pending idle retry. The failure statuses go
 * through handleLocationError, which chooses not-ready or idle reasons from the current state's
 * value. A disabled provider in state 7 with location unavailable also posts a retry to the
 * main-loop handler that calls handleTracking two seconds later.
 */
package com.zalririx.sdk.internal.services.tracking.journey.listeners;

import android.os.Handler;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.api.services.tracking.Tracker;
import com.zalririx.sdk.api.utils.LocationPermissionChecker;
import com.zalririx.sdk.compatibility.CompatibilityChecker;
import com.zalririx.sdk.connectivity.ConnectivityListener;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.location.position.PositionProviderController;
import com.zalririx.sdk.location.position.PositionStatusListener;
import com.zalririx.sdk.stations.TimedStations;
import com.zalririx.sdk.internal.domains.ConnectivityEvent;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.PositionProviderStatus;
import com.zalririx.sdk.internal.domains.events.PowerEvent;
import com.zalririx.sdk.internal.services.tracking.journey.JourneyContext;
import com.zalririx.sdk.internal.services.tracking.journey.state.JourneyState;
import com.zalririx.sdk.internal.services.tracking.journey.state.JourneyStateManager;
import com.zalririx.sdk.internal.services.tracking.journey.state.NotReadyReasonProvider;
import com.google.android.gms.common.api.ResolvableApiException;

import java.util.EnumSet;
import java.util.concurrent.TimeUnit;

public class PositionMonitorStatusListenerImpl implements PositionStatusListener {

    private final PositionProviderController accuracyMonitor;
    private final CompatibilityChecker providerStatusHolder;
    private final ConnectivityListener connectivityState;
    private final LocationPermissionChecker permissionChecker;
    private final JourneyContext context;
    private final JourneyStateManager journeyManager;
    private final LogWriter logger;
    private final Handler handler;
    private final Tracker tracker;


    public PositionMonitorStatusListenerImpl(JourneyContext journeyContext, JourneyStateManager journeyManager, LocationPermissionChecker permissionChecker) {
        this.context = journeyContext;
        this.journeyManager = journeyManager;
        this.logger = journeyContext.getLogService();
        this.connectivityState = journeyContext.getConnectivityMonitor();
        this.handler = journeyContext.getMainLoopHandler();
        this.providerStatusHolder = journeyContext.getCompatibilityChecker();
        this.tracker = journeyContext.getTracker();
        this.accuracyMonitor = journeyContext.getPositionMonitor();
        this.permissionChecker = permissionChecker;
    }

    /**
     * Posted by handleLocationError for a disabled provider and removed on ENABLED. It logs the
     * tracker state and hands the tracker back to journeyManager.handleTracking. removeCallbacks
     * matches on this same instance.
     */
    Runnable idleDelayedRunnable = new Runnable() {
        @Override
        public void run() {
            logger.log(Log.create(Log.Level.debug, "JourneyTracking#PositionMonitorStatusListener#trackingIdleDelayedRunnable", "TrackerState: " + tracker.getTrackerState().name()));
            journeyManager.handleTracking(context.getTracker());
        }
    };

    @Override
    public void onResolvableApiException(ResolvableApiException e) {
        // Handled like a SETTINGS_CHANGE_UNAVAILABLE status, but unlike onStatus the status is not
        // stored in the context.
        this.handleLocationError(PositionProviderStatus.SETTINGS_CHANGE_UNAVAILABLE);
    }

    /*
     * The position provider status has changed
     */
    @Override
    public void onStatus(PositionProviderStatus status) {
        final JourneyTracking.State tracking = journeyManager.getCurrentState();


        logger.log(Log.create(Log.Level.debug, "JourneyTracking#PositionMonitorStatusListener#onPositionStatusChanged", "PositionProviderStatus: " + status.name() + " JourneyState: " + tracking.getName()));

        // The status is stored whatever the journey state, before any handling below.
        context.setPositionProviderStatus(status);

        // Statuses not listed here are only logged and stored.
        switch (status) {
            case ENABLED:
                handleReceivingPosition();
                // Cancels every pending idle retry once positions arrive again.
                handler.removeCallbacks(idleDelayedRunnable);
                break;
            case FAILED:
            case NO_PERMISSION:
            case RESOLUTION_REQUIRED:
            case SETTINGS_CHANGE_UNAVAILABLE:
            case DISABLED:
                handleLocationError(status);
                break;
        }

    }

    private void handleLocationError(PositionProviderStatus status) {
        final JourneyTracking.State journeyState = this.journeyManager.getCurrentState();

        logger.log(Log.create(Log.Level.debug, "JourneyTracking#PositionMonitorStatusListener", "handleLocationError() state=" + journeyState.getName() + " and status=" + status));

        EnumSet<JourneyTracking.NotReadyReason> notReadyReasons = EnumSet.noneOf(JourneyTracking.NotReadyReason.class);

        boolean providerDisabled = PositionProviderStatus.DISABLED.equals(status);

        // A DISABLED status never adds LOCATION_SERVICE_NOT_AVAILABLE here. The reason is added
        // for other failures only when a permission is missing or the location manager is off.
        if (!providerDisabled && (!permissionChecker.hasAllLocationPermissions() || !permissionChecker.isLocationManagerEnabled())) {
            notReadyReasons.add(JourneyTracking.NotReadyReason.LOCATION_SERVICE_NOT_AVAILABLE);
        }


        final boolean isAccuracyAppropriate = accuracyMonitor.isAccuracyAppropriate();


        // Value 2 merges the new reasons into the state's existing ones. Value 3 requests only the
        // newly found ones. Value 7 moves to tracking-idle. Any other value is logged and ignored.
        switch (journeyState.getValue()) {
            case 2:
                EnumSet<JourneyTracking.NotReadyReason> stateReasons = this.getNotReadyReasons(journeyState);
                stateReasons.addAll(notReadyReasons);

                if (!isAccuracyAppropriate) {
                    stateReasons.add(JourneyTracking.NotReadyReason.LOCATION_SERVICES_WRONG_ACCURACY);
                }

                // Reasons are only added here, never removed. With nothing to add and none held,
                // the state is left alone.
                if (!stateReasons.isEmpty())
                    journeyManager.requestNotReady(stateReasons);
                break;

            case 3:
                if (!isAccuracyAppropriate) {
                    notReadyReasons.add(JourneyTracking.NotReadyReason.LOCATION_SERVICES_WRONG_ACCURACY);
                }

                if (!notReadyReasons.isEmpty()) {
                    this.journeyManager.requestNotReady(notReadyReasons);
                }
                break;

            // Idle reasons follow this precedence: saving mode, then wrong accuracy, then
            // unavailable location. Example: saving mode on with poor accuracy gives
            // {POWER_SAVING_MODE_ENABLED, LOCATION_SERVICE_NOT_AVAILABLE} and leaves out the
            // accuracy reason.
            case 7:

                boolean preconditionsMet = journeyManager.isLocationUnavailable(status, connectivityState.isAirplaneModeOn());
                // The session may be null. The last event then stays null and the saving-mode
                // branch is skipped.
                ServerTrackingSession saveModePowerEventListener = context.getServerTrackingSession();

                PowerEvent lastPowerEvent = null;

                if (saveModePowerEventListener != null)
                    lastPowerEvent = saveModePowerEventListener.getLastPowerEvent();

                if (preconditionsMet) {
                    if (lastPowerEvent != null && lastPowerEvent.savingMode)
                        journeyManager.setTrackingIdle(EnumSet.of(JourneyTracking.TrackingIdleReason.POWER_SAVING_MODE_ENABLED, JourneyTracking.TrackingIdleReason.LOCATION_SERVICE_NOT_AVAILABLE));
                    else if (!isAccuracyAppropriate) {
                        journeyManager.setTrackingIdle(EnumSet.of(JourneyTracking.TrackingIdleReason.LOCATION_SERVICES_WRONG_ACCURACY));
                    } else {
                        journeyManager.setTrackingIdle(EnumSet.of(JourneyTracking.TrackingIdleReason.LOCATION_SERVICE_NOT_AVAILABLE));
                    }

                    if (providerDisabled) {
                        // Each disabled status posts one more delayed run. The removeCallbacks on
                        // ENABLED clears them all.
                        handler.postDelayed(idleDelayedRunnable, TimeUnit.SECONDS.toMillis(2));
                    }
                } else if (!isAccuracyAppropriate) {
                        journeyManager.setTrackingIdle(EnumSet.of(JourneyTracking.TrackingIdleReason.LOCATION_SERVICES_WRONG_ACCURACY));
                }
                logger.log(Log.create(Log.Level.debug, "JourneyTracking#PositionMonitorStatusListener", "TRACKING -> isAccuracyAppropriate=" + isAccuracyAppropriate + " preconditionsMet=" + preconditionsMet));
                break;
            default:
                logger.log(Log.create(Log.Level.warn, "JourneyTracking#PositionMonitorStatusListener", "handleLocationError() do nothing! state=" + journeyState.getName()));
                break;
        }
    }

    /**
     * Value 2 recomputes readiness. Value 11 with airplane mode off either goes idle for accuracy
     * or resumes tracking. Any other value, or 11 with airplane mode on, does nothing.
     */
    private void handleReceivingPosition() {
        final JourneyState journeyState = journeyManager.getCurrentState();

        logger.log(Log.create(Log.Level.debug, "JourneyTracking#PositionMonitorStatusListener", "handleReceivingPosition() -> state=" + journeyState.getName()));
        final boolean isAccuracyAppropriate = accuracyMonitor.isAccuracyAppropriate();

        if (2 == journeyState.getValue()) {
            this.updateNotReadyReasons(journeyState);
        } else if (11 == journeyState.getValue() && !connectivityState.isAirplaneModeOn()) {
            if (!isAccuracyAppropriate) {
                journeyManager.setTrackingIdle(EnumSet.of(JourneyTracking.TrackingIdleReason.LOCATION_SERVICES_WRONG_ACCURACY));
            } else {
                journeyManager.handleTracking(tracker);
            }
        }
    }

    /*
     * Returns a copy of the not ready reasons held by the given state.
     */
    private EnumSet<JourneyTracking.NotReadyReason> getNotReadyReasons(JourneyTracking.State state) {
        // The cast holds only for states implementing NotReadyReasonProvider. Both callers here
        // pass only states whose value is 2.
        EnumSet<JourneyTracking.NotReadyReason> reasons = EnumSet.noneOf(JourneyTracking.NotReadyReason.class);
        reasons.addAll(((NotReadyReasonProvider) state).getNotReadyReasons());

        return reasons;
    }

    /**
     * Runs only on an ENABLED status. Each check below sets or clears its own reason. Example:
     * held {LOADING_STATIONS, AIRPLANE_MODE_ENABLED} with stations cached but empty, airplane mode
     * off, good accuracy, no compatibility reason and a connection gives {NO_NEARBY_STATION}.
     */
    private void updateNotReadyReasons(JourneyState journeyState) {
        EnumSet<JourneyTracking.NotReadyReason> notReadyReasons = this.getNotReadyReasons((JourneyTracking.State) journeyState);
        EnumSet<JourneyTracking.NotReadyReason> transientReasons = JourneyTracking.NotReadyReason.getTransientNotReadyReasons();
        EnumSet<JourneyTracking.NotReadyReason> checkedReasons = notReadyReasons.clone();
        // Transient reasons are dropped and return only if a check below finds them again.
        checkedReasons.removeAll(transientReasons);

        TimedStations stations = context.getCachedInfo();

        boolean loadingStations = stations == null;
        // A null cache means stations are still loading, and an empty one means none are nearby.
        // Both flags are never true together.
        boolean noNearbyStation = !loadingStations && stations.isEmpty();
        boolean accuracyAppropriate = this.accuracyMonitor.isAccuracyAppropriate();
        JourneyTracking.NotReadyReason clientCompatibilityReason = this.providerStatusHolder.getCompatibility().toNotReadyReason();
        ConnectivityEvent.Connection connection = this.connectivityState.getConnection();
        boolean airplaneModeOn = this.connectivityState.isAirplaneModeOn();

        // see what NotReadyReasons need to be added
        if (!accuracyAppropriate) {
            checkedReasons.add(JourneyTracking.NotReadyReason.LOCATION_SERVICES_WRONG_ACCURACY);
        } else {
            checkedReasons.remove(JourneyTracking.NotReadyReason.LOCATION_SERVICES_WRONG_ACCURACY);
        }

        if (airplaneModeOn) {
            checkedReasons.add(JourneyTracking.NotReadyReason.AIRPLANE_MODE_ENABLED);
        } else {
            checkedReasons.remove(JourneyTracking.NotReadyReason.AIRPLANE_MODE_ENABLED);
        }

        if (loadingStations) {
            checkedReasons.add(JourneyTracking.NotReadyReason.LOADING_STATIONS);
        } else {
            checkedReasons.remove(JourneyTracking.NotReadyReason.LOADING_STATIONS);
        }

        if (noNearbyStation) {
            checkedReasons.add(JourneyTracking.NotReadyReason.NO_NEARBY_STATION);
        } else {
            checkedReasons.remove(JourneyTracking.NotReadyReason.NO_NEARBY_STATION);
        }


        // A transient compatibility reason already held is not re-added. Because transient reasons
        // were dropped above, it is cleared this round, while one not yet held is added.
        if (clientCompatibilityReason != null && (!clientCompatibilityReason.isTransient() || !notReadyReasons.contains(clientCompatibilityReason))) {
            checkedReasons.add(clientCompatibilityReason);
        }

        // Always cleared, since this path runs only while positions are being received.
        checkedReasons.remove(JourneyTracking.NotReadyReason.LOCATION_SERVICE_NOT_AVAILABLE);

        // A null connection adds nothing. CONNECTIVITY has no removal step here, so a
        // non-transient CONNECTIVITY held by the state stays.
        if (connection != null && !connection.hasConnection()) {
            checkedReasons.add(JourneyTracking.NotReadyReason.CONNECTIVITY);
        }

        if (checkedReasons.isEmpty())
            journeyManager.requestReady();
        else
            journeyManager.requestNotReady(checkedReasons);
    }
}
