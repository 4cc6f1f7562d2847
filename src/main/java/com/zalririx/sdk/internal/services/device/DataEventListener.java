package com.zalririx.sdk.internal.services.device;

import com.zalririx.sdk.core.tracking.sensor.SensorCollectorTarget;
import com.zalririx.sdk.core.tracking.sensor.SensorConfigurator;
import com.zalririx.sdk.internal.domains.DataEvent;

public abstract class DataEventListener implements SensorConfigurator<DataEvent> {

	@Override
	public void accept(SensorCollectorTarget target) {

		// A null target is ignored. Otherwise this listener becomes the target's tracking idle module.
		if (target != null) {
			target.setTrackingIdleModule(this);
		}
	}
}
