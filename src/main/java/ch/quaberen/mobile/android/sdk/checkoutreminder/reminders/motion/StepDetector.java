package ch.quaberen.mobile.android.sdk.checkoutreminder.reminders.motion;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns accelerometer readings into steps: a step is the moment the acceleration beyond gravity
 * rises over a threshold. Listeners get the time of the step in milliseconds; MotionService drops
 * steps that follow each other too closely (shaking).
 */
public class StepDetector implements SensorEventListener {

    /**
     * Acceleration beyond gravity, in m/s², that counts as the impact of a step. The reading must
     * fall below half of it again before the next step counts.
     */
    private static final float STEP_THRESHOLD = 2.0f;

    private final List<StepListener> stepListeners = new ArrayList<>();
    private boolean aboveThreshold;

    public interface StepListener {
        void onStep(long timeInMillis);
    }

    public void addStepListener(StepListener stepListener) {
        stepListeners.add(stepListener);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        if (!aboveThreshold && acceleration > STEP_THRESHOLD) {
            aboveThreshold = true;
            long now = System.currentTimeMillis();
            for (StepListener stepListener : stepListeners) {
                stepListener.onStep(now);
            }
        } else if (aboveThreshold && acceleration < STEP_THRESHOLD / 2) {
            aboveThreshold = false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
