/*
 * Abstract connectivity-event handler that, when given a sensor collector target, installs itself
 * as that target's connectivity module; ConnectivityReceiver hands events to subclasses through
 * apply.
 */
package com.zalririx.sdk.connectivity;

import com.zalririx.sdk.core.tracking.sensor.SensorCollectorTarget;
import com.zalririx.sdk.core.tracking.sensor.SensorConfigurator;
import com.zalririx.sdk.internal.domains.ConnectivityEvent;

public abstract class ConnectivityEventHandler implements SensorConfigurator<ConnectivityEvent> {


    @Override
    public void accept(SensorCollectorTarget sensorCollectorTarget) {
        sensorCollectorTarget.setConnectivityModule(this);
    }
}
