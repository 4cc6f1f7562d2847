/*
 * Watches the accelerometer through a step detector and signals motion once enough genuine steps
 * have been seen recently. onCreate wraps step detection in an Observable and groups the emitted
 * values into overlapping buffers. Each buffer drops the closely spaced values it treats as
 * shakes, and then its remaining steps are counted. A buffer with enough steps makes the service
 * stop itself and push an object into the injected subject, which is shared with whatever listens
 * for motion. onDestroy disposes the buffered subscription and unregisters the detector.
 */
package ch.quaberen.mobile.android.sdk.checkoutreminder.reminders.motion;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;

import ch.quaberen.mobile.android.sdk.logging.Logger;
import ch.quaberen.mobile.android.sdk.utils.dagger.component.LibraryComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Determines the motion of the user.
 * Fires an event when the user is moving.
 */

public class MotionService extends Service {

    private SensorManager sensorManager;
    private Disposable bufferedSubscription;
    /**
     * A new detector is created on each subscription and kept here, so that onDestroy unregisters
     * the same listener instance.
     */
    private StepDetector mStepDetector;

    /**
     * Any object pushed into this subject signals motion, and its content carries no data.
     */
    @Inject
    @Named(MOTION_DETECTION_EVENT)
    PublishSubject<Object> motionDetectionEvent;

    /**
     * Two consecutive step values closer than this many milliseconds count as a shake, not a step.
     */
    public static final int MS_BETWEEN_SHAKE_EVENTS = 300;
    /**
     * A buffer opens every 10 seconds and spans 30 seconds, so each step lands in up to three
     * overlapping buffers.
     */
    public static final int EVALUATION_RATE_SEK = 10;
    public static final int EVALUATION_TIMESPAN_SEK = 30;
    /**
     * A buffer needs strictly more than this, so at least 11 filtered steps, before motion fires.
     */
    public static final int MIN_STEPS_TO_FIRE_MOTION = 10;

    public static final String TAG = "motion";
    public static final String MOTION_DETECTION_EVENT = "MOTION_DETECTION_EVENT";

    public MotionService() {
        // Injection runs in the constructor, so motionDetectionEvent is set before onCreate
        // subscribes.
        LibraryComponent.Holder.getLibraryComponent().inject(this);
    }

    /**
     * Runs once per subscription, and the listener stops forwarding steps once the subscriber has
     * disposed.
     */
    private void startStepDetection(ObservableEmitter<? super Long> eventEmitter) throws Exception {
        mStepDetector = new StepDetector();
        mStepDetector.addStepListener(step -> {
            if (eventEmitter.isDisposed()) {
                return;
            }
            eventEmitter.onNext(step);
        });
        // A delay of 0 is SENSOR_DELAY_FASTEST; no sensor events arrive until something
        // subscribes.
        sensorManager.registerListener(mStepDetector, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 0);
    }

    private Observable<Long> createMotionObservable() {
        return Observable.create(this::startStepDetection);
    }

    private void onBufferedSteps(List<Long> stepEvents) throws Exception {
            evaluateBufferedEvents(stepEvents);
    }

    private void evaluateBufferedEvents(List<Long> stepEvents) {
        Logger.d("got Event from StepDetector (unfiltered)");
        List<Long> itemsWithoutFalseShakes = filterOutShakeEvents(stepEvents);

        if (itemsWithoutFalseShakes == null) {
            return;
        }

        if (itemsWithoutFalseShakes.size() > MIN_STEPS_TO_FIRE_MOTION) {
            // stopSelf asks the system to destroy the service, which later runs onDestroy; the
            // event below is still fired in this call.
            stopSelf(); // kill ourselves
            Logger.d("Geofence: detected active motion");
            motionDetectionEvent.onNext(new Object()); // fire
        }
    }

    /**
     * Removes every timestamp that is followed by another one less than
     * MS_BETWEEN_SHAKE_EVENTS milliseconds later.
     */
    private List<Long> filterOutShakeEvents(List<Long> stepTimeStamps) {
        List<Long> shakeEvents = new ArrayList<>();
        // The loop stops one short of the end, so the last value is always kept; for example,
        // [1000, 1200, 1600, 2000] drops 1000 (gap 200) and keeps 1200, 1600 and 2000.
        for (int i = 0; i < stepTimeStamps.size() - 1; i++) {
            long current = stepTimeStamps.get(i);
            long next = stepTimeStamps.get(i + 1);
            long diff = next - current;
            if (diff < MS_BETWEEN_SHAKE_EVENTS) {
                shakeEvents.add(current); // remove this entry
            }
        }
        // This changes the buffer list in place, and that same list is returned.
        stepTimeStamps.removeAll(shakeEvents);

        Logger.d("geofence: step events in last buffer:  " + stepTimeStamps.size() + ", false shakes: " + shakeEvents.size());

        return stepTimeStamps;
    }

    @Override
    public void onCreate() {
        sensorManager = (SensorManager) getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        Logger.d("geofence: started motion detection service");

        // evaluate steps event between specified interval (each time evaluated)
        bufferedSubscription = createMotionObservable()
                .buffer(EVALUATION_TIMESPAN_SEK, EVALUATION_RATE_SEK, TimeUnit.SECONDS)
                .subscribe(this::onBufferedSteps);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("geofence: destroyed motion detection service");
        // This guards against onDestroy running without onCreate having created the subscription.
        if (bufferedSubscription != null) {
            bufferedSubscription.dispose();
            sensorManager.unregisterListener(mStepDetector);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service only runs when started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then restarts detection.
        return START_STICKY;
    }
}
