package com.zalririx.sdk.internal.services.tracking.journey.state;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.internal.services.tracking.journey.JourneyContext;

/**
 * Value 1, the initial state: the journey is syncing with the tracker, which may or may not be
 * open. Entering it only tells the router.
 */
class IdleState extends JourneyState {

    @Override
    public void notifyListener(JourneyContext ctx) {
        JourneyTracking.Listener listener = ctx.getListener();
        if (listener != null)
            listener.onSync();
    }

    @Override
    public String getName() {
        return "SYNC";
    }

    @Override
    public int getValue() {
        return 1;
    }
}
