/*
 * Supplies listeners: accept lets it pass them to a SensorCollectorTarget.
 */
package com.zalririx.sdk.core.tracking.sensor;

public interface SensorConfigurator<T> {
    void apply(T target);

    void accept(SensorCollectorTarget visitor);
}
