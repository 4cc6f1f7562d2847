/*
 * Holds the collaborators and mutable journey-tracking state that the listeners share: the
 * constructor fixes fourteen collaborators, while handlers, auth state, provider status and the
 * cached station info are set later and stay null until then, except status, which starts as
 * DISABLED. Listeners such as AuthListenerImpl and PositionListener read their collaborators from
 * here instead of receiving them separately. The two AtomicBoolean flags are returned by
 * reference, so every caller works on the same flag. Cached TimedStations expire 30 seconds after
 * their own date, measured against the wall clock, and getCachedInfo drops an expired entry before
 * returning.
 */
package com.zalririx.sdk.internal.services.tracking.journey;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.zalririx.sdk.api.domains.Duration;
import com.zalririx.sdk.api.services.authentication.AuthState;
import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.activity.monitor.TrackingIdleBroadcaster;
import com.zalririx.sdk.clock.ClockInfoMonitor;
import com.zalririx.sdk.compatibility.CompatibilityChecker;
import com.zalririx.sdk.connectivity.ClockInfoEventHandler;
import com.zalririx.sdk.connectivity.ConnectivityEventHandler;
import com.zalririx.sdk.connectivity.ConnectivityListener;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.location.position.PositionProviderController;
import com.zalririx.sdk.settings.broadcast.SettingsChangeBroadcaster;
import com.zalririx.sdk.stations.StationListener;
import com.zalririx.sdk.stations.StationProvider;
import com.zalririx.sdk.stations.TimedStations;
import com.zalririx.sdk.auth.Clock;
import com.zalririx.sdk.internal.domains.PositionProviderStatus;
import com.zalririx.sdk.internal.services.device.LifeCycleListener;
import com.zalririx.sdk.internal.services.device.LifeCycleMonitor;
import com.zalririx.sdk.internal.services.device.PowerMonitor;
import com.zalririx.sdk.internal.services.tracking.TrackerController;
import com.zalririx.sdk.internal.services.tracking.journey.listeners.PositionListener;
import com.zalririx.sdk.internal.services.tracking.journey.listeners.ServerTrackingSession;
import com.zalririx.sdk.internal.services.tracking.journey.listeners.TrackerEventHandler;
import com.zalririx.sdk.internal.services.tracking.journey.listeners.TrackingRouter;

import java.util.concurrent.atomic.AtomicBoolean;

public final class JourneyContext {
    @NonNull
    private static final Duration STALE_AFTER = Duration.ofMillis(30000);

    @NonNull
    private final Clock wallClock;

    @NonNull
    private final TrackerController tracker;

    @NonNull
    private final StationProvider stationProvider;

    @NonNull
    private final PositionProviderController positionMonitor;

    @NonNull
    private final ConnectivityListener connectivityMonitor;

    @NonNull
    private final LifeCycleMonitor lifeCycleMonitor;

    @NonNull
    private final PowerMonitor powerMonitor;

    @NonNull
    private final ClockInfoMonitor clockInfoMonitor;

    @NonNull
    private final CompatibilityChecker compatibilityChecker;

    @NonNull
    private final TrackingSession serverClock;

    @NonNull
    private final LogWriter logService;

    @NonNull
    private final Handler mainLoopHandler;

    @NonNull
    private final TrackingIdleBroadcaster trackingIdleBroadcast;

    @NonNull
    private final SettingsChangeBroadcaster settingChangeBroadcast;

    private PositionListener positionListener;

    /**
     * Handed out by getRetryPending; this class only stores the flag and never reads or changes
     * it.
     */
    @NonNull
    private final AtomicBoolean retryPending = new AtomicBoolean(false);

    /**
     * Handed out by getPositionRequested; like retryPending, it is only stored here and changed by
     * callers.
     */
    @NonNull
    private final AtomicBoolean positionRequested = new AtomicBoolean(false);

    private ServerTrackingSession serverTrackingSession;
    private StationListener positionProvider;
    private ConnectivityEventHandler compatibilityListener;
    private ClockInfoEventHandler connectivityStatus;
    private PositionProviderStatus status = PositionProviderStatus.DISABLED;
    private AuthState authState;
    private TrackingRouter trackingRouter;
    private TrackerEventHandler trackingDataCache;
    /**
     * Last station snapshot; read it through getCachedInfo so expired data is dropped rather than
     * returned.
     */
    private TimedStations cachedInfo;
    private JourneyTracking.Listener listener;
    private LifeCycleListener lifeCycleListener;

    public JourneyContext(@NonNull Clock wallClock,
                          @NonNull TrackerController tracker,
                          @NonNull StationProvider stationProvider,
                          @NonNull PositionProviderController positionMonitor,
                          @NonNull ConnectivityListener connectivityMonitor,
                          @NonNull LifeCycleMonitor lifeCycleMonitor,
                          @NonNull PowerMonitor powerMonitor,
                          @NonNull ClockInfoMonitor clockInfoMonitor,
                          @NonNull CompatibilityChecker compatibilityChecker,
                          @NonNull TrackingSession serverClock,
                          @NonNull LogWriter logService,
                          @NonNull Handler mainLoopHandler,
                          @NonNull TrackingIdleBroadcaster trackingIdleBroadcast,
                          @NonNull SettingsChangeBroadcaster settingChangeBroadcast) {
        this.wallClock = wallClock;
        this.tracker = tracker;
        this.stationProvider = stationProvider;
        this.positionMonitor = positionMonitor;
        this.connectivityMonitor = connectivityMonitor;
        this.lifeCycleMonitor = lifeCycleMonitor;
        this.powerMonitor = powerMonitor;
        this.clockInfoMonitor = clockInfoMonitor;
        this.compatibilityChecker = compatibilityChecker;
        this.serverClock = serverClock;
        this.logService = logService;
        this.mainLoopHandler = mainLoopHandler;
        this.trackingIdleBroadcast = trackingIdleBroadcast;
        this.settingChangeBroadcast = settingChangeBroadcast;
    }

    /**
     * True when nothing is cached or the snapshot's date is at least STALE_AFTER behind the wall
     * clock. Example: date 1,000,000 ms, now 1,029,999 gives 29,999 < 30,000, so it is fresh; at
     * now 1,030,000 the difference equals 30,000 and it is stale. A date ahead of the clock gives
     * a negative difference and counts as fresh.
     */
    private boolean isStale() {
        TimedStations info = this.cachedInfo;
        boolean isStale = true;
        if (info == null) {
            return true;
        }
        long toEpochMilli = this.wallClock.now().toEpochMilli();
        TimedStations info2 = this.cachedInfo;
        if (toEpochMilli - info2.getDate().toEpochMilli() < STALE_AFTER.toMillis()) {
            isStale = false;
        }
        return isStale;
    }


    @NonNull
    public final TrackingIdleBroadcaster getTrackingIdleBroadcast() {
        return this.trackingIdleBroadcast;
    }


    /**
     * Null until setTrackingDataCache stores a TrackerEventHandler.
     */
    public final TrackerEventHandler getTrackingDataCache() {
        return this.trackingDataCache;
    }


    /**
     * Accepts any ConnectivityEventHandler; the field stays null until this is called.
     */
    public final void setCompatibilityListener(ConnectivityEventHandler connectivityEventHandler) {
        this.compatibilityListener = connectivityEventHandler;
    }


    /**
     * Has a side effect: an expired entry is cleared from the field, so later calls return null
     * until setCachedInfo stores a new snapshot.
     */
    public final TimedStations getCachedInfo() {
        if (isStale()) {
            this.cachedInfo = null;
        }
        return this.cachedInfo;
    }


    /**
     * Null until set; AuthListenerImpl stores AUTHORIZED on sign-in and UNAUTHORIZED on sign-out.
     */
    public final AuthState getAuthState() {
        return this.authState;
    }


    public final ClockInfoEventHandler getConnectivityStatus() {
        return this.connectivityStatus;
    }


    @NonNull
    public final ClockInfoMonitor getClockInfoMonitor() {
        return this.clockInfoMonitor;
    }


    @NonNull
    public final CompatibilityChecker getCompatibilityChecker() {
        return this.compatibilityChecker;
    }


    public final ConnectivityEventHandler getCompatibilityListener() {
        return this.compatibilityListener;
    }


    @NonNull
    public final ConnectivityListener getConnectivityMonitor() {
        return this.connectivityMonitor;
    }


    /**
     * Null until setListener is called.
     */
    public final JourneyTracking.Listener getListener() {
        return this.listener;
    }


    public final LifeCycleListener getLifeCycleListener() {
        return this.lifeCycleListener;
    }


    @NonNull
    public final LifeCycleMonitor getLifeCycleMonitor() {
        return this.lifeCycleMonitor;
    }


    /**
     * Returns the same AtomicBoolean on every call, so a compareAndSet by one component is seen by
     * all others.
     */
    @NonNull
    public final AtomicBoolean getPositionRequested() {
        return this.positionRequested;
    }


    @NonNull
    public final AtomicBoolean getRetryPending() {
        // Same sharing rule as getPositionRequested: one flag instance for all callers.
        return this.retryPending;
    }


    @NonNull
    public final LogWriter getLogService() {
        return this.logService;
    }


    @NonNull
    public final Handler getMainLoopHandler() {
        return this.mainLoopHandler;
    }


    /**
     * Null until setPositionListener runs.
     */
    public final PositionListener getPositionListener() {
        return this.positionListener;
    }


    @NonNull
    public final PositionProviderController getPositionMonitor() {
        return this.positionMonitor;
    }


    public final TrackingRouter getTrackingRouter() {
        return this.trackingRouter;
    }


    @NonNull
    public final PowerMonitor getPowerMonitor() {
        return this.powerMonitor;
    }


    public final ServerTrackingSession getServerTrackingSession() {
        return this.serverTrackingSession;
    }


    @NonNull
    public final PositionProviderStatus getPositionProviderStatus() {
        return this.status;
    }


    @NonNull
    public final TrackingSession getServerClock() {
        return this.serverClock;
    }


    @NonNull
    public final SettingsChangeBroadcaster getSettingChangeBroadcast() {
        return this.settingChangeBroadcast;
    }


    /**
     * Returns the StationListener stored by setPositionProvider, or null before that call.
     */
    public final StationListener getPositionProvider() {
        return this.positionProvider;
    }


    @NonNull
    public final StationProvider getStationProvider() {
        return this.stationProvider;
    }


    @NonNull
    public final TrackerController getTracker() {
        return this.tracker;
    }


    public final void setServerTrackingSession(ServerTrackingSession serverTrackingSession) {
        this.serverTrackingSession = serverTrackingSession;
    }


    public final void setPositionProvider(StationListener stationListener) {
        this.positionProvider = stationListener;
    }


    public final void setTrackingDataCache(TrackerEventHandler trackerEventHandler) {
        this.trackingDataCache = trackerEventHandler;
    }


    public final void setTrackingRouter(TrackingRouter trackingRouter2) {
        this.trackingRouter = trackingRouter2;
    }


    public final void setAuthState(AuthState authState2) {
        this.authState = authState2;
    }


    public final void setListener(JourneyTracking.Listener listener2) {
        this.listener = listener2;
    }


    public final void setLifeCycleListener(LifeCycleListener lifeCycleListener2) {
        this.lifeCycleListener = lifeCycleListener2;
    }


    public final void setPositionProviderStatus(@NonNull PositionProviderStatus positionProviderStatus) {
        this.status = positionProviderStatus;
    }


    /**
     * The snapshot's own date, not the time of this call, drives expiry in isStale.
     */
    public final void setCachedInfo(TimedStations timedStations) {
        this.cachedInfo = timedStations;
    }


    /**
     * Same effect as setCachedInfo(null); getCachedInfo then returns null until a new snapshot is
     * stored.
     */
    public final void clearCachedInfo() {
        this.cachedInfo = null;
    }


    public final void setPositionListener(@NonNull PositionListener positionListener2) {
        this.positionListener = positionListener2;
    }
}
