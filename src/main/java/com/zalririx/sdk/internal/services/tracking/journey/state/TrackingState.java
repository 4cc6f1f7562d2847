/*
 * Tracking state with code 7: on entry it refreshes background and activity updates, and it
 * reports the context's tracker to the listener.
 */
package com.zalririx.sdk.internal.services.tracking.journey.state;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.internal.services.tracking.journey.JourneyContext;

/**
 * State in which user started a trip
 */
class TrackingState extends JourneyState {

    @Override
    protected void onEnter() {
        super.onEnter();

        stateHandler.updateBackgroundUpdates();

        stateHandler.updateActivityUpdates();
    }

    @Override
    protected void bindContext(JourneyContext journeyContext) {
        super.bindContext(journeyContext);
        journeyContext.getTracker();
    }

    @Override
    public void notifyListener(JourneyContext journeyContext) {
        // The tracker is read from the context at notification time rather than stored in this
        // state; with no listener, nothing happens.
        JourneyTracking.Listener listener = journeyContext.getListener();
        if (listener != null) {
            listener.onTracking(journeyContext.getTracker());
        }
    }

    @Override
    public String getName() {
        return "TRACKING";
    }

    @Override
    public int getValue() {
        return 7;
    }
}
