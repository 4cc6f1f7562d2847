/*
 * Marker type for a sensor module whose listeners are DataEventListener instances; it declares no
 * members of its own.
 */
package com.zalririx.sdk.internal.services.device;

import com.zalririx.sdk.core.tracking.sensor.SensorModule;

public interface DataEventSource extends SensorModule<DataEventListener> {

}
