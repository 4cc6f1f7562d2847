/*
 * Creates a new journey state object on every call, with one method per state, so
 * JourneyStateManager never reuses an earlier state instance. Reason sets and tracker ids are
 * passed straight into the state constructors. The checking-in state gets the check-in parameters
 * through its checkIn method right after construction.
 */
package com.zalririx.sdk.internal.services.tracking.journey.state;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.internal.services.tracking.model.CheckInParamsWithPositions;

import java.util.EnumSet;

public class StateFactory {
    /**
     * Returns the new instance as JourneyState; the value returned by checkIn is ignored.
     */
    public JourneyState createCheckingInState(CheckInParamsWithPositions checkInParams) {
        CheckingInState result = new CheckingInState();
        result.checkIn(checkInParams);
        return result;
    }

    public JourneyState createNotReadyState(EnumSet<JourneyTracking.NotReadyReason> reasons) {
        return new NotReadyState(reasons);
    }

    public JourneyState createIdleState() {
        return new IdleState();
    }

    public JourneyState createTrackingState() {
        return new TrackingState();
    }

    public JourneyState createReadyState() {
        return new ReadyState();
    }

    public JourneyState createTrackingIdleState(final EnumSet<JourneyTracking.TrackingIdleReason> reasons) {
        return new TrackingIdleState(reasons);
    }

    public JourneyState createCheckingOutState(final EnumSet<JourneyTracking.CheckingOutReason> checkingOutReasons) {
        return new CheckingOutState(checkingOutReasons);
    }

    public JourneyState createClosingState() {
        return new ClosingState();
    }

    /**
     * The id is stored in the closed state and later passed to the listener's onClosed.
     */
    public JourneyState createClosedState(TrackerId weAskedForDataWithThisTrackerId) {
        return new ClosedState(weAskedForDataWithThisTrackerId);
    }
}
