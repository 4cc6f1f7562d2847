/*
 * Journey state with value 19, entered when a journey closes. It keeps the id of the closed
 * tracker for the listener's onClosed callback.
 */
package com.zalririx.sdk.internal.services.tracking.journey.state;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.internal.services.tracking.journey.JourneyContext;

class ClosedState extends JourneyState {
    final TrackerId trackerId;

    ClosedState(TrackerId trackerId) {
        this.trackerId = trackerId;
    }

    /**
     * Ready and idle monitoring are stopped before onJourneyClosed runs, and the base method has
     * already reported the entry to the router.
     */
    @Override
    protected void onEnter() {
        super.onEnter();
        stateHandler.stopReadyMonitoring();
        stateHandler.stopIdleMonitoring();
        stateHandler.onJourneyClosed();
    }

    @Override
    public void notifyListener(JourneyContext ctx) {
        JourneyTracking.Listener listener = ctx.getListener();
        if (listener != null)
            listener.onClosed(trackerId);
    }

    @Override
    public String getName() {
        return "CLOSED";
    }

    @Override
    public int getValue() {
        return 19;
    }
}
