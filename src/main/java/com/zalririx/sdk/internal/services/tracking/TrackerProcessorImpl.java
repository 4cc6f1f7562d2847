/*
 * Drives one tracker's session: depending on the stored tracker state it wires sensor listeners,
 * scanners, heartbeat, checkout-warning and out-of-community monitors, and routes every event they
 * produce into the shared event buffer. The tracker record in TrackerData is the shared state. It
 * is read to decide what to start, mutated on checkout and close, and persisted through the
 * registry, with the data listener notified after each successful write. A broadcast receiver
 * registered in start() reacts to publishing results. When late flushing finishes it runs the
 * completion callback, unregisters itself and removes the tracker from storage. Typical order:
 * addCommand, then start, then checkout or requestClose, which end in a close event.
 */
package com.zalririx.sdk.internal.services.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.zalririx.sdk.core.ApiException2;
import com.zalririx.sdk.http.api.CommunityApi;
import com.zalririx.sdk.storage.TrackerRegistry;
import com.zalririx.sdk.auth.Action;
import com.zalririx.sdk.auth.Callback2;
import com.zalririx.sdk.activity.monitor.ActivityEventListener;
import com.zalririx.sdk.activity.monitor.CheckoutWarningScheduler;
import com.zalririx.sdk.activity.monitor.RawMotionListener;
import com.zalririx.sdk.beacon.scan.BeaconListener;
import com.zalririx.sdk.beacon.scan.BeaconMonitor;
import com.zalririx.sdk.clock.ClockInfoMonitor;
import com.zalririx.sdk.community.monitor.AreaProvider;
import com.zalririx.sdk.community.monitor.CachedAreaProvider;
import com.zalririx.sdk.community.monitor.OutOfCommunityBroadcaster;
import com.zalririx.sdk.community.monitor.OutOfCommunityMonitor;
import com.zalririx.sdk.community.monitor.OutOfCommunityMonitorImpl;
import com.zalririx.sdk.community.monitor.geometry.Area;
import com.zalririx.sdk.connectivity.ClockInfoEventHandler;
import com.zalririx.sdk.connectivity.ConnectivityEventHandler;
import com.zalririx.sdk.heartbeat.HeartbeatManager;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.core.tracking.sensor.SensorType;
import com.zalririx.sdk.core.tracking.sensor.SensorManager2;
import com.zalririx.sdk.location.position.PositionProvider;
import com.zalririx.sdk.location.position.PositionProviderController;
import com.zalririx.sdk.wifi.WifiScanController;
import com.zalririx.sdk.wifi.WifiScanListener;
import com.zalririx.sdk.api.domains.Duration;
import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.services.CheckoutWarningListener;
import com.zalririx.sdk.api.services.OutOfCommunityListener;
import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.api.services.tracking.domain.TrackerState;
import com.zalririx.sdk.internal.domains.BeaconScanEvent;
import com.zalririx.sdk.internal.domains.ConnectivityEvent;
import com.zalririx.sdk.internal.domains.DataEvent;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.PositioningAccuracyLevel;
import com.zalririx.sdk.internal.domains.TrackerWarning;
import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.events.ActivityEvent;
import com.zalririx.sdk.internal.domains.events.CheckoutEvent;
import com.zalririx.sdk.internal.domains.events.CheckoutReason;
import com.zalririx.sdk.internal.domains.events.ClockInfoEvent;
import com.zalririx.sdk.internal.domains.events.CloseEvent;
import com.zalririx.sdk.internal.domains.events.HeartbeatEvent;
import com.zalririx.sdk.internal.domains.events.LifeCycleEvent;
import com.zalririx.sdk.internal.domains.events.PositionEvent;
import com.zalririx.sdk.internal.domains.events.PowerEvent;
import com.zalririx.sdk.internal.domains.events.RawMotionEvent;
import com.zalririx.sdk.internal.domains.events.SyncFailureEvent;
import com.zalririx.sdk.internal.domains.events.TrackingEvent;
import com.zalririx.sdk.internal.domains.events.WarningEvent;
import com.zalririx.sdk.internal.domains.events.WifiScanEvent;
import com.zalririx.sdk.internal.domains.trackerclientoptions.CheckoutWarningIgnoredTrackerClientOption;
import com.zalririx.sdk.internal.services.device.DataEventListener;
import com.zalririx.sdk.internal.services.device.LifeCycleListener;
import com.zalririx.sdk.internal.services.device.LifeCycleMonitor;
import com.zalririx.sdk.internal.services.device.PowerEventListener;
import com.zalririx.sdk.internal.services.device.PowerMonitor;
import com.zalririx.sdk.internal.services.tracking.flushing.EventBroadcaster;
import com.zalririx.sdk.internal.services.tracking.broadcast.BroadcastRegistrar;
import com.zalririx.sdk.internal.services.tracking.model.BeaconScanning;
import com.zalririx.sdk.internal.services.tracking.model.TrackerData;
import com.zalririx.sdk.internal.services.tracking.listeners.TrackerDataListener;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Starts and stops the tracking monitors of a tracker and forwards their events to the
 * {@link TrackingEventBuffer}.
 */
public final class TrackerProcessorImpl implements TrackingSession, TrackingListener {

    /**
     * Shared by the nested static tracker classes as well, so their log lines carry the outer
     * class name.
     */
    private static final String logTag = TrackerProcessorImpl.class.getSimpleName();

    /**
     * Source of the tracker-time stamps: getTracker() supplies the time for new events and for the
     * closed and closing timestamps.
     */
    private final com.zalririx.sdk.tracking.TrackingSession serverClock;
    private final LogWriter logService;
    private final SensorManager2 trackingMonitors;
    private final CheckoutWarningScheduler checkoutWarningMonitor;
    private final HeartbeatManager heartbeatMonitor;
    private final TrackerRegistry trackerSqliteAdapter;
    private final TrackingEventBuffer trackingEventBuffer;
    /**
     * Mutable tracker record shared with the receiver and the listeners; its state decides which
     * monitors start and whether heartbeats are still accepted.
     */
    private final TrackerData trackerData;
    private final LocationOutdatedWarningTimer locationOutdatedBroadcast;
    private final TrackerDataListener trackerListener;
    private BroadcastRegistrar flushingEventBroadcast;
    private final OutOfCommunityBroadcaster communityExitListener;

    private final CommunityApi communityHttpAdapter;
    /**
     * Receiver for the publishing broadcasts; registered in start() and unregistered by itself
     * once late flushing completes.
     */
    private BroadcastReceiver eventReceiver;
    /**
     * Set by addCommand; run once late flushing reports done or failed, or straight away in
     * start() when the tracker is neither tracking nor checking out and no close event is pending.
     */
    private Action completionCallback;
    private OutOfCommunityMonitor outOfCommunityMonitor;
    private final AreaProvider communityRepository;
    private ConnectivityEventHandler connectivityListener;
    private WifiScanListener wifiScanListener;
    private BeaconListener beaconScanListener;
    private LifeCycleListener lifeCycleListener;
    private com.zalririx.sdk.internal.services.device.DataEventListener idleListener;
    private ClockInfoEventHandler clockInfoListener;
    /**
     * Each listener field below stays null until startCommonTracking creates it, and stopTracking
     * resets it to null, which allows a later start to build fresh instances.
     */
    private ActivityTracker activityTracker;
    private PositionTracker positionTracker;
    private PowerEventListener powerTracker;
    private RawMotionTracker rawMotionTracker;
    private CheckoutWarningListener checkoutWarningListener;
    private OutOfCommunityListener outOfCommunityListener;
    private BeaconMonitor beaconScanMonitor;
    /**
     * Non-null only while checkout-position tracking runs; the null check in startTailoredCheckout
     * keeps a second listener from being added.
     */
    private CloseStrategyPositionListener tailoredCheckout;
    /**
     * Computed once in the constructor, so the same value decides both the start and the stop of
     * out-of-community monitoring for this instance's whole lifetime.
     */
    private final boolean hasCommunityExtent;

    public TrackerProcessorImpl(
            com.zalririx.sdk.tracking.TrackingSession serverClock,
            LogWriter logService,
            SensorManager2 trackingMonitors,
            CheckoutWarningScheduler checkoutWarningMonitor,
            HeartbeatManager heartbeatMonitor,
            TrackerRegistry trackerSqliteAdapter,
            TrackingEventBuffer trackingEventBuffer,
            TrackerData trackerData,
            Handler mainLoopHandler,
            LocationOutdatedWarningTimer locationOutdatedBroadcast,
            TrackerDataListener trackerListener,
            BroadcastRegistrar flushingEventBroadcast,
            OutOfCommunityBroadcaster communityExitListener,
            CommunityApi communityHttpAdapter,
            Context context
    ) {
        this.serverClock = serverClock;
        this.logService = logService;
        this.trackingMonitors = trackingMonitors;
        this.checkoutWarningMonitor = checkoutWarningMonitor;
        this.heartbeatMonitor = heartbeatMonitor;
        this.trackerSqliteAdapter = trackerSqliteAdapter;
        this.trackingEventBuffer = trackingEventBuffer;
        this.trackerData = trackerData;
        this.locationOutdatedBroadcast = locationOutdatedBroadcast;
        this.trackerListener = trackerListener;
        this.flushingEventBroadcast = flushingEventBroadcast;
        this.communityExitListener = communityExitListener;
        this.communityHttpAdapter = communityHttpAdapter;
        // Handles the results of event publishing; only the broadcast action string matters, and
        // an intent with no or unknown action is only logged.
        this.eventReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    logService.log(Log.create(Log.Level.debug, logTag, "onReceive() action=" + action));
                    // The close event has been sent, so the closed time is stamped on the tracker
                    // record.
                    if ("com.zalririx.sdk.events.PUBLISHING_EVENT_CLOSED_SENT".equals(action)) {
                        handleEventBufferStopped();
                    } else if ("com.zalririx.sdk.events.PUBLISHING_EVENT_FLUSHING_EVENTS_FAILED".equals(action)) {
                        // A failed flush becomes a sync-failure event in the buffer, so the
                        // failure itself is recorded.
                        trackingEventBuffer.addEvent(new SyncFailureEvent(serverClock.getTracker()));
                    } else if ("com.zalririx.sdk.events.PUBLISHING_EVENT_TRACKER_NOT_ACTIVE".equals(action)) {
                        // The backend reports the tracker is no longer active: stop all monitors,
                        // stamp the closed time, then report the error code to the data listener.
                        // A missing extra yields code 0.
                        stopTracking();
                        handleEventBufferStopped();
                        if (trackerListener != null) {
                            final int trackerErrorCode = intent.getIntExtra("com.zalririx.sdk.extras.TRACKER_ERROR_CODE", 0);
                            trackerListener.onError(
                                    getTrackerData(),
                                    new ApiException2(trackerErrorCode, "Tracker error code: " + trackerErrorCode)
                            );
                        }
                    } else if ("com.zalririx.sdk.events.PUBLISHING_LATE_EVENT_FLUSHING_EVENTS_DONE".equals(action) ||
                            "com.zalririx.sdk.events.PUBLISHING_LATE_EVENT_FLUSHING_EVENTS_FAILED".equals(action)) {
                        // Done and failed late flushes are handled the same way, since either way
                        // nothing more will be published for this tracker.
                        handleLateFlushingDone();
                    }
                }
            }

            private void handleEventBufferStopped() {
                logService.log(Log.create(Log.Level.debug, logTag, "eventBufferStopped trackerId=" + trackerData.getTrackerId()));
                // Uses the current tracker time at receipt, not a time carried in the intent.
                trackerData.setClosedAt(serverClock.getTracker().time);
            }

            // Final teardown: notify the listener, run the completion callback, unregister this
            // receiver and delete the tracker from storage. This runs once per late-flush
            // broadcast, and repeat calls are not guarded against.
            private void handleLateFlushingDone() {
                logService.log(Log.create(Log.Level.debug, logTag, "flushingLateEventsDone trackerId=" + trackerData.getTrackerId()));
                if (null != trackerListener) {
                    trackerListener.onUpdate(trackerData);
                }
                if (completionCallback != null) {
                    completionCallback.perform();
                }
                flushingEventBroadcast.unregister(this);
                trackerSqliteAdapter.remove(trackerData);
            }
        };
        // Must be assigned before computeHasCommunityExtent runs, because that method falls back
        // to this repository when the server returns no community.
        this.communityRepository = new CachedAreaProvider(communityHttpAdapter, logService, context);
        // A synchronous community lookup done during construction; the result fixes
        // hasCommunityExtent for this instance.
        this.hasCommunityExtent = computeHasCommunityExtent();
    }

    public BroadcastRegistrar getFlushingEventBroadcast() {
        return  flushingEventBroadcast;
    }

    public PositionTracker getPositionTracker() {
        return positionTracker;
    }

    private void notifyTrackerChanged() {
        logService.log(Log.create(Log.Level.debug, logTag, "setTrackerAndNotify"));
        // Insert returns a negative value on failure, so listeners hear of a change only when the
        // record was actually written; a failed write is silent here.
        if (trackerSqliteAdapter.insert(getTrackerData()) > -1) {
            if (trackerListener != null) {
                trackerListener.onUpdate(getTrackerData());
            }
        }
    }

    /**
     * True only when beacon scanning is configured with at least one UUID. For example, a config
     * with an empty UUID list gives false, so beacon scanning is neither started nor stopped.
     */
    private boolean hasTrackedSegments() {
        BeaconScanning beaconScan = trackerData.getBeaconScanning();
        // Each part of the check guards the next, so a missing config or a null UUID list both
        // give false without an exception.
        return beaconScan != null && beaconScan.getUuids() != null && !beaconScan.getUuids().isEmpty();
    }

    /**
     * Returns true only when the client options exist and none is a checkout-warning-ignore
     * option. For example, options [A, ignore] give one match and false; options [A] give true. A
     * null option list also gives false, so no warning monitor starts.
     */
    private boolean hasNoCheckoutWarningIgnore() {
        Iterable<?> options = trackerData.getClientOptions();
        if (null != options) {
            Collection<Object> checkoutWarningOptions = new ArrayList<>();
            for (Object option: options) {
                if (option instanceof CheckoutWarningIgnoredTrackerClientOption) {
                    checkoutWarningOptions.add(option);
                }
            }
            // Only the count matters; the collected options are not used further.
            return checkoutWarningOptions.size() == 0;
        }
        return false;
    }

    private void startCheckoutWarningMonitor() {
        // The listener doubles as a started flag, so repeated calls do not restart the scheduler;
        // stopCheckoutWarningMonitor clears it again.
        if (checkoutWarningListener == null) {
            logService.log(Log.create(Log.Level.debug, logTag, "startCheckoutWarningMonitor"));
            checkoutWarningListener = new CheckoutWarningListener() {
                @Override
                public void onCheckoutWarning() {
                    // The warning reaches the app first, then is recorded as a WarningEvent
                    // stamped with the current tracker time.
                    if (trackerListener != null) {
                        trackerListener.onWarning(TrackerWarning.CHECKOUT_WARNING);
                    }

                    trackingEventBuffer.addEvent(new WarningEvent(serverClock.getTracker()));
                }
            };
            // The interval comes from the tracker record, so it is read again on each start.
            checkoutWarningMonitor.start(trackerData.getCheckoutWarningInterval(), checkoutWarningListener);
        }
    }

    private void startTailoredCheckout() {
        // Runs only in CHECKOUT state and only once. Any other state, or an existing listener,
        // leads to the error log in the else branch.
        if (tailoredCheckout == null && trackerData.getState() == TrackerState.CHECKOUT) {
            logService.log(Log.create(Log.Level.debug, logTag, "startTailoredCheckout"));
            final Instant checkedoutTServerAt =  trackerData.getCheckedOutAt();
            // Without a checked-out time no new CloseStrategyPositionListener is built, yet
            // startListening below is still called with the current field value.
            if (checkedoutTServerAt != null) {
                tailoredCheckout = new CloseStrategyPositionListener(this,
                        checkedoutTServerAt,
                        trackerData.getCloseStrategy(),
                        serverClock);
            }
            // The listener is registered on the position sensor; when it decides the checkout
            // position is good enough it calls back requestClose on this object.
            trackingMonitors.startListening(SensorType.position, tailoredCheckout);
        } else {
            logService.log(Log.create(Log.Level.error, logTag,
                    "startTailoredCheckout Not in CHECKOUT state when tailored checkout should start"
            ));
        }
    }

    private void startWifiScanMonitor() {
        // The scanner is looked up by sensor type; a missing scanner leaves the interval and
        // registration steps skipped.
        final WifiScanController wifiScanMonitor = (WifiScanController) trackingMonitors.get(SensorType.wifiScan, WifiScanController.class);
        Duration wifiScanInterval = trackerData.getWifiScanInterval();
        // A zero or negative interval disables WiFi scanning entirely. For example, 0 ms logs and
        // returns before anything touches the scanner.
        if (wifiScanInterval.toMillis() <= 0) {
            logService.log(Log.create(Log.Level.info, logTag, "wifiScanInterval client option is non-positive. Not starting WiFi Monitor."));
            return;
        }
        if (wifiScanMonitor != null) {
            wifiScanMonitor.setScanInterval(wifiScanInterval);
        }
        // The scan listener is registered straight on the scanner instead of through
        // startListening, so stopTracking's stopListening list is what detaches it.
        if (wifiScanListener != null && wifiScanMonitor != null) {
            wifiScanMonitor.register(wifiScanListener);
        }
    }

    /**
     * Called only when tracked segments exist, mirroring the start condition in
     * startCommonTracking.
     */
    private void stopBeaconScanMonitor() {
        logService.log(Log.create(Log.Level.debug, logTag, "stopBeaconScanMonitor"));
        if (beaconScanListener != null && beaconScanMonitor != null) {
            beaconScanMonitor.unregister(beaconScanListener);
        }
        // Cleared even if the monitor was never found, so the next startCommonTracking creates a
        // new listener.
        beaconScanListener = null;
    }

    private void stopCheckoutWarningMonitor() {
        logService.log(Log.create(Log.Level.debug, logTag, "stopCheckoutWarningMonitor"));
        // Stops the scheduler unconditionally and clears the listener so a later start may create
        // it again.
        checkoutWarningMonitor.stop();
        checkoutWarningListener = null;
    }

    private void stopOutOfCommunityMonitor() {
        logService.log(Log.create(Log.Level.debug, logTag, "stopOutOfCommunityMonitor"));
        if (outOfCommunityMonitor != null) {
            outOfCommunityMonitor.stop();
        }
        if (null != communityRepository) {
            // Also removes the cached area for this community from the repository, not only the
            // running monitor.
            communityRepository.deleteArea(trackerData.getCommunityId());
        }
        outOfCommunityListener = null;
    }

    private void stopHighAccuracyPositionTracking() {
        // Only acts when checkout-position tracking is running, so calling it twice is harmless.
        if (tailoredCheckout != null) {
            logService.log(Log.create(Log.Level.debug, logTag, "stopPositionTrackingHighAccuracy"));
            trackingMonitors.stopListening(SensorType.position, tailoredCheckout);
            tailoredCheckout = null;
        }
    }




    /**
     * Starts the heartbeat monitor if the heartbeat interval is positive.
     */
    public void startHeartbeatMonitor() {
        // The interval is re-read from the tracker on each call; a non-positive value only logs.
        logService.log(Log.create(Log.Level.debug, logTag, "startHeartbeatMonitor"));
        final Duration heartbeatDuration = trackerData.getHeartbeatInterval();
        if (heartbeatDuration.toMillis() <= 0) {
            logService.log(Log.create(Log.Level.debug, logTag, "startHeartbeatMonitor will not be started (heartbeatScanInterval=" + heartbeatDuration.toMillis()+")"));
            return;
        }
        heartbeatMonitor.start(heartbeatDuration,
            new Callback2<HeartbeatEvent>() {
                @Override
                public void accept(HeartbeatEvent heartbeatEvent) {
                    logService.log(Log.create(Log.Level.debug, logTag, "startHeartbeatMonitor trackerData.getState()=" + trackerData.getState()));
                    // Heartbeats are recorded while the tracker is open. The first heartbeat seen
                    // after the state reaches CLOSED stops the monitor instead of being recorded.
                    if (TrackerState.CLOSED != trackerData.getState()) {
                        // Goes through addEvent, which repeats the CLOSED check before buffering.
                        addEvent(heartbeatEvent);
                    } else {
                        heartbeatMonitor.stop();
                    }
                }
            }
        );
    }

    /**
     * Detaches every tracking listener and stops the scheduled monitors; the sub-steps tolerate
     * null fields, so a second call in a row finds little left to do.
     */
    public void stopTracking() {
        // stop listening to monitors
        logService.log(Log.create(Log.Level.debug, logTag, "stopTracking"));
        // Detaches all listeners in one call, including ones that may be null, such as
        // positionTracker during checkout; the fields are cleared only afterwards.
        trackingMonitors.stopListening(activityTracker, connectivityListener, positionTracker,
                powerTracker, wifiScanListener, lifeCycleListener, clockInfoListener, rawMotionTracker);
        if (activityTracker != null) {
            logService.log(Log.create(Log.Level.debug, logTag, "stopActivityTracking"));
            activityTracker = null;
        }
        if (connectivityListener != null) {
            logService.log(Log.create(Log.Level.debug, logTag, "stopConnectivityMonitor"));
            connectivityListener = null;
        }
        if (positionTracker != null) {
            logService.log(Log.create(Log.Level.debug, logTag, "stopPositionTracking"));
            positionTracker = null;
        }
        if (powerTracker != null) {
            logService.log(Log.create(Log.Level.debug, logTag, "stopPowerTracking"));
            powerTracker = null;
        }
        if (wifiScanListener != null) {
            logService.log(Log.create(Log.Level.debug, logTag, "stopWifiScanTracking"));
            wifiScanListener = null;
        }
        if (lifeCycleListener != null) {
            logService.log(Log.create(Log.Level.debug, logTag, "stopLifecycleTracking"));
            lifeCycleListener = null;
        }
        if (clockInfoListener != null) {
            logService.log(Log.create(Log.Level.debug, logTag, "stopClockInfoTracking"));
            clockInfoListener = null;
        }

        if (null != rawMotionTracker) {
            logService.log(Log.create(Log.Level.debug, logTag, "stopRawMotionTracking"));
            rawMotionTracker = null;
        }

        // The checkout-warning scheduler is stopped on every call, whether or not it was started.
        stopCheckoutWarningMonitor();

        // Same flag as at start, so the monitor is stopped only where it may have been started.
        if (hasCommunityExtent) {
            stopOutOfCommunityMonitor();
        }

        // Only stop the BeaconScan monitor if there were segments
        if (hasTrackedSegments()) {
            stopBeaconScanMonitor();
        }

        // The heartbeat and the location-outdated timer are stopped last, after all listeners are
        // detached.
        heartbeatMonitor.stop();
        locationOutdatedBroadcast.cancel();
    }

    /**
     * Checkout tracking begins with the checkout-position listener, then the common monitors;
     * unlike resumeTracking, no checkout warning is started.
     */
    private void startCheckingOut(StartType launchType) {
        logService.log(Log.create(Log.Level.debug, logTag, "startCheckingOut"));
        startTailoredCheckout();
        startCommonTracking(launchType);
    }

    /**
     * Used in TRACKING state: common monitors plus the checkout warning, unless an ignore option
     * is present or the options are null.
     */
    public void resumeTracking(@NonNull StartType launchType) {
        startCommonTracking(launchType);
        if (hasNoCheckoutWarningIgnore()) {
            startCheckoutWarningMonitor();
        }
    }

    @Override
    public TrackerData getTrackerData() {
        return trackerData;
    }

    /**
     * The lifecycle and power monitors are looked up by sensor type and class on each call; either
     * may come back null.
     */
    private LifeCycleMonitor getLifeCycleMonitor() {
        return (LifeCycleMonitor) trackingMonitors.get(SensorType.lifeCycle, LifeCycleMonitor.class);
    }

    private PowerMonitor getPowerMonitor() {
        return (PowerMonitor) trackingMonitors.get(SensorType.power, PowerMonitor.class);
    }

    private void initAndStartOutOfCommunityMonitor() {
        logService.log(Log.create(Log.Level.info, logTag, "initAndStartOutOfCommunityMonitor"));
        // Without a repository or a stored area for the community, monitoring cannot start and
        // only an error is logged.
        final Area area = communityRepository != null ? communityRepository.getArea(trackerData.getCommunityId()) : null;
        if (area == null) {
            logService.log(
                    Log.create(
                            Log.Level.error, logTag,
                            "initAndStartOutOfCommunityMonitor could not get a valid area from repository"
                    )
            );
            return;
        }
        // The monitor gets the position controller from the sensor manager plus the community area
        // it checks positions against.
        outOfCommunityMonitor =
                new OutOfCommunityMonitorImpl(
                        (PositionProviderController) trackingMonitors.get(SensorType.position, PositionProviderController.class),
                        logService,
                        area
                );
        // Leaving the community is only broadcast, and only when an out-of-community broadcaster
        // was supplied.
        outOfCommunityListener = new OutOfCommunityListener() {
            @Override
            public void onOutOfCommunity() {
                // Broadcast the out-of-community event
                if (communityExitListener != null) {
                    communityExitListener.broadcastOutOfCommunity();
                }
            }
        };
        outOfCommunityMonitor.start(outOfCommunityListener);
    }

    /**
     * Closing path shared by both checkout overloads and clearCheckoutReason: stop all monitoring,
     * then queue the close event and persist the tracker.
     */
    private void sendCloseEvent() {
        logService.log(Log.create(Log.Level.debug, logTag, "sendCloseEvent"));
        stopTracking();
        CloseEvent close = new CloseEvent(
                TrackingEventSource.APP,
                serverClock.getTracker()
        );
        // closingAt is set to the close event's own timestamp, overwriting any earlier value.
        trackerData.setClosingAt(close.getTimestamp());
        // The close event goes through the dedicated addCloseEvent call instead of addEvent, so it
        // is accepted whatever the tracker state.
        trackingEventBuffer.addCloseEvent(close);
        notifyTrackerChanged();
    }

    /**
     * HIGH only while the app is in the foreground; background, or a missing lifecycle monitor,
     * yields BALANCED.
     */
    private PositioningAccuracyLevel getPositioningAccuracyLevel() {
        LifeCycleMonitor lifeCycleMonitor = getLifeCycleMonitor();
        if (lifeCycleMonitor != null && lifeCycleMonitor.isInForeground()) {
            return PositioningAccuracyLevel.HIGH;
        }
        return PositioningAccuracyLevel.BALANCED;
    }

    @Override
    public void start(StartType launchType) {
        // The receiver is registered first, so publishing results that arrive while monitors are
        // starting are handled.
        flushingEventBroadcast.register(
                eventReceiver,
                EventBroadcaster.filters.createFilter()
        );
        TrackerState trackerState = trackerData.getState();
        logService.log(Log.create(Log.Level.debug, logTag, "startTracking trackerState: " + trackerState.name()));
        if (trackerState == TrackerState.TRACKING) {
            resumeTracking(launchType);
        } else if (trackerState == TrackerState.CHECKOUT) {
            startCheckingOut(launchType);
        } else if (!trackingEventBuffer.isCloseEventPending()) {
            if (completionCallback != null) {
                completionCallback.perform();
            }
        }
        // The listener always gets the current record, whatever branch ran.
        if (trackerListener != null) {
            trackerListener.onUpdate(getTrackerData());
        }
    }

    /**
     * Prefers the server's community: hasExtent() null counts as false. Only when the server
     * returns no community does it fall back to whether the repository holds an area.
     */
    private boolean computeHasCommunityExtent() {
        boolean hasCommunityExtent;
        com.zalririx.sdk.api.domains.Community community =
                communityHttpAdapter.getCommunitySync(trackerData.getCommunityId());
        if (null != community) {
            hasCommunityExtent = community.hasExtent() != null ? community.hasExtent() : false;
        } else {
            hasCommunityExtent = communityRepository != null ? communityRepository.hasArea(trackerData.getCommunityId()) : false;
        }
        return hasCommunityExtent;
    }

    /**
     * Called when the accuracy requirement of the checkout position is met.
     */
    @Override
    public void requestClose() {
        // Checkout-position tracking ends first, then the missing-location reason is cleared; if
        // that was the last open reason, the tracker closes.
        logService.log(Log.create(Log.Level.debug, logTag, "onAccuracyRequirementMet"));
        stopHighAccuracyPositionTracking();
        clearCheckoutReason(JourneyTracking.CheckingOutReason.NO_CHECKOUT_LOCATION);
    }

    @Override
    public void checkout(boolean automatedCheckout, @NonNull CheckoutReason reason) {
        logService.log(Log.create(Log.Level.debug, logTag, "checkOut"));
        stopTracking();
        TrackingEvent checkoutEvent =
            new CheckoutEvent(
                serverClock.getTracker(),
                automatedCheckout,
                reason,
                TrackingEventSource.USER
            );
        // The checkout event goes into the buffer before tracking restarts, so it precedes any
        // checkout-phase events.
        trackingEventBuffer.addEvent(checkoutEvent);
        trackerData.setCheckedOutAt(checkoutEvent.getTimestamp());
        notifyTrackerChanged();
        // startTailoredCheckout inside this call requires the tracker record to report CHECKOUT at
        // this moment; otherwise it only logs an error.
        startCheckingOut(StartType.CONTINUED);
    }

    @Override
    public void checkout(@NonNull CheckoutReason checkoutReason) {
        logService.log(Log.create(Log.Level.debug, logTag, "close"));
        stopTracking();
        CheckoutEvent checkout = new CheckoutEvent(
                serverClock.getTracker(),
                false,
                checkoutReason,
                TrackingEventSource.APP
        );

        trackingEventBuffer.addEvent(checkout);

        // closingAt is only filled when still unset; sendCloseEvent below sets it again from the
        // close event's timestamp.
        if (trackerData.getClosingAt() == null) {
            trackerData.setClosingAt(serverClock.getTracker().time);
        }
        notifyTrackerChanged();
        // sendCloseEvent calls stopTracking again; the listener fields are already null by then.
        sendCloseEvent();
    }

    /**
     * The monitor field is set from the lookup even if it comes back null, which makes
     * stopBeaconScanMonitor skip the unregister.
     */
    private void startBeaconScan(BeaconScanning beaconScan) {
        // Start scanning for beacons.
        beaconScanMonitor = (BeaconMonitor) trackingMonitors.get(SensorType.beaconScan, BeaconMonitor.class);
        if (beaconScanMonitor != null) {
            // Monitoring starts for the configured UUIDs even when no listener exists yet; the
            // listener is attached only if present.
            beaconScanMonitor.startMonitoring(beaconScan.getUuids());
            if (beaconScanListener != null) {
                beaconScanMonitor.register(beaconScanListener);
            }
        }
    }

    /**
     * Removes one pending reason, persists, and closes once none remain. For example, with reasons
     * {NO_CHECKOUT_LOCATION} the removal leaves the set empty and sendCloseEvent runs; with a
     * second reason also present, closing waits.
     */
    public void clearCheckoutReason(@NonNull JourneyTracking.CheckingOutReason checkingOutReason) {
        logService.log(Log.create(Log.Level.debug, logTag, "clearCheckoutReason"));
        // Removing an absent reason is a no-op, yet the record is still persisted and, if the set
        // is already empty, the tracker closes.
        trackerData.getCheckingOutReasons().remove(checkingOutReason);
        notifyTrackerChanged();
        if (trackerData.getCheckingOutReasons().isEmpty()) {
            sendCloseEvent();
        }
    }

    /**
     * Shared by TRACKING and CHECKOUT starts; each listener is created lazily, so a repeated call
     * reuses existing ones instead of duplicating them.
     */
    private void startCommonTracking(StartType launchType) {
        logService.log(Log.create(Log.Level.debug, logTag, "startCommonTracking"));


        // Start monitoring activity
        if (activityTracker == null) {
            logService.log(Log.create(Log.Level.debug, logTag, "startActivityTracking"));
            // Most trackers forward straight into the event buffer, bypassing addEvent's CLOSED
            // check.
            activityTracker = new ActivityTracker(trackingEventBuffer, logService);
        }

        // Start monitoring raw motion
        if (rawMotionTracker == null) {
            logService.log(Log.create(Log.Level.debug, logTag, "startRawMotionTracking"));
            rawMotionTracker = new RawMotionTracker(trackingEventBuffer);
        }

        // Start monitoring connectivity events
        if (connectivityListener == null) {
            logService.log(Log.create(Log.Level.debug, logTag, "startConnectivityMonitor"));
            connectivityListener = new ConnectivityEventHandler() {
                @Override
                public void apply(@NonNull ConnectivityEvent connectivityEvent) {
                    trackingEventBuffer.addEvent(connectivityEvent);
                }
            };
        }

        // Start monitoring GPS positions
        // startCommonTracking also runs in CHECKOUT state, so position tracking
        // only starts while the tracker is in TRACKING state.
        if (trackerData.getState() == TrackerState.TRACKING && positionTracker == null) {
            logService.log(Log.create(Log.Level.debug, logTag, "startPositionTracking"));
            // Each position also reschedules the location-outdated timer passed in here.
            positionTracker = new PositionTracker(trackingEventBuffer, locationOutdatedBroadcast);
        }

        // Start monitoring power events
        if (powerTracker == null) {
            logService.log(Log.create(Log.Level.debug, logTag, "startPowerTracking"));
            powerTracker = new PowerTracker(trackingEventBuffer);
        }

        // Start monitoring WIFI scans
        if (wifiScanListener == null) {
            logService.log(Log.create(Log.Level.debug, logTag, "startWifiScanTracking"));
            wifiScanListener = new WifiScanListener() {
                @Override
                public void apply(@NonNull WifiScanEvent wifiScanEvent) {
                    trackingEventBuffer.addEvent(wifiScanEvent);
                }
            };
        }

        // Start monitoring life cycle events
        if (lifeCycleListener == null) {
            logService.log(Log.create(Log.Level.debug, logTag, "startLifecycleTracking"));
            // Besides recording the lifecycle event, a state change re-applies the positioning
            // accuracy to the active position tracker.
            lifeCycleListener = new LifeCycleListener() {
                @Override
                public void apply(@NonNull LifeCycleEvent event) {
                    trackingEventBuffer.addEvent(event);
                    // Apply the accuracy level of the current lifecycle state to the position tracker
                    final PositionProviderController positionProviderController = (PositionProviderController)
                            trackingMonitors.get(SensorType.position, PositionProviderController.class);
                    // Only while tracking with a live position tracker and controller. The tracker
                    // is unregistered, updated, then registered again, so registration always
                    // happens with the new level.
                    if (positionProviderController != null && positionTracker != null && trackerData.getState() == TrackerState.TRACKING) {
                        positionProviderController.unregister(positionTracker);
                        positionTracker.setAccuracyLevel(getPositioningAccuracyLevel());
                        positionProviderController.register(positionTracker);
                    }
                }
            };
        }

        // Start monitoring Clock Info events
        if (clockInfoListener == null) {
            logService.log(Log.create(Log.Level.debug, logTag, "start ClockInfo Tracking"));
            clockInfoListener = new ClockInfoEventHandler() {
                @Override
                public void apply(@NonNull ClockInfoEvent clockInfoEvent) {
                    trackingEventBuffer.addEvent(clockInfoEvent);
                }
            };
        }

        // Start monitoring Beacon events
        if (beaconScanListener == null) {
            logService.log(Log.create(Log.Level.debug, logTag, "Starting Beacon Scanning"));
            beaconScanListener = new BeaconListener() {
                @Override
                public void apply(@NonNull BeaconScanEvent beaconScanEvent) {
                    trackingEventBuffer.addEvent((beaconScanEvent));
                }
            };
        }

        if (idleListener == null) {
            logService.log(Log.create(Log.Level.debug, logTag, "Starting Tracking Idle listener"));
            // Each data event first makes sure the power monitor is started, then records the
            // event.
            idleListener = new DataEventListener() {
                @Override
                public void apply(@NonNull DataEvent dataEvent) {
                    final PowerMonitor powerMonitor = getPowerMonitor();
                    if (powerMonitor != null) {
                        powerMonitor.start();
                    }
                    trackingEventBuffer.addEvent(dataEvent);
                }
            };
        }

        // The WiFi scan, beacon and raw motion listeners are not in this list; they are attached
        // separately below, each under its own condition.
        trackingMonitors.startListening(
                lifeCycleListener,
                activityTracker,
                connectivityListener,
                positionTracker,
                powerTracker,
                clockInfoListener,
                idleListener
        );

        startWifiScanMonitor();
        // Beacon scanning is attached only when UUIDs are configured; the null check repeats the
        // one inside hasTrackedSegments.
        if (hasTrackedSegments()) {
            BeaconScanning beaconScan = trackerData.getBeaconScanning();
            if (null != beaconScan) {
                startBeaconScan(beaconScan);
            }
        }

        // Start out of community monitoring
        if (hasCommunityExtent) {
            initAndStartOutOfCommunityMonitor();
        }

        // Raw motion is registered under the activity sensor type and only when the tracker
        // enables it; the listener object itself was created regardless.
        if (trackerData.isRawMotionTrackingEnabled()) {
            trackingMonitors.startListening(SensorType.activity, rawMotionTracker);
        }
        startHeartbeatMonitor();

        // On resume, announce the STARTED lifecycle state
        final LifeCycleMonitor lifeCycleMonitor = getLifeCycleMonitor();
        // On a resume the lifecycle monitor re-announces STARTED, which also runs the accuracy
        // re-registration in the lifecycle listener.
        if (launchType == StartType.RESUMED && lifeCycleMonitor != null) {
            lifeCycleMonitor.dispatchState(LifeCycleEvent.LifeCycleState.STARTED);
        }

        // On check-in, send the clock info event
        ClockInfoMonitor clockInfoMonitor = (ClockInfoMonitor) trackingMonitors.get(SensorType.clockInfo, ClockInfoMonitor.class);
        // Clock info is sent only on a fresh check-in, not on a resume or a continued start.
        if (launchType == StartType.CHECKED_IN && clockInfoMonitor != null) {
            clockInfoMonitor.dispatchClockInfo();
        }

        // Start monitoring the battery level
        final PowerMonitor powerMonitor = getPowerMonitor();
        // Started on every common start; the idle listener may start it again later.
        if (powerMonitor != null) {
            powerMonitor.start();
        }
    }

    @Override
    public void addCommand(Action onCompleteCall) {
        this.completionCallback = onCompleteCall;
    }

    @Override
    public void addEvent(TrackingEvent trackingEvent) {
        // Events offered after the tracker reaches CLOSED are dropped silently; the two handlers
        // below forward without this check.
        if (TrackerState.CLOSED == trackerData.getState()) {
            return;
        }
        trackingEventBuffer.addEvent(trackingEvent);
    }

    @Override
    public void onDataEvent(@NonNull DataEvent marker) {
        trackingEventBuffer.addEvent(marker);
    }

    @Override
    public void onPositionEvent(PositionEvent position) {
        trackingEventBuffer.addEvent(position);
    }


    /**
     * Forwards position events to the event buffer and holds the {@link PositioningAccuracyLevel}
     * to track with.
     */
    static public final class PositionTracker extends PositionProvider {

        @NonNull
        private TrackingEventBuffer trackingEventBuffer;

        private LocationOutdatedWarningTimer locationOutdatedBroadcast;

        private PositioningAccuracyLevel accuracyLevel;

        public PositionTracker(
                @NonNull TrackingEventBuffer trackingEventBuffer,
                @NonNull LocationOutdatedWarningTimer locationOutdatedBroadcast
        ) {
            this.trackingEventBuffer = trackingEventBuffer;
            this.locationOutdatedBroadcast = locationOutdatedBroadcast;
            this.accuracyLevel = PositioningAccuracyLevel.BALANCED;
        }

        @Override
        public PositioningAccuracyLevel getAccuracyLevel() {
            return accuracyLevel;
        }

        public void setAccuracyLevel(@NonNull PositioningAccuracyLevel accuracyLevel) {
            this.accuracyLevel = accuracyLevel;
        }

        @Override
        public void apply(@NonNull PositionEvent positionEvent) {
            trackingEventBuffer.addEvent(positionEvent);
            locationOutdatedBroadcast.schedule();
        }
    }

    /**
     * Forwards activity events to the event buffer and logs activity errors.
     */
    static public final class ActivityTracker extends ActivityEventListener {

        @NonNull
        private final TrackingEventBuffer trackingEventBuffer;

        @NonNull
        private final LogWriter logService;

        public ActivityTracker(
                @NonNull TrackingEventBuffer trackingEventBuffer,
                @NonNull LogWriter logService
        ) {
            this.trackingEventBuffer = trackingEventBuffer;
            this.logService = logService;
        }



        @Override
        public void apply(@NonNull ActivityEvent activityEvent) {
            trackingEventBuffer.addEvent(activityEvent);
        }

        @Override
        public void onError(@NonNull Exception exception) {
            logService.log(Log.create(
                    Log.Level.error, logTag, "UserActivityListener onError", exception
            ));
        }
    }

    /**
     * Handles RawMotion events and adds them to the event buffer
     */
    static public final class RawMotionTracker extends RawMotionListener {

        @NonNull
        private final TrackingEventBuffer trackingEventBuffer;

        public RawMotionTracker(@NonNull TrackingEventBuffer trackingEventBuffer) {
            this.trackingEventBuffer = trackingEventBuffer;
        }

        @Override
        public void apply(@NonNull RawMotionEvent rawMotionEvent) {
            trackingEventBuffer.addEvent(rawMotionEvent);
        }
    }

    /**
     * Forwards each power event straight into the buffer without any state check.
     */
    static public final class PowerTracker extends PowerEventListener {

        @NonNull
        private TrackingEventBuffer trackingEventBuffer;

        public PowerTracker(@NonNull TrackingEventBuffer trackingEventBuffer) {
            this.trackingEventBuffer = trackingEventBuffer;
        }

        @Override
        public void apply(@NonNull PowerEvent powerEvent) {
            trackingEventBuffer.addEvent(powerEvent);
        }
    }
}
