package com.zalririx.sdk.internal.services.device;

import com.zalririx.sdk.core.tracking.sensor.SensorModule;
import com.zalririx.sdk.core.tracking.sensor.SensorType;

/**
 * Base for power modules. The sensor type is fixed to power for every subclass.
 */
public abstract class PowerMonitor implements SensorModule<PowerEventListener> {
    @Override
    public SensorType getType() {
        return SensorType.power;
    }

    /**
     * Notifies the listeners of the current battery and power status.
     */
    public abstract void start();
}
