/*
 * Abstract clock-event handler that, when given a sensor collector target, installs itself as that
 * target's clock module; subclasses supply the event handling.
 */
package com.zalririx.sdk.connectivity;

import com.zalririx.sdk.core.tracking.sensor.SensorCollectorTarget;
import com.zalririx.sdk.core.tracking.sensor.SensorConfigurator;
import com.zalririx.sdk.internal.domains.events.ClockInfoEvent;

public abstract class ClockInfoEventHandler implements SensorConfigurator<ClockInfoEvent> {

    @Override
    public void accept(SensorCollectorTarget sensorCollectorTarget) {
        sensorCollectorTarget.setClockModule(this);
    }

}
