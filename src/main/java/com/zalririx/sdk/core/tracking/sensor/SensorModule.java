/*
 * Sensor source stored by SensorRegistry under its type code, receiving visitors.
 */
package com.zalririx.sdk.core.tracking.sensor;

public interface SensorModule<T> {
	SensorType getType();

	void accept(SensorVisitor visitor);

	void register(T listener);

	void unregister(T listener);
}
