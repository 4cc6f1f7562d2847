/*
 * Contract for a lifecycle sensor that keeps LifeCycleListener registrations, reports foreground
 * state, and pushes lifecycle events to listeners from either a bare state or a prebuilt event.
 */
package com.zalririx.sdk.internal.services.device;

import com.zalririx.sdk.core.tracking.sensor.SensorModule;
import com.zalririx.sdk.internal.domains.events.LifeCycleEvent;

public interface LifeCycleMonitor extends SensorModule<LifeCycleListener>, ForegroundAware {
    void dispatchState(LifeCycleEvent.LifeCycleState state);

    void dispatchEvent(LifeCycleEvent event);

    void unregister(LifeCycleListener populateEventListener);

    void register(LifeCycleListener populateEventListener);
}
