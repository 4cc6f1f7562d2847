/*
 * Implements the public JourneyTracking API by building a JourneyContext and a JourneyStateManager
 * and wiring a set of listeners between them, the tracker, the compatibility checker and the
 * device monitors. The constructor creates every listener against the shared context and state
 * manager, then hands them back to the context and to the tracker so that events can be routed to
 * them. setStateListener() acts as the switch: it registers the connectivity, life-cycle and power
 * listeners with their monitors when a listener is set, and unregisters them when the listener is
 * cleared. checkIn() checks the cached stations and the station source before passing combined
 * parameters to the state manager, while checkOut() goes straight to the tracker.
 */
package com.zalririx.sdk.internal.services.tracking;

import android.os.Handler;

import com.zalririx.sdk.api.services.CheckoutWarningListener;
import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.api.services.tracking.domain.CheckInParams;
import com.zalririx.sdk.api.utils.LocationPermissionChecker;
import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.authentication.AuthListener2;
import com.zalririx.sdk.activity.monitor.TrackingIdleBroadcaster;
import com.zalririx.sdk.clock.ClockInfoMonitor;
import com.zalririx.sdk.compatibility.CompatibilityChecker;
import com.zalririx.sdk.connectivity.ConnectivityListener;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.location.position.PositionProviderController;
import com.zalririx.sdk.location.position.PositionStatusListener;
import com.zalririx.sdk.settings.broadcast.SettingsChangeBroadcaster;
import com.zalririx.sdk.stations.StationProvider;
import com.zalririx.sdk.stations.TimedStations;
import com.zalririx.sdk.auth.DefaultClock;
import com.zalririx.sdk.internal.domains.AbstractCheckInStationSource;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.services.device.LifeCycleMonitor;
import com.zalririx.sdk.internal.services.device.PowerMonitor;
import com.zalririx.sdk.internal.services.tracking.journey.JourneyContext;
import com.zalririx.sdk.internal.services.tracking.journey.listeners.AuthListenerImpl;
import com.zalririx.sdk.internal.services.tracking.journey.listeners.CompatibilityListenerImpl;
import com.zalririx.sdk.internal.services.tracking.journey.listeners.ConnectivityEventListener;
import com.zalririx.sdk.internal.services.tracking.journey.listeners.JourneyStationProviderListener;
import com.zalririx.sdk.internal.services.tracking.journey.listeners.LifeCycleListenerImpl;
import com.zalririx.sdk.internal.services.tracking.journey.listeners.PositionListener;
import com.zalririx.sdk.internal.services.tracking.journey.listeners.PositionMonitorStatusListenerImpl;
import com.zalririx.sdk.internal.services.tracking.journey.listeners.ServerTrackingSession;
import com.zalririx.sdk.internal.services.tracking.journey.listeners.TrackerEventHandler;
import com.zalririx.sdk.internal.services.tracking.journey.listeners.TrackingRouter;
import com.zalririx.sdk.internal.services.tracking.journey.state.JourneyStateManager;
import com.zalririx.sdk.internal.services.tracking.model.CheckInParamsWithPositions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class JourneyTrackingImpl implements JourneyTracking {
    /**
     * Log tag taken from the simple class name and used by every log call here.
     */
    private static final String logTag = JourneyTrackingImpl.class.getSimpleName();

    private final LogWriter logService;

    private JourneyStateManager journeyStateManager;
    /**
     * Last listener given to setStateListener(); whether it is null decides whether the monitors
     * stay registered.
     */
    private JourneyTracking.Listener stateListener;

    private final TrackerController tracker;

    private ConnectivityListener connectivityMonitor;

    private LifeCycleMonitor lifeCycleMonitor;
    private PowerMonitor powerMonitor;
    private final ClockInfoMonitor clockInfoMonitor;

    /**
     * These listener fields are kept because stopMonitors() must unregister the exact instances
     * that startMonitors() registered.
     */
    private final LifeCycleListenerImpl positionMonitorListener;
    private final TrackerEventHandler locationPermissionListener;
    private final AuthListenerImpl compatibilityListener;
    private final PositionMonitorStatusListenerImpl locationPermissionMonitor;
    private final ConnectivityEventListener connectivityListener;
    private final ServerTrackingSession powerListener;

    /**
     * Shared context passed to every listener; once the constructor has wired it, it also holds
     * references back to them.
     */
    private JourneyContext journeyTrackingManager;

    @Inject
    public JourneyTrackingImpl(TrackerController tracker,
                               StationProvider stationProvider,
                               PositionProviderController positionMonitor,
                               ConnectivityListener connectivityMonitor,
                               LifeCycleMonitor lifeCycleMonitor,
                               CompatibilityChecker compatibilityChecker,
                               TrackingSession serverClock,
                               PowerMonitor powerMonitor,
                               ClockInfoMonitor clockInfoMonitor,
                               LogWriter logService,
                               Handler mainLoopHandler,
                               TrackingIdleBroadcaster trackingIdleBroadcast,
                               SettingsChangeBroadcaster settingChangeBroadcast,
                               LocationPermissionChecker locationPermissionChecker) {

        this.tracker = tracker;
        this.connectivityMonitor = connectivityMonitor;
        this.lifeCycleMonitor = lifeCycleMonitor;
        this.powerMonitor = powerMonitor;
        this.clockInfoMonitor = clockInfoMonitor;
        this.logService = logService;
        // The context is built first because the state manager and every listener below take it as
        // a constructor argument.
        this.journeyTrackingManager = new JourneyContext(DefaultClock.INSTANCE,
                tracker,
                stationProvider,
                positionMonitor,
                connectivityMonitor,
                lifeCycleMonitor,
                powerMonitor,
                clockInfoMonitor,
                compatibilityChecker,
                serverClock,
                logService,
                mainLoopHandler,
                trackingIdleBroadcast,
                settingChangeBroadcast);

        // The state manager must exist before the listeners, since each of them receives it.
        journeyStateManager = new JourneyStateManager(journeyTrackingManager, logService, mainLoopHandler);
        positionMonitorListener = new LifeCycleListenerImpl(positionMonitor, journeyStateManager);

        // Kept only as a local variable: its one reference is handed to
        // compatibilityChecker.setListener() below.
        CompatibilityListenerImpl compatibilityCallback =
                new CompatibilityListenerImpl(journeyTrackingManager, journeyStateManager);

        PositionListener positionListener = new PositionListener(journeyTrackingManager, journeyStateManager);

        locationPermissionListener =
                new TrackerEventHandler(journeyTrackingManager, journeyStateManager, locationPermissionChecker);

        compatibilityListener = new AuthListenerImpl(journeyTrackingManager, journeyStateManager, compatibilityChecker);

        locationPermissionMonitor =
                new PositionMonitorStatusListenerImpl(journeyTrackingManager, journeyStateManager, locationPermissionChecker);

        JourneyStationProviderListener trackerClockListener =
                new JourneyStationProviderListener(journeyTrackingManager, journeyStateManager);
        connectivityListener = new ConnectivityEventListener(journeyTrackingManager, journeyStateManager, compatibilityChecker, logService);
        powerListener = new ServerTrackingSession(journeyTrackingManager);
        TrackingRouter trackingRouter = new TrackingRouter(journeyTrackingManager, journeyStateManager);

        // Hands the listeners to the context only after all of them are constructed, so each
        // setter receives a fully built object.
        journeyTrackingManager.setCompatibilityListener(connectivityListener);
        journeyTrackingManager.setPositionListener(positionListener);
        journeyTrackingManager.setServerTrackingSession(powerListener);
        journeyTrackingManager.setPositionProvider(trackerClockListener);
        journeyTrackingManager.setTrackingDataCache(locationPermissionListener);
        journeyTrackingManager.setTrackingRouter(trackingRouter);
        journeyTrackingManager.setLifeCycleListener(positionMonitorListener);

        // The same TrackerEventHandler serves as the tracker's listener, as the context's
        // data-cache entry and as the target of setCheckoutWarningListener().
        tracker.setListener(locationPermissionListener);

        compatibilityChecker.setListener(compatibilityCallback);

    }

    /**
     * Called from setStateListener() when a new non-null listener is set; registers the three
     * listener fields with their monitors.
     */
    private void startMonitors() {
        logService.log(Log.create(Log.Level.debug, logTag, "startMonitors"));
        connectivityMonitor.register(connectivityListener);
        lifeCycleMonitor.register(positionMonitorListener);
        powerMonitor.register(powerListener);
    }

    /**
     * Reverse of startMonitors(), called when the state listener is null; unregisters the same
     * three instances.
     */
    private void stopMonitors() {
        logService.log(Log.create(Log.Level.debug ,logTag, "stopMonitors"));
        connectivityMonitor.unregister(connectivityListener);
        lifeCycleMonitor.unregister(positionMonitorListener);
        powerMonitor.unregister(powerListener);
    }

    /**
     * Exposes the AuthListenerImpl instance through its AuthListener2 type.
     */
    public AuthListener2 getCompatibilityListener() {
        return compatibilityListener;
    }

    /**
     * Returns the manager created in the constructor; the field is assigned only there.
     */
    public JourneyStateManager getJourneyStateManager() {
        return journeyStateManager;
    }

    /**
     * Exposes the PositionMonitorStatusListenerImpl, which this class does not register with any
     * monitor itself.
     */
    public PositionStatusListener getLocationPermissionMonitor() {
        return locationPermissionMonitor;
    }

    /**
     * Each failed precondition logs a warning, asks the state manager for a not-ready state with a
     * reason and returns, instead of throwing.
     */
    @Override
    public void checkIn(CheckInParams params) throws IllegalStateException {
        final TimedStations cachedInfo = journeyTrackingManager.getCachedInfo();
        // A null cache is reported as LOADING_STATIONS, while an empty cache below is reported as
        // NO_NEARBY_STATION.
        if (cachedInfo == null) {
            logService.log(Log.create(Log.Level.warn, logTag, "checkIn() check in attempt with null stations"));
            journeyStateManager.requestNotReadyWithReasons(JourneyTracking.NotReadyReason.LOADING_STATIONS);
            return;
        }

        if (cachedInfo.isEmpty()) {
            logService.log(Log.create(Log.Level.warn, logTag, "checkIn() check in attempt with empty list of stations"));
            journeyStateManager.requestNotReadyWithReasons(JourneyTracking.NotReadyReason.NO_NEARBY_STATION);
            return;
        }

        // Looks up the source for the station the caller selected; a null result ends the attempt.
        final AbstractCheckInStationSource stationSource =
                journeyTrackingManager.getStationProvider().getCheckInStationSource(params.getSelectedStartStation());

        if (stationSource == null) {
            logService.log(Log.create(Log.Level.warn, logTag, "checkIn() check in attempt without check in station source"));
            journeyStateManager.requestNotReadyWithReasons(JourneyTracking.NotReadyReason.NO_NEARBY_STATION);
            return;
        }

        final PositionListener positionListener = journeyTrackingManager.getPositionListener();

        if (positionListener == null) {
            logService.log(Log.create(Log.Level.warn, logTag, "checkIn() check in attempt without position listener"));
            journeyStateManager.requestNotReadyWithReasons(JourneyTracking.NotReadyReason.NO_NEARBY_STATION);
            return;
        }

        // Bundles the caller's parameters with the first cached station, the positions gathered so
        // far by the position listener and the resolved source; get(0) runs only after the
        // isEmpty() check has passed.
        CheckInParamsWithPositions checkInParams =
                new CheckInParamsWithPositions(
                        params.getCommunityId(),
                        params.getSelectedStartStation(),
                        cachedInfo.getStations().get(0),
                        params.getTicketSettings(),
                        positionListener.getPositions(),
                        stationSource,
                        params.getBeOutEnabled(),
                        params.getExternalData());
        // Reached only when all four checks pass; the combined parameters go to the state manager.
        journeyStateManager.setCheckingIn(checkInParams);
    }

    @Override
    public void checkOut(boolean checkoutValue) throws IllegalStateException {
        // Delegates directly to the tracker without consulting the journey state.
        tracker.checkout(checkoutValue);
    }

    @Override
    public boolean hasActiveTracker() {
        // True only when the current state's value is one of the five listed values; any other
        // value yields false.
        final JourneyTracking.State currentState = journeyStateManager.getCurrentState();
        return currentState.getValue() == 5 || currentState.getValue() == 7 ||
                currentState.getValue() == 11 || currentState.getValue() == 13 || currentState.getValue() == 17;
    }

    @Override
    public void notifyState() {
        // Asks the state manager to deliver its current state again; setStateListener() calls this
        // after a listener is set.
        journeyStateManager.notifyCurrentState();
    }

    @Override
    public void setCheckoutWarningListener(CheckoutWarningListener checkoutWarningListener) {
        // Forwarded to the TrackerEventHandler that is also the tracker's listener.
        locationPermissionListener.setCheckoutWarningListener(checkoutWarningListener);
    }

    @Override
    public void setServiceNotification(android.app.Notification notification) {
        tracker.setNotification(notification);
    }

    /**
     * Example: setting listener A stores it, passes it to the context, starts the monitors and
     * notifies; setting A again skips those steps and only notifies; setting null stores null and
     * stops the monitors. Passing null when the listener is already null still calls
     * stopMonitors().
     */
    @Override
    public void setStateListener(JourneyTracking.Listener listener) {
        if (stateListener != listener) {
            stateListener = listener;
            if (listener != null) {
                journeyTrackingManager.setListener(listener);
                startMonitors();
            }
        }

        if (stateListener != null) {
            notifyState();
        } else {
            stopMonitors();
        }
    }
}
