/*
 * Periodically reads Wi-Fi scan results and pushes them to registered listeners as WifiScanEvent
 * objects. setScanInterval starts a single-thread scheduler that calls scanWifi at a fixed rate;
 * scanWifi turns each ScanResult into a WifiScan and hands the batch to notifyListeners, which
 * copies the listener list before calling out. Registering a listener does not start scanning, and
 * removing any listener shuts the scheduler down. Listeners are only accepted when both location
 * permissions are granted.
 */
package com.zalririx.sdk.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.zalririx.sdk.api.domains.Duration;
import com.zalririx.sdk.api.utils.LocationPermissionChecker;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.WifiScan;
import com.zalririx.sdk.internal.domains.events.WifiScanEvent;
import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.core.tracking.sensor.SensorType;
import com.zalririx.sdk.core.tracking.sensor.SensorVisitor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class WifiScanner implements WifiScanController {

    private static final String TAG = "c";
    private final Context context;
    private final LogWriter logger;
    private final TrackingSession sessionProvider;
    private final LocationPermissionChecker locationPermissionChecker;
    /**
     * Null until setScanInterval runs, and null again after stopScheduler.
     */
    ScheduledExecutorService scheduler;
    /**
     * Guarded by synchronizing on the list itself.
     */
    final List<WifiScanListener> listeners = new ArrayList<>();

    public WifiScanner(Context context, TrackingSession sessionProvider, LocationPermissionChecker locationPermissionChecker, LogWriter logger) {
        this.context = context;
        this.sessionProvider = sessionProvider;
        this.logger = logger;
        this.locationPermissionChecker = locationPermissionChecker;
    }

    /**
     * shutdownNow cancels pending runs and interrupts a running one; clearing the field lets
     * setScanInterval create a fresh scheduler later.
     */
    private void stopScheduler() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    private void scanWifi() {
        List<WifiScan> wifiScans = new ArrayList<>();
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            logger.log(Log.create(Log.Level.error, TAG, "Could not obtain WifiManager"));
            return;
        }
        // With Wi-Fi disabled, nothing is logged or sent.
        if (wifiManager.isWifiEnabled()) {
            // Returns the results of the most recent system scan; this code reads them and does
            // not request a new scan.
            List<ScanResult> scanResults = wifiManager.getScanResults();
            if (scanResults == null) {
                logger.log(Log.create(Log.Level.error, TAG, "WifiManager could not scan wifi networks"));
                return;
            }

            // An empty result list is logged at info and produces no event, so listeners never
            // receive an event with no networks.
            if (scanResults.isEmpty()) {
                logger.log(Log.create(Log.Level.info, TAG, "wifiScan list is empty"));
                return;
            }

            for (ScanResult scanResult : scanResults) {
                wifiScans.add(new WifiScan(scanResult.BSSID, scanResult.SSID, scanResult.level));
            }
            // The event is tagged with the session's current tracker and delivered on the
            // scheduler thread.
            notifyListeners(new WifiScanEvent(sessionProvider.getTracker(), wifiScans));
        }
    }

    @Override
    public SensorType getType() {
        return SensorType.wifiScan;
    }

    /**
     * Scanning stops on every unregister, even if other listeners remain; setScanInterval must be
     * called again to resume.
     */
    @Override
    public void unregister(WifiScanListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }

        this.stopScheduler();
    }

    @Override
    public void register(WifiScanListener listener) {
        // Without fine and coarse location permission, the listener is silently not added.
        if (!locationPermissionChecker.hasFineAndCoarseLocationPermissions()) return;

        synchronized (listeners) {
            // A listener already in the list is not added twice, so it gets each event once.
            if (listeners.contains(listener)) {
                return;
            } else {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void accept(SensorVisitor visitor) {
        visitor.accept(this);
    }

    @Override
    public void setScanInterval(Duration scanInterval) {
        // Zero or negative intervals throw before any scheduler is created.
        if (scanInterval.toMillis() <= 0) {
            throw new RuntimeException("scanInterval must be positive duration");
        }
        // An interval given while a schedule is active is ignored; the running schedule keeps its
        // original rate.
        if (scheduler == null || scheduler.isShutdown()) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
            // The initial delay is 0, so the first scan runs right away.
            scheduler.scheduleAtFixedRate(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Skips a scan that fires after shutdown has begun.
                            if (!scheduler.isShutdown()) scanWifi();
                        }
                    },
                    0, scanInterval.toMillis(), TimeUnit.MILLISECONDS);
        }
    }

    private void notifyListeners(WifiScanEvent wifiScanEvent) {
        // The snapshot is taken under the lock so listeners run without holding it and may
        // register or unregister during a callback.
        List<WifiScanListener> listeners = new ArrayList<>();
        synchronized (this.listeners) {
            listeners.addAll(this.listeners);
        }
        for (WifiScanListener listener : listeners) {
            listener.apply(wifiScanEvent);
        }
    }
}
