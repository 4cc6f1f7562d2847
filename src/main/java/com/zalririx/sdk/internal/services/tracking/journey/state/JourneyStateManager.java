/*
 * Holds the current journey state and performs every transition to a new one. Each public request
 * checks the current state's integer value against the values it accepts, builds the next state
 * through StateFactory and hands it to transitionTo; rejected requests only log an error.
 * transitionTo swaps the state under a lock, posts the listener callback to the Android Handler,
 * informs registered StateListeners with a snapshot and then enters the new state. The tracker's
 * flushing scheduler is cached here: handleTracking starts it, requestClosing stops it, and
 * handleClosed flushes and releases it.
 */
package com.zalririx.sdk.internal.services.tracking.journey.state;

import android.os.Handler;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.api.services.tracking.Tracker;
import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.stations.TimedStations;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.PositionProviderStatus;
import com.zalririx.sdk.internal.domains.events.PowerEvent;
import com.zalririx.sdk.internal.services.tracking.flushing.TrackerScheduler;
import com.zalririx.sdk.internal.services.tracking.journey.JourneyContext;
import com.zalririx.sdk.internal.services.tracking.model.CheckInParamsWithPositions;

import java.util.EnumSet;

/**
 * Tracks the current JourneyTracking state and is responsible for the transitions to the next JourneyTracking state.
 */
public class JourneyStateManager extends StateListenerRegistry {
    private final LogWriter log;
    private final JourneyContext context;
    private final StateFactory stateFactory;
    private final Handler handler;

    /**
     * Starts as the factory's idle state and is replaced in this class only by transitionTo.
     * getCurrentState and the request methods read it without taking the lock.
     */
    JourneyState currentState;
    /**
     * Snapshot of the current state and the tracker, rebuilt on every transition and passed to
     * each StateListener.
     */
    JourneyState2 currentSnapshot;

    private final Object lock = new Object();
    /**
     * While false, logTransition builds no message.
     */
    boolean debugLogging = false;

    /**
     * Taken lazily from the context's tracker by getFlushingScheduler and set back to null by
     * handleClosed.
     */
    private TrackerScheduler flushingScheduler;

    JourneyStateManager(
            final JourneyContext context,
            final StateFactory factory,
            final LogWriter log,
            final Handler handler
    )
    {
        this.context = context;
        this.stateFactory = factory;
        this.log = log;
        this.currentState = factory.createIdleState();
        this.handler = handler;
    }

    public JourneyStateManager(
            final JourneyContext context,
            final LogWriter log,
            final Handler handler
    )
    {
        this(context, new StateFactory(), log, handler);
    }

    // ===== Core (private generic setter) =====
    private void transitionTo(final JourneyState nextState) {
        // One transition runs entirely under the lock, so two transitions do not interleave.
        // logTransition must run before currentState changes because it prints the old state's
        // name. enter runs last, after both kinds of listener have been reached.
        synchronized (lock) {
            logTransition(nextState);
            currentState = nextState;
            currentSnapshot = JourneyState2.of(currentState, context.getTracker());

            // The JourneyTracking listener is notified later, on the handler's thread. The lambda
            // captures nextState, so it reports this state even if another transition has happened
            // by the time it runs.
            handler.post(() -> applyState(nextState));
            // StateListeners are called synchronously on the calling thread, with the lock still
            // held and before the new state's enter.
            for (StateListener listener : getListeners()) {
              listener.onStateChanged(currentSnapshot);
            }

            currentState.enter(context);
        }
    }

    /**
     * Appends the reason set for the three state values that carry one (2, 11 and 13) by casting
     * the state to its provider interface. Example: moving to value 2 with CONNECTIVITY and
     * AIRPLANE_MODE_ENABLED ends the message in a bracketed list of both reasons, each followed by
     * " - ".
     */
    private void logTransition(final JourneyState state) {
        if (debugLogging) {
            StringBuilder b = new StringBuilder(String.format("From: %s To: %s "
                    , currentState.getName(), state.getName()));

            switch (state.getValue()) {
                case 2:
                    EnumSet<JourneyTracking.NotReadyReason> reasons = ((NotReadyReasonProvider)state).getNotReadyReasons();
                    b.append("[");
                    for (JourneyTracking.NotReadyReason reason : reasons) {
                        b.append(reason);
                        b.append(" - ");
                    }
                    b.append("]");
                    break;
                case 11:
                    EnumSet<JourneyTracking.TrackingIdleReason> trackingIdleReasons = ((TrackingIdleReasonProvider)state).getTrackingIdleReasons();
                    b.append("[");
                    for (JourneyTracking.TrackingIdleReason reason : trackingIdleReasons) {
                        b.append(reason);
                        b.append(" - ");
                    }
                    b.append("]");
                    break;
                case 13:
                    EnumSet<JourneyTracking.CheckingOutReason> checkingOutReasons = ((CheckingOutReasonsProvider)state).getReasons();
                    b.append("[");
                    for (JourneyTracking.CheckingOutReason reason : checkingOutReasons) {
                        b.append(reason);
                        b.append(" - ");
                    }
                    b.append("]");
            }

            final String message = b.toString();
            log.log(Log.create(Log.Level.debug, "JourneyStateManager.applyStateAndNotify() ", message));
        }
    }

    public JourneyState getCurrentState() {
        return currentState;
    }

    /**
     * Sends the current state to the JourneyTracking listener again, directly on the calling
     * thread, with no transition and without the handler.
     */
    public void notifyCurrentState() {
        currentState.notifyListener(context);
    }

    /**
     * Skips the reset while tracking (7) or checking out (13). From any other state, including one
     * that is already idle, a new idle state is entered and listeners are notified again.
     */
    public void resetToIdle() {
        int value = currentState.getValue();
        if (value == 13
                    || value == 7
        ) {
            return;
        }
        transitionTo(stateFactory.createIdleState());
    }

    /**
     * Sets the current JourneyTracking state to {@link JourneyTracking.State#CLOSING}
     * after stopping the flushing scheduler for the current tracker.
     */
    public void requestClosing() {
        // Accepts 1, 11 and 13. The scheduler is stopped before CLOSING is entered. With no
        // tracker id, neither step happens and the state stays as it is.
        int value = currentState.getValue();
        if (value == 1
                    || value == 11 /*trackingIdle*/
                    || value == 13 /*checkingOut*/
        ) {
            TrackerId trackerId = context.getTracker().getTrackerId();
            if (trackerId == null) {
                log.log(Log.create(Log.Level.error, "JourneyStateManager", "requestClosingState() trackerId was null"));
            } else {
                getFlushingScheduler().stopTracker(trackerId);
                transitionTo(stateFactory.createClosingState());
            }
        } else {
            log.log(Log.create(Log.Level.error, "JourneyStateManager", "#setStateToClosing() Invalid transition from: " + currentState.getName() + " to: CLOSING"));
        }
    }

    /**
     * Requests NOT_READY with {@link JourneyTracking.NotReadyReason#LOADING_STATIONS}
     * if the stations are not loaded yet.
     */
    public void checkStations() {
        // Acts only in state 3 and only when no stations are cached; a station set that is empty
        // but not null leaves the state unchanged.
        int currentStateValue = getCurrentState().getValue();
        if (currentStateValue == 3) {
            if (context.getCachedInfo() == null) {
                requestNotReadyWithReasons(JourneyTracking.NotReadyReason.LOADING_STATIONS);
            }
        }

    }


    /**
     * Sets the JourneyTracking state to READY if the current state allows the transition.
     * Sets the JourneyTracking state to NOT_READY if there are no Stations to tick nearby
     */
    public void requestReady() {
        log.log(Log.create(Log.Level.debug, "JourneyStateManager", "requestReadyState() current: " + currentState.getName()));
        // Accepts 1, 2, 3 and 19. Example: in state 2 with cached stations that are present but
        // empty, the result is NOT_READY with NO_NEARBY_STATION instead of READY; only a non-empty
        // set leads to READY.
        int value = currentState.getValue();
        if (value == 1
                    || value == 2
                    || value == 3
                    || value == 19
        ) {
            TimedStations timedStations = context.getCachedInfo();
            if (timedStations == null) {
                requestNotReadyWithReasons(JourneyTracking.NotReadyReason.LOADING_STATIONS);
            } else if (timedStations.isEmpty()) {
                log.log(Log.create(Log.Level.info, "JourneyStateManager", "requestReadyState() not possible without stations. Will request NOT_READY state."));
                requestNotReadyWithReasons(JourneyTracking.NotReadyReason.NO_NEARBY_STATION);

            } else {
                transitionTo(stateFactory.createReadyState());
            }
        } else {
            log.log(Log.create(Log.Level.error, "JourneyStateManager", "requestReadyState() Invalid transition from: " + currentState.getName() + " to:READY"));
        }
    }

    /**
     * Runs on the handler's thread, posted there by transitionTo.
     */
    private void applyState(final JourneyState state) {
        state.notifyListener(context);
    }

    /**
     * Sets the current JourneyTracking state to NOT_READY if the current state allows the transition.
     *
     * @param reasons the reasons why the SDK needs to be set to not ready
     */
    public void requestNotReady(final EnumSet<JourneyTracking.NotReadyReason> reasons) {
        log.log(Log.create(Log.Level.debug, "JourneyStateManager", "requestNotReadyState() current: " + currentState.getName()));
        // Accepts 1, 3, 5 and 19 unconditionally; from 2 it transitions only when the reasons
        // differ.
        int currentStateValue = currentState.getValue();
        switch (currentStateValue) {
            case 1:
            case 3:
            case 5:
            case 19:
                transitionTo(stateFactory.createNotReadyState(reasons));
                break;
            case 2: {
                EnumSet<JourneyTracking.NotReadyReason> currentReasons = ((NotReadyReasonProvider)getCurrentState()).getNotReadyReasons();
                // Tests set equality by containment plus size. Example: with current
                // {CONNECTIVITY}, a request for {CONNECTIVITY} returns without notifying anyone. A
                // request for {CONNECTIVITY, AIRPLANE_MODE_ENABLED} has size 2 against 1 and
                // replaces the state.
                if (reasons.containsAll(currentReasons) && currentReasons.size() == reasons.size()) {
                    // if the current reasons for the state are the same as the ones already set, do not re set them,
                    return;
                }

                transitionTo(stateFactory.createNotReadyState(reasons));
                break;
            }
            default:
                log.log(Log.create(Log.Level.error, "JourneyStateManager", "#requestNotReadyState() Invalid transition from: " + currentState.getName() + " to: NOT_READY"));
        }
    }

    public void requestNotReadyWithReasons(
            final JourneyTracking.NotReadyReason reason,
            final JourneyTracking.NotReadyReason... reasons
    ) {
        // EnumSet.of with a required first element means the set is never empty.
        requestNotReady(EnumSet.of(reason, reasons));
    }

    /**
     * Sets the current JourneyTracking state to CHECKING_IN.
     *
     * @param checkInPosition the check-in parameters
     */
    public void setCheckingIn(final CheckInParamsWithPositions checkInPosition) {
        int currentStateValue = currentState.getValue();
        // Only from value 3. The tracker is prepared before the state changes, so listeners see
        // CHECKING_IN only after checkIn has returned.
        if (currentStateValue == 3) {
            // Runs before transitionTo, so if checkIn throws, the state stays at 3.
            context.getTracker().checkIn(checkInPosition);
            transitionTo(stateFactory.createCheckingInState(checkInPosition));
        } else {
            log.log(Log.create(Log.Level.error, "JourneyStateManager", "#setStateToCheckingIn() Invalid transition from: " + currentState.getName() + " to: CHECKING_IN"));
        }
    }

    /**
     * Sets the current JourneyTracking state to TRACKING.
     */
    public void handleTracking(final Tracker source) {
        int currentStateValue = currentState.getValue();
        // From 1 or 5 the tracker's flushing schedule is started before the transition. Returning
        // from tracking idle (11) does not start it again, and is held back while the last power
        // event reports saving mode. A null power event counts as no saving mode.
        switch (currentStateValue) {
            case 1:
            case 5: { // from checking in
                getFlushingScheduler().startTracker(source.getTrackerId());
                transitionTo(stateFactory.createTrackingState());
                break;
            }
            case 11: {
                final PowerEvent powerEvent = context.getServerTrackingSession().getLastPowerEvent();
                if (powerEvent != null && powerEvent.savingMode) {
                    log.log(Log.create(Log.Level.info, "JourneyStateManager", "Do not set state back to tracking because power saving is still active"));
                } else {
                    transitionTo(stateFactory.createTrackingState());
                }
                break;
            }
            default:
                log.log(Log.create(Log.Level.error, "JourneyStateManager", "#setStateToTracking() Invalid transition from: " + currentState.getName() + " to: TRACKING"));
        }
    }

    /**
     * Accepts only tracking (7) and tracking idle (11); from 11 the state is replaced with one
     * that holds the new reasons.
     */
    public void setTrackingIdle(final EnumSet<JourneyTracking.TrackingIdleReason> reasons) {
        int currentStateValue = currentState.getValue();
        if (currentStateValue == 7
                    || currentStateValue == 11) {
            transitionTo(stateFactory.createTrackingIdleState(reasons));
        } else {
            log.log(Log.create(Log.Level.error, "JourneyStateManager", "#setStateToTrackingIdle() Invalid transition from: " + currentState.getName() + " to: TRACKING_IDLE"));
        }
    }

    public void setTrackingIdleWithReasons(
            final JourneyTracking.TrackingIdleReason reason,
            final JourneyTracking.TrackingIdleReason... reasons
    ) {
        setTrackingIdle(EnumSet.of(reason, reasons));
    }

    /**
     * Sets the JourneyTracking state to CHECKING_OUT.
     */
    public void handleCheckingOut(EnumSet<JourneyTracking.CheckingOutReason> reasons) {
        // Accepts 1, 7 and 13, so a repeated checkout replaces the current checkout state and its
        // reasons.
        int currentStateValue = currentState.getValue();
        if (currentStateValue == 1
                    || currentStateValue == 7
                    || currentStateValue == 13
        ) {
            transitionTo(stateFactory.createCheckingOutState(reasons));
        } else {
            log.log(Log.create(Log.Level.error, "JourneyStateManager", "#setStateToCheckingOut() Invalid transition from: " + currentState.getName() + " to: CHECKING_OUT"));
        }
    }

    /**
     * @return the flushing scheduler used to stop the scheduler once the tracker reports closing state
     */
    public TrackerScheduler getFlushingScheduler() {
        // Not synchronized. The first call after construction or after handleClosed takes the
        // scheduler from whatever tracker the context holds at that moment.
        if (flushingScheduler == null) {
            flushingScheduler = context.getTracker().getFlushingScheduler();
            log.log(Log.create(Log.Level.debug, "JourneyStateManager", "getFlushingScheduler() new scheduler assigned: " + flushingScheduler.getSchedulerType()
                                                                                                                                              .name()));
        }
        return flushingScheduler;
    }

    /**
     * Sets the current JourneyTracking state to CLOSED if the current state is one of [CHECKING_OUT, TRACKING, TRACKING_IDLE, CLOSING].
     */
    public void handleClosed(TrackerId trackerId) {
        // Accepts 7, 11, 13 and 17. It flushes with the given id, then drops the cached scheduler
        // so a later journey fetches its own tracker's scheduler.
        int currentStateValue = currentState.getValue();
        if (currentStateValue == 13
                    || currentStateValue == 17
                    || currentStateValue == 7
                    || currentStateValue == 11) {
            getFlushingScheduler().flushTracker(trackerId);
            flushingScheduler = null;
            transitionTo(stateFactory.createClosedState(trackerId));
        } else {
            log.log(Log.create(Log.Level.error, "JourneyStateManager", "#setStateToClosed() Invalid transition from: " + currentState.getName() + " to: CLOSED"));
        }
    }

    /**
     * Depending on the positionProvider status and the device state
     * (airplane mode on etc.) it determines if the localisation is unavailable.
     *
     * @return true if airplane mode is on
     * or if the positionProvider is in one of the statuses
     * settingsChangeUnavailable, resolutionRequired or noPermission
     */
    public boolean isLocationUnavailable(PositionProviderStatus positionProviderStatus, boolean isAirplaneModeOn) {
        // Any one condition is enough. A null status is unequal to all three constants, so only
        // airplane mode can then make the result true.
        return PositionProviderStatus.SETTINGS_CHANGE_UNAVAILABLE.equals(positionProviderStatus) ||
                PositionProviderStatus.RESOLUTION_REQUIRED.equals(positionProviderStatus) ||
                PositionProviderStatus.NO_PERMISSION.equals(positionProviderStatus) ||
                isAirplaneModeOn;
    }

}
