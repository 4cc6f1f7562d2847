/*
 * Translates tracker callbacks into journey state requests. onUpdate sends each reported
 * TrackerState to a handler, which checks the journey's current state value and then asks
 * JourneyStateManager for the matching transition. onError maps each ApiException2 error code to a
 * NOT_READY reason, to a closed state, or to nothing. onWarning forwards checkout warnings to an
 * optional listener. Some handlers repeat the manager's own state checks, so such a request is
 * dropped quietly here instead of being logged by the manager as an invalid transition. Position
 * and connectivity status are read from the JourneyContext when each event arrives.
 */
package com.zalririx.sdk.internal.services.tracking.journey.listeners;

import com.zalririx.sdk.api.services.CheckoutWarningListener;
import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.api.services.tracking.Tracker;
import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.api.services.tracking.domain.TrackerState;
import com.zalririx.sdk.api.utils.LocationPermissionChecker;
import com.zalririx.sdk.core.ApiException2;
import com.zalririx.sdk.connectivity.ConnectivityListener;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.internal.domains.ConnectivityEvent;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.PositionProviderStatus;
import com.zalririx.sdk.internal.domains.TrackerWarning;
import com.zalririx.sdk.internal.services.tracking.journey.JourneyContext;
import com.zalririx.sdk.internal.services.tracking.journey.state.JourneyStateManager;
import com.zalririx.sdk.internal.services.tracking.model.TrackerData;
import com.zalririx.sdk.internal.services.tracking.listeners.TrackerCallback;

import java.util.EnumSet;

/**
 * Tracker listener that reacts on state changes, errors and warnings coming from the tracker
 * and moves the journey state accordingly.
 */
public class TrackerEventHandler implements TrackerCallback {
    /**
     * Receives every transition request, and its current state value decides which tracker events
     * are acted on.
     */
    private final JourneyStateManager stateManager;
    private final JourneyContext context;
    /**
     * The log writer and the connectivity monitor are fetched from the context once, in the
     * constructor, and reused for every event.
     */
    private final LogWriter log;
    private final ConnectivityListener deviceStatus;
    /**
     * Optional and null until setCheckoutWarningListener is called; onWarning checks for null
     * before use.
     */
    private CheckoutWarningListener checkoutWarningListener;

    public TrackerEventHandler(JourneyContext context
            , JourneyStateManager stateManager
            , LocationPermissionChecker permissionChecker
    ) {
        this.context = context;
        this.stateManager = stateManager;
        this.log = context.getLogService();
        this.deviceStatus = context.getConnectivityMonitor();
    }

    /**
     * Asks for CLOSING only from the same values that JourneyStateManager.requestClosing accepts
     * (1, 11 and 13). From any other state, such as tracking (7), the event is ignored without the
     * manager's invalid-transition error log.
     */
    private void onTrackerClosing() {
        log.log(Log.create(Log.Level.debug, "JourneyTracking#TrackerListenerImpl", "trackerIsClosing()"
                                 ));
        int value = stateManager.getCurrentState().getValue();
        if (value == 1
                    || value == 11 /*trackingIdle*/
                    || value == 13 /*checkingOut*/
        ) {
            stateManager.requestClosing();
        }
    }

    @Override
    public void onUpdate(Tracker source, TrackerData trackerData, TrackerState trackerState) {
        log.log(Log.create(Log.Level.debug, "JourneyTracking#TrackerListenerImpl#onTrackerStateChanged", "onUpdate() -> trackerState="
                + trackerState.name()
                + " trackerId="
                + trackerData.getTrackerId()));

        // A TrackerState without a case here is only logged. CLOSED takes its id from source
        // rather than from trackerData.
        switch (trackerState) {
            case CHECK_IN:
                handleCheckingIn();
                break;
            case TRACKING:
                handleTracking(source);
                break;
            case CHECKOUT:
                handleCheckingOut(trackerData.getCheckingOutReasons());
                break;
            case CLOSING:
                onTrackerClosing();
                break;
            case CLOSED:
                handleClosed(source.getTrackerId());
                break;
        }

    }

    /**
     * Handles an error reported by the tracker.
     */
    @Override
    public void onError(Tracker source, ApiException2 e) {
        // When the source or its id is missing, the error is still handled but with a null id, so
        // TRACKER_NOT_ACTIVE then leaves the state unchanged.
        if (source == null || source.getTrackerId() == null) {
            log.log(Log.create(Log.Level.error, "JourneyTracking#TrackerListenerImpl", "onError() -> source == null || source.getTrackerId() == null"
                                 ));
            handleTrackerError(e, null);
        } else {
            log.log(Log.create(Log.Level.error, "JourneyTracking#TrackerListenerImpl", "onError() -> trackerId="
                    + source.getTrackerId()));
            handleTrackerError(e, source.getTrackerId());
        }
    }

    @Override
    public void onWarning(TrackerWarning trackerError) {
        log.log(Log.create(Log.Level.debug, "JourneyTracking#TrackerListenerImpl", "onWarning() ->" + trackerError.name()
                                 ));

        // Only CHECKOUT_WARNING has a case; any other warning is only logged.
        switch (trackerError) {
            case CHECKOUT_WARNING:
                if (checkoutWarningListener != null)
                    checkoutWarningListener.onCheckoutWarning();
                break;
        }
    }

    /**
     * Reads the state once before the switch, so every branch decides on the same value. Error
     * codes without a case, and guarded cases whose state value does not match, are only logged.
     * Example: NO_CONNECTION while checking in (value 5) becomes NOT_READY with CONNECTIVITY,
     * while the same error during tracking (value 7) changes nothing.
     */
    void handleTrackerError(final ApiException2 e, TrackerId trackerId) {
        JourneyTracking.State state = stateManager.getCurrentState();
        ApiException2.ApiErrorCode errorCode = e.getErrorCode();
        String trackerEx = "TrackerExceptionType: type=" + errorCode + " Message=" + e.getMessage();
        log.log(Log.create(Log.Level.error, "JourneyTracking#TrackerListenerImpl#trackerError", trackerEx, e));
        switch (errorCode) {
            case NOT_FOUND:
            case ENTITY_NOT_FOUND:
                // Not-found errors are ignored in states 1, 2 and 3. The manager's requestNotReady
                // accepts only 1, 2, 3, 5 and 19, so in effect this acts only from 5 and 19.
                if ((state.getValue() != 1)
                            && (state.getValue() != 2)
                            && (state.getValue() != 3)
                ) {
                    stateManager.requestNotReadyWithReasons(JourneyTracking.NotReadyReason.UNKNOWN);
                }
                break;
            case TRACKER_NOT_ACTIVE:
                // Treated as the tracker having closed; the manager accepts this only from 7, 11,
                // 13 or 17.
                if (trackerId != null) stateManager.handleClosed(trackerId);
                break;
            case USER_INSOLVENT:
                stateManager.requestNotReadyWithReasons(JourneyTracking.NotReadyReason.USER_INSOLVENT);
                break;
            case UNABLE_TO_DISPLAY:
                stateManager.requestNotReadyWithReasons(JourneyTracking.NotReadyReason.UNABLE_TO_DISPLAY_TICKET);
                break;
            case USER_INFO_REQUIRED:
                stateManager.requestNotReadyWithReasons(JourneyTracking.NotReadyReason.MISSING_USER_DATA);
                break;
            case NO_CONNECTION:
            case CONNECTION_TIMEOUT:
                if (state.getValue() == 5) {
                    stateManager.requestNotReadyWithReasons(JourneyTracking.NotReadyReason.CONNECTIVITY);
                }
                break;
            case COMMUNITY_MISMATCH:
                if (state.getValue() == 5) {
                    log.log(Log.create(Log.Level.debug, "JourneyTracking#TrackerListenerImpl#trackerError", String.format("From: %s To: %s"
                            , state.getClass()
                                     .getSimpleName()
                            , "TEMPORARY_FAILURE")));
                    stateManager.requestNotReadyWithReasons(JourneyTracking.NotReadyReason.TEMPORARY_FAILURE);
                }
                break;
            case STATION_NOT_FOUND:
                if (state.getValue() == 5)
                    stateManager.requestNotReadyWithReasons(JourneyTracking.NotReadyReason.NO_NEARBY_STATION);
                break;
            case UNKNOWN_API_ERROR:
                stateManager.requestNotReadyWithReasons(JourneyTracking.NotReadyReason.SERVER_FAILURE);
                break;
            case INTERNAL:
                stateManager.requestNotReadyWithReasons(JourneyTracking.NotReadyReason.UNKNOWN);
                break;
        }
    }

    /**
     * Acts only when the journey is in state value 1; otherwise the tracker's check-in update is
     * ignored. Every current blocker is collected into one set, so NOT_READY carries all of them
     * at once. With no blockers it asks for READY, which can still end in NOT_READY when stations
     * are missing or empty.
     */
    private void handleCheckingIn() {
        if (stateManager.getCurrentState().getValue() == 1) {
            final EnumSet<JourneyTracking.NotReadyReason> notReadyReasonSet = EnumSet.noneOf(JourneyTracking.NotReadyReason.class);

            final boolean isUnreliableLocation = !context.getPositionMonitor().isAccuracyAppropriate();
            if (isUnreliableLocation) {
                notReadyReasonSet.add(JourneyTracking.NotReadyReason.LOCATION_SERVICES_WRONG_ACCURACY);
            }

            final ConnectivityEvent.Connection connectivityStatus = deviceStatus.getConnection();
            // A null connection is treated the same as having no connection.
            if (connectivityStatus == null || !connectivityStatus.hasConnection()) {
                notReadyReasonSet.add(JourneyTracking.NotReadyReason.CONNECTIVITY);
            } else {
                notReadyReasonSet.remove(JourneyTracking.NotReadyReason.CONNECTIVITY);
            }

            if (deviceStatus.isAirplaneModeOn()) {
                notReadyReasonSet.add(JourneyTracking.NotReadyReason.AIRPLANE_MODE_ENABLED);
            }
            if (notReadyReasonSet.isEmpty()) {
                stateManager.requestReady();
            } else {
                stateManager.requestNotReady(notReadyReasonSet);
            }
        }
    }

    /**
     * Sets the JourneyTracking state to TRACKING depending on the current tracker state and device properties (such as location)
     */
    void handleTracking(final Tracker source) {

        PositionProviderStatus positionProviderStatus = context.getPositionProviderStatus();

        // State value 1 moves on to tracking regardless of location; any other state needs
        // location to be available. Example: in state 11 with airplane mode on,
        // isLocationUnavailable returns true, so a new TRACKING_IDLE state with
        // LOCATION_SERVICE_NOT_AVAILABLE replaces the current one instead of returning to
        // tracking.
        if ((stateManager.getCurrentState()
                        .getValue() == 1)
                    || !stateManager.isLocationUnavailable(positionProviderStatus, deviceStatus.isAirplaneModeOn())) {
            stateManager.handleTracking(source);
        } else {
            stateManager.setTrackingIdleWithReasons(JourneyTracking.TrackingIdleReason.LOCATION_SERVICE_NOT_AVAILABLE);
        }
    }

    private void handleCheckingOut(final EnumSet<JourneyTracking.CheckingOutReason> reasons) {
        log.log(Log.create(Log.Level.debug, "JourneyTracking#TrackerListenerImpl", "trackerIsCheckingOut() -> "
                + reasons));
        int value = stateManager.getCurrentState()
                                .getValue();
        // Accepts the same values as JourneyStateManager.handleCheckingOut. A repeated checkout
        // update while already checking out (13) therefore replaces the state with one that holds
        // the new reasons.
        if (value == 1
                    || value == 7 /*tracking*/
                    || value == 13 /*checkingOut*/
        ) {
            stateManager.handleCheckingOut(reasons);
        }
    }

    /**
     * Unlike the other handlers this has no state check; the manager alone decides whether CLOSED
     * is allowed.
     */
    private void handleClosed(
            TrackerId weAskedForDataWithThisTrackerId
    ) {
        stateManager.handleClosed(weAskedForDataWithThisTrackerId);
    }

    /**
     * Replaces any previous listener; passing null stops forwarding of checkout warnings.
     */
    public void setCheckoutWarningListener(CheckoutWarningListener listener) {
        checkoutWarningListener = listener;
    }
}
