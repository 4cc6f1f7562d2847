package com.zalririx.sdk.activity.monitor;

import com.zalririx.sdk.core.tracking.sensor.SensorCollectorTarget;
import com.zalririx.sdk.core.tracking.sensor.SensorConfigurator;
import com.zalririx.sdk.internal.domains.events.RawMotionEvent;

/**
 * Base for raw motion consumers. accept() registers the listener as the raw motion module.
 */
public abstract class RawMotionListener implements SensorConfigurator<RawMotionEvent> {
    @Override
    public void accept(SensorCollectorTarget sensorCollectorTarget) {
        // A null target is ignored and nothing is registered.
        if (sensorCollectorTarget != null) {
            sensorCollectorTarget.setRawMotionModule(this);
        }
    }
}
