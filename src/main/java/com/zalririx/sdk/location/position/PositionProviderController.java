package com.zalririx.sdk.location.position;

import com.zalririx.sdk.internal.domains.PositioningAccuracyLevel;
import com.zalririx.sdk.core.tracking.sensor.SensorModule;

/**
 * Sensor module holding position providers, their shared accuracy level, a status listener, and an
 * optional fake provider.
 */
public interface PositionProviderController extends SensorModule<PositionProvider> {
    void register(PositionProvider provider);

    void setAccuracyLevel(PositioningAccuracyLevel accuracyLevel);

    void unregister(PositionProvider provider);

    void startUpdates();

    void stop();

    void setStatusListener(PositionStatusListener listener);

    boolean isAccuracyAppropriate();

    boolean isFakeActive();

    void refresh();

    void useFakePositions(FakePositionProvider fakePositionProvider);
}
