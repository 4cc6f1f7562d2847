/*
 * Broadcasts clock and time zone changes to registered handlers as ClockInfoEvent values. The
 * listener set drives the receiver's lifetime: the first registration subscribes this receiver to
 * system time and time-zone broadcasts, and removing the last handler unsubscribes it. Events come
 * either from those broadcasts through onReceive or from an explicit dispatchClockInfo call. Each
 * event is stamped with the session tracker's time. Delivery iterates over a snapshot of the
 * handlers.
 */
package com.zalririx.sdk.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalririx.sdk.connectivity.ClockInfoEventHandler;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.core.tracking.sensor.SensorType;
import com.zalririx.sdk.core.tracking.sensor.SensorVisitor;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.events.ClockInfoEvent;
import com.zalririx.sdk.internal.services.device.LifeCycleMonitorImpl;
import com.zalririx.sdk.tracking.TrackingSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ClockInfoMonitorImpl extends BroadcastReceiver implements ClockInfoMonitor {

    public static final String TAG = ClockInfoMonitorImpl.class.getSimpleName();
    /**
     * Synchronized set, so duplicate handlers are kept once. Its size decides when the receiver is
     * registered with the context and when it is removed.
     */
    final Set<ClockInfoEventHandler> listeners = Collections.synchronizedSet(new HashSet<>());
    private final Context context;
    private LogWriter logService;
    private final TrackingSession clockSource;
    private final TimeZoneProvider timeZoneProvider;
    public ClockInfoMonitorImpl(
            Context context,
            TrackingSession clockSource,
            TimeZoneProvider timeZoneProvider,
            LogWriter logService) {
        this.context = context;
        this.clockSource = clockSource;
        this.timeZoneProvider = timeZoneProvider;
        this.logService = logService;
    }

    @Override
    public void unregister(ClockInfoEventHandler listener) {
        // The size in this message is read before the lock below is taken.
        this.logService.log(
                Log.create(
                    Log.Level.debug,
                    TAG,
                    "unregister() listener=" + listener.hashCode() + " containing " + listeners.size() + " elements"
                ));

        synchronized (listeners) {
            // The receiver is unregistered only when this call removed a handler and left the set
            // empty; removing a handler that is not present changes nothing.
            if (listeners.remove(listener) && listeners.isEmpty()) {
                context.unregisterReceiver(this);
            }
        }

    }

    @Override
    public void register(ClockInfoEventHandler listener) {

            synchronized (listeners) {
                listeners.add(listener);
                // A size of 1 right after adding marks the first handler. Both actions are
                // registered on this one receiver with two separate filters, so onReceive sees
                // either.
                if (listeners.size() == 1) {
                    IntentFilter intentFilterTime = new IntentFilter(Intent.ACTION_TIME_CHANGED);
                    context.registerReceiver(this, intentFilterTime);
                    IntentFilter intentFilterTimeZone = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
                    context.registerReceiver(this, intentFilterTimeZone);

                }
            }

    }

  @Override
  public void dispatchClockInfo() {
    // Explicit dispatch passes true in the third argument where broadcast-driven events pass
    // false, and it reads the zone from the provider.
    ClockInfoEvent event = new ClockInfoEvent(
            TrackingEventSource.SYSTEM,
            clockSource.getTracker(),
            true,
            timeZoneProvider.getTimeZoneId());
    // Copying a synchronized set into an ArrayList goes through its synchronized toArray. Handlers
    // can therefore register or unregister during delivery without affecting this loop.
    Collection<ClockInfoEventHandler> copy = new ArrayList<>(listeners);
    for (ClockInfoEventHandler listener : copy) {
      listener.apply(event);
    }
  }

  @Override
    public SensorType getType() {
        return SensorType.clockInfo;
    }

    @Override
    public void onReceive(Context ignore, Intent intent) {
        // Actions other than the two registered ones fall through the switch and are ignored.
        switch (intent.getAction()) {
            case Intent.ACTION_TIMEZONE_CHANGED:
                // The new zone ID is taken from the broadcast's "time-zone" extra rather than from
                // timeZoneProvider.
                String timeZoneId = intent.getStringExtra("time-zone");
                ClockInfoEvent eventWithTimeZone = new ClockInfoEvent(
                        TrackingEventSource.SYSTEM,
                        clockSource.getTracker(),
                        false,
                        timeZoneId);
                Collection<ClockInfoEventHandler> copyOfTimeZone = new ArrayList<>(listeners);
                for (ClockInfoEventHandler listener : copyOfTimeZone) {
                    listener.apply(eventWithTimeZone);
                }
                break;
            case Intent.ACTION_TIME_CHANGED:

                // A clock change carries no zone, so the current zone is read from
                // timeZoneProvider.
                ClockInfoEvent eventTime = new ClockInfoEvent(
                        TrackingEventSource.SYSTEM,
                        clockSource.getTracker(),
                        false,
                        timeZoneProvider.getTimeZoneId());
                Collection<ClockInfoEventHandler> copyOfTime = new ArrayList<>(listeners);
                for (ClockInfoEventHandler listener : copyOfTime) {
                    listener.apply(eventTime);
                }
                break;
        }
    }

    @Override
    public void accept(SensorVisitor visitor) {
        // Double dispatch: the visitor's overload for this monitor type handles it.
        visitor.accept(this);
    }
}
