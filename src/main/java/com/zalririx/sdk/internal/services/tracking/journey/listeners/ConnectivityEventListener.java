/*
 * Translates ConnectivityEvent updates into journey-state requests: apply logs the event and sends
 * cellular, wifi and other connections to onConnectivityBack and none to onConnectivityGone. Each
 * handler reads the current state and acts only on specific state values, adding or removing
 * CONNECTIVITY and AIRPLANE_MODE_ENABLED reasons, requesting ready, not-ready or tracking idle, or
 * handing the tracker back to handleTracking. In every other state only the debug log line is
 * written. When connectivity returns, a recorded compatibility reason triggers a new check.
 */
package com.zalririx.sdk.internal.services.tracking.journey.listeners;

import androidx.annotation.NonNull;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.compatibility.CompatibilityChecker;
import com.zalririx.sdk.connectivity.ConnectivityEventHandler;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.internal.domains.ConnectivityEvent;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.services.tracking.journey.JourneyContext;
import com.zalririx.sdk.internal.services.tracking.journey.state.JourneyStateManager;
import com.zalririx.sdk.internal.services.tracking.journey.state.NotReadyReasonProvider;

import java.util.EnumSet;

public class ConnectivityEventListener extends ConnectivityEventHandler {

    private final JourneyContext journeyContext;
    private final JourneyStateManager journeyStateManager;
    private final LogWriter logService;
    private final CompatibilityChecker compatibilityChecker;

    public ConnectivityEventListener(JourneyContext journeyContext,
                                     JourneyStateManager journeyStateManager,
                                     @NonNull CompatibilityChecker compatibilityChecker,
                                     @NonNull LogWriter logService) {
        this.journeyContext = journeyContext;
        this.journeyStateManager = journeyStateManager;
        this.logService = logService;
        this.compatibilityChecker = compatibilityChecker;
    }

    /**
     * Flight mode decides the outcome: value 7 goes to tracking idle only in flight mode, value 3
     * gets AIRPLANE_MODE_ENABLED or CONNECTIVITY depending on it, and value 2 gains CONNECTIVITY
     * either way.
     */
    void onConnectivityGone(boolean flightMode) {
        JourneyTracking.State state = journeyStateManager.getCurrentState();
        logService.log(
                Log.create(Log.Level.debug,
                        "JourneyTracking#ConnectivityEventListener",
                        "connectivityGone() state=" + state.getName() + " flightMode=" + flightMode));

        switch (state.getValue()) {
            case 7:
                // Without flight mode, a connection loss in this state is only logged.
                if (flightMode) {
                    journeyStateManager.setTrackingIdleWithReasons(JourneyTracking.TrackingIdleReason.LOCATION_SERVICE_NOT_AVAILABLE);
                }
                break;
            case 3:
                if (flightMode) {
                    journeyStateManager.requestNotReadyWithReasons(JourneyTracking.NotReadyReason.AIRPLANE_MODE_ENABLED);
                } else {
                    journeyStateManager.requestNotReadyWithReasons(JourneyTracking.NotReadyReason.CONNECTIVITY);
                }
                break;
            case 2:
                // this state carries its not-ready reasons
                EnumSet<JourneyTracking.NotReadyReason> reasons = ((NotReadyReasonProvider) state).getNotReadyReasons();
                // The request is made only when CONNECTIVITY was newly added, so repeated loss
                // events for a state already listing it change nothing; unlike onConnectivityBack,
                // the state's set is used without copying.
                if (reasons.add(JourneyTracking.NotReadyReason.CONNECTIVITY)) {
                    journeyStateManager.requestNotReady(reasons);
                }
                break;
            default:
                // ignore the rest
                break;
        }
    }

    @Override
    public void apply(@NonNull ConnectivityEvent evt) {
        logService.log(
                Log.create(Log.Level.debug,
                        "JourneyTracking#ConnectivityEventListener#onConnectivityEvent",
                        "ConnectivityEvent: connection: " + evt.connection + " flightMode: " + evt.flightMode));

        // Every connection kind other than none is treated as connectivity returning.
        switch (evt.connection) {
            case cellular:
            case wifi:
            case other:
                onConnectivityBack(evt.flightMode);
                break;
            case none:
                onConnectivityGone(evt.flightMode);
                break;
        }
    }

    /**
     * Value 11 resumes tracking unless location is unavailable for the current provider status and
     * flight mode. Value 2 recomputes its reasons.
     */
    void onConnectivityBack(boolean flightMode) {
        JourneyTracking.State state = journeyStateManager.getCurrentState();
        logService.log(
                Log.create(Log.Level.debug,
                        "JourneyTracking#ConnectivityEventListener",
                        "connectivityBack() state=" + state.getName()));

        switch (state.getValue()) {
            case 11:
                // Tracking is handed back only when location is available for the current provider
                // status and flight mode; otherwise the state stays as it is.
                if (!journeyStateManager.isLocationUnavailable(journeyContext.getPositionProviderStatus(), flightMode)) {
                    journeyStateManager.handleTracking(journeyContext.getTracker());
                }
                break;
            case 2:
                // A non-null reason from the checker means a compatibility problem is still
                // recorded, so a fresh check starts; the removals below drop UNKNOWN_CLIENT but
                // keep OLD_CLIENT.
                if (compatibilityChecker.getCompatibility().toNotReadyReason() != null) {
                    compatibilityChecker.checkCompatibility();
                }
                // Works on a copy so the current state's reasons stay unchanged until the new
                // request is made.
                EnumSet<JourneyTracking.NotReadyReason> reasons = copyReasons(state);
                reasons.removeAll(EnumSet.of(JourneyTracking.NotReadyReason.CONNECTIVITY,
                        JourneyTracking.NotReadyReason.SERVER_FAILURE,
                        JourneyTracking.NotReadyReason.UNKNOWN_CLIENT));
                if (flightMode) {
                    reasons.add(JourneyTracking.NotReadyReason.AIRPLANE_MODE_ENABLED);
                } else {
                    // Position updates restart only when AIRPLANE_MODE_ENABLED was actually in the
                    // set. Example: {CONNECTIVITY, AIRPLANE_MODE_ENABLED} with flightMode false
                    // loses both, startUpdates runs, the set is empty and requestReady follows;
                    // with flightMode true the same input gives {AIRPLANE_MODE_ENABLED} and
                    // requestNotReady.
                    if (reasons.remove(JourneyTracking.NotReadyReason.AIRPLANE_MODE_ENABLED)) {
                        journeyContext.getPositionMonitor().startUpdates();
                    }
                }
                if (reasons.isEmpty()) {
                    journeyStateManager.requestReady();
                } else {
                    journeyStateManager.requestNotReady(reasons);
                }
                break;
            default:
                // ignore the rest
                break;
        }
    }

    /**
     * Fresh EnumSet filled from the state's reasons; the cast requires NotReadyReasonProvider, and
     * the only caller uses it for state value 2.
     */
    private EnumSet<JourneyTracking.NotReadyReason> copyReasons(JourneyTracking.State state) {
        EnumSet<JourneyTracking.NotReadyReason> reasons = EnumSet.noneOf(JourneyTracking.NotReadyReason.class);
        reasons.addAll(((NotReadyReasonProvider) state).getNotReadyReasons());
        return reasons;
    }

}
