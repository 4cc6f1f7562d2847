/*
 * Turns androidx lifecycle callbacks into LifeCycleEvent notifications for a set of registered
 * listeners. ON_RESUME and ON_PAUSE flip the foreground flag and publish ACTIVATED or PASSIVATED,
 * and dispatchState and dispatchEvent publish other events through the same path. Each published
 * event is cached in lastLifeCycleEvent, so a listener that registers later immediately receives
 * the most recent state. The cache is cleared when the last listener unregisters or when a
 * visitor's unregister() returns false.
 */
package com.zalririx.sdk.internal.services.device;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.core.tracking.sensor.SensorType;
import com.zalririx.sdk.core.tracking.sensor.SensorVisitor;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.events.LifeCycleEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class LifeCycleMonitorImpl implements LifeCycleMonitor, LifecycleObserver {
    public static final String logTag = "LifeCycleMonitorImpl";
    /**
     * Synchronized set, so duplicate registrations are ignored; compound steps also lock on it
     * explicitly so the replay cache stays consistent with membership.
     */
    final Set<LifeCycleListener> listeners;
    LifeCycleEvent lastLifeCycleEvent;
    private final TrackingSession clock;
	private final LogWriter logger;

	/**
     * When observed state is foreground.
     * <p/>
     * Default to false.
     */
    private boolean inForeground = false;

    @Inject
    public LifeCycleMonitorImpl(TrackingSession clock, LogWriter logger) {
        listeners = Collections.synchronizedSet(new HashSet<>());
        lastLifeCycleEvent = null;
        this.clock = clock;
        this.logger = logger;
    }

    /**
     * Lets the visitor act on this monitor, then drops the cached event when visitor.unregister()
     * is false, so a later registration gets no replay.
     */
    @Override
    public void accept(SensorVisitor visitor) {
        visitor.accept(this);
        if (!visitor.unregister()) {
            lastLifeCycleEvent =  null;
        }
    }

    @Override
    public void register(LifeCycleListener populateEventListener) {
        // A null listener fails with NullPointerException in the log line, before the set is
        // touched.
        synchronized (listeners) {
            logger.log(Log.create(Log.Level.debug, logTag, "register() lifeCycleEventListener=" + populateEventListener.hashCode() + " lastLifeCycleEvent=" + (lastLifeCycleEvent != null ? lastLifeCycleEvent.getLifeCycleState() : "null") + " lifeCycleEventListeners.size()=" + listeners.size()));
            // Replay happens only for a newly added listener and while the lock is held, so it
            // cannot interleave with notifyListeners storing a newer event; registering the same
            // listener again delivers nothing.
            if (listeners.add(populateEventListener)) {
                if (lastLifeCycleEvent != null) {
                    populateEventListener.apply(lastLifeCycleEvent);
                }
            }
        }
    }

    @Override
    public boolean isInForeground() {
        return inForeground;
    }

    @Override
    public SensorType getType() {
        return SensorType.lifeCycle;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate(){
        logger.log(Log.create(Log.Level.debug, logTag,"ON_CREATE"));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        logger.log(Log.create(Log.Level.debug, logTag,"ON_PAUSE"));
        // The flag is cleared before listeners run, so a listener calling isInForeground() while
        // handling PASSIVATED sees false.
        inForeground = false;
        notifyListeners(new LifeCycleEvent(LifeCycleEvent.LifeCycleState.PASSIVATED, clock.getTracker()));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {

        logger.log(Log.create(Log.Level.debug, logTag, "ON_RESUME"));
        inForeground = true;

         android.util.Log.d(logTag, "onActivityResumed() lastLifeCycleEvent=" + (lastLifeCycleEvent != null ? lastLifeCycleEvent.getLifeCycleState() : "null") + " isInForeground=" + inForeground);
            notifyListeners(new LifeCycleEvent(LifeCycleEvent.LifeCycleState.ACTIVATED, clock.getTracker()));
    }

    @Override
    public void unregister(LifeCycleListener populateEventListener) {
        logger.log(Log.create(Log.Level.debug, logTag, "unregister() lifeCycleEventListener=" + populateEventListener.hashCode() + " containing " + listeners.size() + " elements"));

        synchronized (listeners) {
            // Clearing the cache when the set empties means the next first listener starts without
            // a stale replay; removing a listener that is not present changes nothing.
            if (!listeners.isEmpty() && listeners.contains(populateEventListener)) {
                listeners.remove(populateEventListener);
                if (listeners.isEmpty()) {
                    lastLifeCycleEvent = null;
                }
            }
        }

    }

    private void notifyListeners(LifeCycleEvent event) {
         final List<LifeCycleListener> copy;
         logger.log(Log.create(Log.Level.debug, logTag, "notifyListeners() will set lastLifeCycleEvent with event=" + event.getLifeCycleState()));
         synchronized (listeners) {
             // Listeners are called on this snapshot outside the lock, so a callback may register
             // or unregister without blocking or changing the current round.
             copy = new ArrayList<>(listeners);
             // The event is stored together with the snapshot, under the same lock as register(),
             // and becomes what register() replays.
             lastLifeCycleEvent = event;
         }
         logger.log(Log.create(Log.Level.debug, logTag, "notifyListeners() will notify " + copy.size() + " listeners"));
         for (LifeCycleListener lifeCycleEventListener : copy) {
             lifeCycleEventListener.apply(event);
         }
     }

    @Override
    public void dispatchState(LifeCycleEvent.LifeCycleState state) {
        // Stamps a new event with clock.getTracker(), then follows the same cache-and-notify path
        // as the lifecycle callbacks.
        dispatchEvent(new LifeCycleEvent(state, clock.getTracker()));
    }

    @Override
    public void dispatchEvent(LifeCycleEvent event) {
        notifyListeners(event);
    }

}
