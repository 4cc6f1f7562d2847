/*
 * Base for lifecycle event consumers: accept installs the listener as the target's lifecycle
 * module and, having no null check, needs a non-null target.
 */
package com.zalririx.sdk.internal.services.device;

import com.zalririx.sdk.core.tracking.sensor.SensorCollectorTarget;
import com.zalririx.sdk.core.tracking.sensor.SensorConfigurator;
import com.zalririx.sdk.internal.domains.events.LifeCycleEvent;

public abstract class LifeCycleListener implements SensorConfigurator<LifeCycleEvent> {
    @Override
    public void accept(SensorCollectorTarget target) {
        target.setLifeCycleModule(this);
    }
}
