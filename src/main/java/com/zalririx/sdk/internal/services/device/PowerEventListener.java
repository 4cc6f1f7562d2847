package com.zalririx.sdk.internal.services.device;

import com.zalririx.sdk.core.tracking.sensor.SensorCollectorTarget;
import com.zalririx.sdk.core.tracking.sensor.SensorConfigurator;
import com.zalririx.sdk.internal.domains.events.PowerEvent;

/**
 * Configurator for PowerEvent. It is installed as the target's power module.
 */
public abstract class PowerEventListener implements SensorConfigurator<PowerEvent> {
    @Override
    public void accept(SensorCollectorTarget target) {
        target.setPowerModule(this);
    }
}
