/*
 * Sensor kinds with integer codes 1 to 9, which SensorRegistry uses as keys.
 */
package com.zalririx.sdk.core.tracking.sensor;

public enum SensorType {
	activity(1),
	connectivity(2),
	position(3),
	power(4),
	wifiScan(5),
	lifeCycle(6),
	clockInfo(7),
	beaconScan(8),
	trackingIdle(9);

	int code;

	SensorType(int code) {
		this.code = code;
	}
}
