/*
 * Attaches or detaches configurators' listeners on all sensor modules or on one chosen by type,
 * and fetches a module by type and class.
 */
package com.zalririx.sdk.core.tracking.sensor;

public interface SensorManager2 {
    void stopListening(SensorConfigurator... sources);

    void stopListening(SensorType type, SensorConfigurator source);

    void startListening(SensorType type, SensorConfigurator source);

    void startListening(SensorConfigurator... sources);

    <T> T get(SensorType type, Class<T> clazz);
}
