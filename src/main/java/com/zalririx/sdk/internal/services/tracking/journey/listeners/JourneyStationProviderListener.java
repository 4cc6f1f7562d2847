/*
 * Turns station lookup results and failures into journey readiness requests. A successful lookup
 * caches the stations in the shared context and then reruns the authorization check. When
 * authorized, that check asks the state manager for ready or not-ready after dropping station- and
 * network-related reasons from the current state's reasons. A failed lookup clears the cache; when
 * authorized, it adds SERVER_FAILURE to the reasons, and otherwise it resets the journey to idle.
 */
package com.zalririx.sdk.internal.services.tracking.journey.listeners;

import com.zalririx.sdk.api.services.authentication.AuthState;
import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.core.ZalririxSdkException;
import com.zalririx.sdk.stations.StationListener;
import com.zalririx.sdk.stations.TimedStations;
import com.zalririx.sdk.internal.services.tracking.journey.JourneyContext;
import com.zalririx.sdk.internal.services.tracking.journey.state.JourneyStateManager;
import com.zalririx.sdk.internal.services.tracking.journey.state.NotReadyReasonProvider;

import java.util.EnumSet;

public class JourneyStationProviderListener implements StationListener {

    private final JourneyContext context;
    private final JourneyStateManager journeyManager;

    public JourneyStationProviderListener(JourneyContext context, JourneyStateManager stateManager) {
        this.context = context;
        this.journeyManager = stateManager;
    }

    @Override
    public void onStations(TimedStations timedStations) {
        // The stations are cached before readiness is recomputed. onAuthStateChanged does not read
        // them itself; it only rebuilds the reason set.
        context.setCachedInfo(timedStations);
        onAuthStateChanged(context.getAuthState());
    }

    @Override
    public void onError(ZalririxSdkException exception) {
        context.clearCachedInfo();
        updateAuthorizationReasons();
    }

    /**
     * Acts only for AUTHORIZED; any other auth state leaves the journey untouched. For a state
     * value other than 2 the set stays empty, so READY is requested. Example: value 2 with
     * {LOADING_STATIONS, OLD_CLIENT} leaves {OLD_CLIENT} and requests not-ready, while
     * {CONNECTIVITY} alone empties the set and requests READY.
     */
    void onAuthStateChanged(AuthState reason) {
        if (AuthState.AUTHORIZED == reason) {
            final JourneyTracking.State state = journeyManager.getCurrentState();

            EnumSet<JourneyTracking.NotReadyReason> stationReasons = EnumSet.noneOf(JourneyTracking.NotReadyReason.class);
            EnumSet<JourneyTracking.NotReadyReason> notReadyReasons;

            if (2 == state.getValue()) {
                // Reasons are copied into the new set, so the removal below leaves the state's own
                // set unchanged.
                stationReasons.addAll(((NotReadyReasonProvider) state).getNotReadyReasons());

                stationReasons.removeAll(EnumSet.of(
                    JourneyTracking.NotReadyReason.NO_NEARBY_STATION,
                    JourneyTracking.NotReadyReason.NOT_IN_COVERAGE_AREA,
                    JourneyTracking.NotReadyReason.LOADING_STATIONS,
                    JourneyTracking.NotReadyReason.SERVER_FAILURE,
                    JourneyTracking.NotReadyReason.CONNECTIVITY));

            }
            notReadyReasons = stationReasons;
            if (notReadyReasons.isEmpty())
                journeyManager.requestReady();
            else
                journeyManager.requestNotReady(notReadyReasons);
        }
    }

    /**
     * When authorized, value 2 keeps the current reasons and adds SERVER_FAILURE, value 3 is
     * replaced by SERVER_FAILURE alone, and other values are left as they are. When not
     * authorized, the journey always returns to idle.
     */
    private void updateAuthorizationReasons() {
        AuthState auth = context.getAuthState();
        JourneyTracking.State state = journeyManager.getCurrentState();

        if (auth == AuthState.AUTHORIZED) {
            switch (state.getValue()) {
                case 2:
                    // Unlike onAuthStateChanged, this adds to the set returned by the state rather
                    // than to a fresh copy.
                    EnumSet<JourneyTracking.NotReadyReason> notReadyReasons = ((NotReadyReasonProvider) state).getNotReadyReasons();
                    if (!notReadyReasons.contains(JourneyTracking.NotReadyReason.SERVER_FAILURE)) {
                        notReadyReasons.add(JourneyTracking.NotReadyReason.SERVER_FAILURE);
                    }
                    journeyManager.requestNotReady(notReadyReasons);
                    break;
                case 3:
                    journeyManager.requestNotReadyWithReasons(JourneyTracking.NotReadyReason.SERVER_FAILURE);
                    break;
                default:
                    break;
            }
        } else {
            journeyManager.resetToIdle();
        }
    }
}
