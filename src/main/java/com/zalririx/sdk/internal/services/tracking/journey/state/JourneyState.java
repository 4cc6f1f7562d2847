/*
 * Base of every journey state. enter binds the state to the context's TrackingRouter and then runs
 * onEnter. Subclasses extend onEnter after calling super, so the router hears of the entry first.
 */
package com.zalririx.sdk.internal.services.tracking.journey.state;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.internal.services.tracking.journey.JourneyContext;
import com.zalririx.sdk.internal.services.tracking.journey.listeners.TrackingRouter;

public abstract class JourneyState implements JourneyTracking.State {

    /**
     * Null until enter is called, so onEnter and any subclass code that uses it must run through
     * enter.
     */
    TrackingRouter stateHandler;

    void enter(JourneyContext ctx) {
        bindContext(ctx);
        this.onEnter();
    }

    protected void onEnter() {
        this.stateHandler.onStateEntered();
    }

    protected void bindContext(JourneyContext ctx) {
        this.stateHandler = ctx.getTrackingRouter();
    }

    protected TrackingRouter getStateHandler() {
        return stateHandler;
    }

    public abstract void notifyListener(JourneyContext ctx);

}
