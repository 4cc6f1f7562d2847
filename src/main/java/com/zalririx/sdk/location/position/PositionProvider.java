/*
 * Base for position sources that act as sensor configurators. Accepting a target installs the
 * provider as that target's position module, and each subclass reports the accuracy level it runs
 * at.
 */
package com.zalririx.sdk.location.position;

import com.zalririx.sdk.internal.domains.PositioningAccuracyLevel;
import com.zalririx.sdk.internal.domains.events.PositionEvent;
import com.zalririx.sdk.core.tracking.sensor.SensorCollectorTarget;
import com.zalririx.sdk.core.tracking.sensor.SensorConfigurator;

public abstract class PositionProvider implements SensorConfigurator<PositionEvent> {
    @Override
    public void accept(final SensorCollectorTarget target) {
        // Registers this provider with the target as its position module.
        target.setPositionModule(this);
    }

    public abstract PositioningAccuracyLevel getAccuracyLevel();
}
