/*
 * Marks an app life-cycle change as a LIFE_CYCLE TrackingEvent whose source is always APP and
 * whose only payload is the state.
 */
package com.zalririx.sdk.internal.domains.events;

import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.TrackingEventType;
import com.zalririx.sdk.clock.ServerTime;
import com.google.gson.annotations.SerializedName;

public class LifeCycleEvent extends TrackingEvent {

    private static final TrackingEventType lifeCycleType = TrackingEventType.LIFE_CYCLE;

    @SerializedName("state")
    private final LifeCycleState state;

    /**
     * Gson writes each constant under its lowercase SerializedName value, so STARTED goes out as
     * "started".
     */
    public enum LifeCycleState {
        @SerializedName("activated")
        ACTIVATED,
        @SerializedName("passivated")
        PASSIVATED,
        @SerializedName("started")
        STARTED,
        @SerializedName("crashed")
        CRASHED
    }

    /**
     * state is stored as passed, with no check on its value.
     */
    public LifeCycleEvent(LifeCycleState state, ServerTime actionRequest) {
        super(lifeCycleType, TrackingEventSource.APP, actionRequest);
        this.state = state;
    }

    public LifeCycleState getLifeCycleState() {
        return state;
    }
}
