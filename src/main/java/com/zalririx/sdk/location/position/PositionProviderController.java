package com.zalririx.sdk.location.position;

import com.zalririx.sdk.internal.domains.PositioningAccuracyLevel;
import com.zalririx.sdk.core.tracking.sensor.SensorModule;

/**
 * Sensor module holding position providers, their shared accuracy level, status listeners, and an
 * optional fake provider.
 */
public interface PositionProviderController extends SensorModule<PositionProvider> {
    void addProvider(PositionProvider provider);

    void setAccuracyLevel(PositioningAccuracyLevel accuracyLevel);

    void removeProvider(PositionProvider provider);

    void start();

    void stop();

    void addStatusListener(PositionStatusListener listener);

    boolean isEnabled();

    boolean isStarted();

    void clear();

    void setFakeProvider(FakePositionProvider fakePositionProvider);
}
