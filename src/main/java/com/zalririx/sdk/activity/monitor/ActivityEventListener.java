/*
 * Base for activity event consumers: accept() installs this listener as the collector target's
 * activity module, and onError ignores errors unless a subclass overrides it.
 */
package com.zalririx.sdk.activity.monitor;

import com.zalririx.sdk.core.tracking.sensor.SensorCollectorTarget;
import com.zalririx.sdk.core.tracking.sensor.SensorConfigurator;
import com.zalririx.sdk.internal.domains.events.ActivityEvent;

public abstract class ActivityEventListener implements SensorConfigurator<ActivityEvent> {
    public void onError(Exception exception) {
    }

    @Override
    public void accept(SensorCollectorTarget sensorCollectorTarget) {
        sensorCollectorTarget.setActivityModule(this);
    }
}
