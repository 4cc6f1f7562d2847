/*
 * Watches battery-changed and power-save-mode broadcasts, converts each into a PowerEvent carrying
 * the charge fraction, a charging flag and the power-save flag, and fans it out to registered
 * PowerEventListener instances. The broadcast receiver is registered when the first listener
 * arrives and unregistered when the list becomes empty. Broadcast events pass through
 * dispatchEvent, which drops an event equal to the last one delivered. start() instead reads the
 * current sticky battery intent and delivers it through notifyListeners, with no duplicate check
 * and no caching.
 */
package com.zalririx.sdk.internal.services.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;

import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.core.tracking.sensor.SensorVisitor;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.events.PowerEvent;

import java.util.ArrayList;
import java.util.List;

public class PowerMonitorImpl extends PowerMonitor {
    private static final String TAG = "f";

    private final Context context;
    private final TrackingSession clock;
    private final LogWriter logger;
    private final BroadcastReceiver receiver;

    /**
     * Last event delivered by dispatchEvent, used only to suppress duplicates; reset when
     * listeners run out or when a visitor's unregister() returns false.
     */
    PowerEvent lastPowerEvent;

    /**
     * Plain ArrayList guarded by synchronizing on itself; membership changes and listener
     * snapshots take that lock.
     */
    final List<PowerEventListener> listeners = new ArrayList<>();

    public PowerMonitorImpl(Context context, TrackingSession clock, LogWriter logger) {
        this.context = context;
        this.clock = clock;
        this.logger = logger;
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PowerEvent event = buildEvent(context, intent);
                dispatchEvent(event);
            }
        };
    }

    @Override
    public void start() {
        // A null receiver returns the current sticky battery intent without registering anything,
        // which gives an immediate reading before any broadcast arrives.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        notifyListeners(buildEvent(context, batteryStatus));
    }

    @Override
    public void accept(SensorVisitor visitor) {
        // Same visitor rule as the lifecycle monitor: a false visitor.unregister() clears the
        // duplicate-suppression cache.
        visitor.accept(this);
        if (!visitor.unregister()) {
            lastPowerEvent = null;
        }
    }

    @Override
    public void unregister(PowerEventListener powerEventListener) {
        logger.log(Log.create(Log.Level.debug, TAG, "unregister() PowerEventListener=" + powerEventListener.hashCode() + " containing " + listeners.size() + " elements"));

        synchronized (listeners) {
            // Removing an absent listener does nothing, but an already empty list still reaches
            // the receiver unregistration below.
            listeners.remove(powerEventListener);
            if (listeners.isEmpty()) {
                lastPowerEvent = null;
                try {
                    context.unregisterReceiver(receiver);
                } catch (IllegalArgumentException e) {
                    // Android platform throws an exception if the receiver is not registered
                    e.printStackTrace();
                    logger.log(Log.create(Log.Level.error, TAG, "unable to unregister receiver" , e));
                }
            }
        }
    }

    @Override
    public void register(PowerEventListener powerEventListener) {
        logger.log(Log.create(Log.Level.debug, TAG, "register() PowerEventListener=" + powerEventListener.hashCode(), null));

        synchronized (listeners) {
            // The contains check keeps the list free of duplicates, and the receiver is registered
            // only on the 0-to-1 transition, so all listeners share one registration.
            if (!listeners.contains(powerEventListener)) {
                listeners.add(powerEventListener);
                if (listeners.size() == 1) {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
                    intentFilter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
                    context.registerReceiver(receiver, intentFilter);
                }
            }
        }
    }

    void notifyListeners(PowerEvent event) {
        if (event != null) {
            logger.log(Log.create(Log.Level.info, TAG, "Unconditional PowerEvent: " + event.toString()));

            PowerEventListener[] copyOfListeners;
            synchronized (listeners) {
                // Snapshot under the lock and call outside it, so a listener can unregister itself
                // during apply.
                copyOfListeners = listeners.toArray(new PowerEventListener[0]);
            }

            for (PowerEventListener copyOfListener : copyOfListeners) {
                copyOfListener.apply(event);
            }
        }
    }

    PowerEvent buildEvent(Context context, Intent batteryStatus) {
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Charge as a fraction of the scale: level 45 with scale 100 gives 0.45.
        float batteryLevel = (float) level * 1.0f / scale;

        int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        // EXTRA_PLUGGED is non-zero for any power source, so any plugged state counts as charging.
        boolean isCharging = chargePlug != 0;

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) {
            logger.log(Log.create(Log.Level.error, TAG, "Could not find PowerManager"));
            // Both notifyListeners and dispatchEvent ignore a null event, so nothing is delivered
            // in this case.
            return null;
        }

        return new PowerEvent(clock.getTracker(), batteryLevel, isCharging, powerManager.isPowerSaveMode());
    }

    void dispatchEvent(PowerEvent event) {
        if (event != null) {
            logger.log(Log.create(Log.Level.info, TAG, "PowerEvent: " + event.toString()));

            // Deduplication relies on PowerEvent.equals against the previous delivery; the first
            // event after a reset always passes.
            if (lastPowerEvent != null && lastPowerEvent.equals(event)) {
                return;
            }
            lastPowerEvent = event;

            PowerEventListener[] copyOfListeners;
            synchronized (listeners) {
                copyOfListeners = listeners.toArray(new PowerEventListener[0]);
            }

            for (PowerEventListener copyOfListener : copyOfListeners) {
                copyOfListener.apply(event);
            }
        }
    }
}
