/*
 * Builds TrackingServiceController instances for dependency injection, either lazily from sixteen
 * providers or directly from resolved instances. The static provider-taking create returns a
 * configured factory. The instance-taking create is the only place that calls the controller
 * constructor, so get() and direct callers share one construction path. Argument order is the sole
 * link between each dependency and its controller parameter, so every list in the file must stay
 * in the same order.
 */
package com.zalririx.sdk.internal.services.tracking;

import android.content.Context;
import android.os.Handler;

import javax.inject.Provider;

/**
 * Dagger-style provider for TrackingServiceController. Each get() resolves all sixteen providers, once each
 * and in constructor order, then builds a new TrackingServiceController. Whether the dependencies are shared
 * depends on the providers themselves, not on this class.
 */
public final class TrackingServiceFactory implements Provider<TrackingServiceController> {
    /**
     * Resolved first and passed as the controller's first constructor argument.
     */
    private final Provider<Context> context;

    /**
     * Resolves the StationApi, passed as the second argument; the field name does not follow its
     * type.
     */
    private final Provider<com.zalririx.sdk.http.api.StationApi> trackingStorage;

    /**
     * Resolves the TrackerApi, passed as the third argument.
     */
    private final Provider<com.zalririx.sdk.http.api.TrackerApi> configStorage;

    /**
     * Resolves the CommunityApi, passed as the fourth argument.
     */
    private final Provider<com.zalririx.sdk.http.api.CommunityApi> databaseHelper;

    /**
     * Resolves the TrackerRegistry, passed as the fifth argument.
     */
    private final Provider<com.zalririx.sdk.storage.TrackerRegistry> eventQueue;

    /**
     * Resolves the EventStore, passed as the sixth argument.
     */
    private final Provider<com.zalririx.sdk.storage.EventStore> eventStore;

    /**
     * Resolves the SensorManager2, passed as the seventh argument.
     */
    private final Provider<com.zalririx.sdk.core.tracking.sensor.SensorManager2> deviceInfoProvider;

    /**
     * Resolves the HeartbeatManager, passed as the eighth argument.
     */
    private final Provider<com.zalririx.sdk.heartbeat.HeartbeatManager> clockSource;

    /**
     * Resolves the CheckoutWarningScheduler, passed as the ninth argument.
     */
    private final Provider<com.zalririx.sdk.activity.monitor.CheckoutWarningScheduler> flushingConfig;

    /**
     * Resolves the LocationOutdatedWarningTimer, passed as the tenth argument.
     */
    private final Provider<LocationOutdatedWarningTimer> trackingSettings;

    /**
     * Resolves the OutOfCommunityBroadcaster, passed as the eleventh argument.
     */
    private final Provider<com.zalririx.sdk.community.monitor.OutOfCommunityBroadcaster> trackerIdProvider;

    /**
     * Resolves the Android Handler, passed as the twelfth argument.
     */
    private final Provider<Handler> handler;

    /**
     * Resolves the TrackingSession, passed as the thirteenth argument.
     */
    private final Provider<com.zalririx.sdk.tracking.TrackingSession> appLifeCycle;

    /**
     * Resolves the LogWriter, passed as the fourteenth argument.
     */
    private final Provider<com.zalririx.sdk.core.tracking.log.LogWriter> logService;

    /**
     * Resolves the BackgroundExecutor, passed as the fifteenth argument.
     */
    private final Provider<com.zalririx.sdk.auth.BackgroundExecutor> systemClock;

    /**
     * Resolves the BroadcastRegistrar, passed last as the sixteenth argument.
     */
    private final Provider<com.zalririx.sdk.internal.services.tracking.broadcast.BroadcastRegistrar> trackingEventHandler;

    /**
     * Only stores the providers and calls none of them, so constructing the factory resolves
     * nothing. Providers are not null-checked here; a null provider fails only when get() runs.
     */
    public TrackingServiceFactory(Provider<Context> context, Provider<com.zalririx.sdk.http.api.StationApi> trackingStorage, Provider<com.zalririx.sdk.http.api.TrackerApi> configStorage, Provider<com.zalririx.sdk.http.api.CommunityApi> databaseHelper, Provider<com.zalririx.sdk.storage.TrackerRegistry> eventQueue, Provider<com.zalririx.sdk.storage.EventStore> eventStore, Provider<com.zalririx.sdk.core.tracking.sensor.SensorManager2> deviceInfoProvider, Provider<com.zalririx.sdk.heartbeat.HeartbeatManager> clockSource, Provider<com.zalririx.sdk.activity.monitor.CheckoutWarningScheduler> flushingConfig, Provider<LocationOutdatedWarningTimer> trackingSettings, Provider<com.zalririx.sdk.community.monitor.OutOfCommunityBroadcaster> trackerIdProvider, Provider<Handler> handler, Provider<com.zalririx.sdk.tracking.TrackingSession> appLifeCycle, Provider<com.zalririx.sdk.core.tracking.log.LogWriter> logService, Provider<com.zalririx.sdk.auth.BackgroundExecutor> systemClock, Provider<com.zalririx.sdk.internal.services.tracking.broadcast.BroadcastRegistrar> trackingEventHandler) {
        this.context = context;
        this.trackingStorage = trackingStorage;
        this.configStorage = configStorage;
        this.databaseHelper = databaseHelper;
        this.eventQueue = eventQueue;
        this.eventStore = eventStore;
        this.deviceInfoProvider = deviceInfoProvider;
        this.clockSource = clockSource;
        this.flushingConfig = flushingConfig;
        this.trackingSettings = trackingSettings;
        this.trackerIdProvider = trackerIdProvider;
        this.handler = handler;
        this.appLifeCycle = appLifeCycle;
        this.logService = logService;
        this.systemClock = systemClock;
        this.trackingEventHandler = trackingEventHandler;
    }

    /**
     * If any provider's get() throws, the exception propagates and no controller is built;
     * providers later in the argument list are not called.
     */
    @Override
    public TrackingServiceController get() {
        // Each cast matches its field's declared type. Adding or reordering a TrackingServiceController
        // constructor parameter means updating the fields, both create overloads and this call
        // together.
        return create(((Context)this.context.get()), ((com.zalririx.sdk.http.api.StationApi)this.trackingStorage.get()), ((com.zalririx.sdk.http.api.TrackerApi)this.configStorage.get()), ((com.zalririx.sdk.http.api.CommunityApi)this.databaseHelper.get()), ((com.zalririx.sdk.storage.TrackerRegistry)this.eventQueue.get()), ((com.zalririx.sdk.storage.EventStore)this.eventStore.get()), ((com.zalririx.sdk.core.tracking.sensor.SensorManager2)this.deviceInfoProvider.get()), ((com.zalririx.sdk.heartbeat.HeartbeatManager)this.clockSource.get()), ((com.zalririx.sdk.activity.monitor.CheckoutWarningScheduler)this.flushingConfig.get()), ((LocationOutdatedWarningTimer)this.trackingSettings.get()), ((com.zalririx.sdk.community.monitor.OutOfCommunityBroadcaster)this.trackerIdProvider.get()), ((Handler)this.handler.get()), ((com.zalririx.sdk.tracking.TrackingSession)this.appLifeCycle.get()), ((com.zalririx.sdk.core.tracking.log.LogWriter)this.logService.get()), ((com.zalririx.sdk.auth.BackgroundExecutor)this.systemClock.get()), ((com.zalririx.sdk.internal.services.tracking.broadcast.BroadcastRegistrar)this.trackingEventHandler.get()));
    }

    /**
     * Matches the constructor parameter for parameter and resolves nothing; each dependency is
     * first requested when the returned factory's get() is called.
     */
    public static TrackingServiceFactory create(Provider<Context> context, Provider<com.zalririx.sdk.http.api.StationApi> trackingStorage, Provider<com.zalririx.sdk.http.api.TrackerApi> configStorage, Provider<com.zalririx.sdk.http.api.CommunityApi> databaseHelper, Provider<com.zalririx.sdk.storage.TrackerRegistry> eventQueue, Provider<com.zalririx.sdk.storage.EventStore> eventStore, Provider<com.zalririx.sdk.core.tracking.sensor.SensorManager2> deviceInfoProvider, Provider<com.zalririx.sdk.heartbeat.HeartbeatManager> clockSource, Provider<com.zalririx.sdk.activity.monitor.CheckoutWarningScheduler> flushingConfig, Provider<LocationOutdatedWarningTimer> trackingSettings, Provider<com.zalririx.sdk.community.monitor.OutOfCommunityBroadcaster> trackerIdProvider, Provider<Handler> handler, Provider<com.zalririx.sdk.tracking.TrackingSession> appLifeCycle, Provider<com.zalririx.sdk.core.tracking.log.LogWriter> logService, Provider<com.zalririx.sdk.auth.BackgroundExecutor> systemClock, Provider<com.zalririx.sdk.internal.services.tracking.broadcast.BroadcastRegistrar> trackingEventHandler) {
        return new TrackingServiceFactory(context, trackingStorage, configStorage, databaseHelper, eventQueue, eventStore, deviceInfoProvider, clockSource, flushingConfig, trackingSettings, trackerIdProvider, handler, appLifeCycle, logService, systemClock, trackingEventHandler);
    }

    /**
     * Builds a TrackingServiceController directly from resolved instances. Code that does not go through
     * injection can use this without any Provider wrappers.
     */
    public static TrackingServiceController create(Context context, com.zalririx.sdk.http.api.StationApi trackingStorage, com.zalririx.sdk.http.api.TrackerApi configStorage, com.zalririx.sdk.http.api.CommunityApi databaseHelper, com.zalririx.sdk.storage.TrackerRegistry eventQueue, com.zalririx.sdk.storage.EventStore eventStore, com.zalririx.sdk.core.tracking.sensor.SensorManager2 deviceInfoProvider, com.zalririx.sdk.heartbeat.HeartbeatManager clockSource, com.zalririx.sdk.activity.monitor.CheckoutWarningScheduler flushingConfig, LocationOutdatedWarningTimer trackingSettings, com.zalririx.sdk.community.monitor.OutOfCommunityBroadcaster trackerIdProvider, Handler handler, com.zalririx.sdk.tracking.TrackingSession appLifeCycle, com.zalririx.sdk.core.tracking.log.LogWriter logService, com.zalririx.sdk.auth.BackgroundExecutor systemClock, com.zalririx.sdk.internal.services.tracking.broadcast.BroadcastRegistrar trackingEventHandler) {
        // Creates a new controller on every call and passes the arguments through unchanged, in
        // the same order as its parameter list.
        return new TrackingServiceController(context, trackingStorage, configStorage, databaseHelper, eventQueue, eventStore, deviceInfoProvider, clockSource, flushingConfig, trackingSettings, trackerIdProvider, handler, appLifeCycle, logService, systemClock, trackingEventHandler);
    }
}
