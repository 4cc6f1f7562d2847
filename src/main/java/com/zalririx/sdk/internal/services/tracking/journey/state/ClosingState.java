/*
 * Journey state with value 17, entered after requestClosing has stopped the tracker's flushing
 * schedule. Entering it stops ready and idle monitoring, and its listener callback is onClosing.
 */
package com.zalririx.sdk.internal.services.tracking.journey.state;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.internal.services.tracking.journey.JourneyContext;

class ClosingState extends JourneyState {
    @Override
    protected void onEnter() {
        super.onEnter();
        stateHandler.stopReadyMonitoring();
        stateHandler.stopIdleMonitoring();
    }

    @Override
    public void notifyListener(JourneyContext ctx) {
        JourneyTracking.Listener listener = ctx.getListener();
        if (listener != null)
            listener.onClosing();
    }

    @Override
    public String getName() {
        return "CLOSING";
    }

    @Override
    public int getValue() {
        return 17;
    }

}
