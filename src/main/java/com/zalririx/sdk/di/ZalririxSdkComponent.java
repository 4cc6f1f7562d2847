/*
 * Declares the object graph that the SDK pulls its services from. Each method is an accessor that
 * returns the binding for its return type, built from the SdkModule the component was given.
 * SdkComponentHolder builds one shared instance through
 * DaggerZalririxSdkComponent.builder().module(...), so every accessor goes through that one graph.
 * Accessor names do not always match the type they return, so go by the return type.
 */
package com.zalririx.sdk.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;
import com.zalririx.sdk.api.services.HistoricalDataProvider;
import com.zalririx.sdk.api.services.beout.BeOutService;
import com.zalririx.sdk.http.api.ExperimentApi;
import com.zalririx.sdk.http.api.InfoApi;
import com.zalririx.sdk.http.api.OidcService;
import com.zalririx.sdk.http.api.UserApi;
import com.zalririx.sdk.http.auth.HeadersInterceptor;
import com.zalririx.sdk.http.auth.UserAgentInterceptor;
import com.zalririx.sdk.auth.TokenStorage;
import com.zalririx.sdk.auth.oidc.RefreshLock;
import com.zalririx.sdk.auth.oidc.TokenExchanger;
import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.location.position.PositionProviderController;
import com.zalririx.sdk.core.tracking.request.ApiRequestBuilder;
import com.zalririx.sdk.stations.StationProvider;
import com.zalririx.sdk.transit.HttpTransitDataProvider;
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;
import com.zalririx.sdk.internal.domains.ZalririxSdkParametersStorage;
import com.zalririx.sdk.internal.domains.trackerclientoptions.FlushingSchedulerType;
import com.zalririx.sdk.internal.services.beout.BeOutTrackingPort;
import com.zalririx.sdk.internal.services.beout.WorkerTicker;
import com.zalririx.sdk.internal.services.device.LifeCycleMonitor;
import com.zalririx.sdk.internal.services.tracking.JourneyTrackingImpl;
import com.zalririx.sdk.internal.services.tracking.TrackerController;
import com.zalririx.sdk.internal.services.tracking.flushing.EventBroadcaster;
import com.zalririx.sdk.internal.services.tracking.flushing.EventsBatchesFlusher;
import com.zalririx.sdk.internal.services.tracking.flushing.TrackerScheduler;
import com.zalririx.sdk.internal.services.tracking.flushing.workmanager.WorkManagerFacade;

import java.util.Map;

import javax.inject.Singleton;

@Singleton
public interface ZalririxSdkComponent {

    Context getContext();

    /**
     * These parameters are fixed when the component is built. SdkComponentHolder builds a new
     * component only while none exists, so later parameters passed to it do not reach this graph.
     */
    ZalririxSdkParameters getSdkParameters();

    TrackerController getTrackerController();

    SharedPreferences getSharedPreferences();

    UserApi getJourneyStore();

    InfoApi getJourneyRepository();

    TrackingSession getJourneyService();

    HistoricalDataProvider getHistoricalData();

    StationProvider getLocationSource();

    HttpTransitDataProvider transitDataProvider();

    ExperimentApi getExperimentApi();

    WorkManagerFacade getWorkManagerScheduler();

    HeadersInterceptor getHeadersInterceptor();

    TokenExchanger getSessionRegistry();

    OidcService getApiService();

    ApiRequestBuilder getTripRecorder();

    RefreshLock getSessionManager();

    /**
     * This accessor and getPositionProvider both return PositionProviderController with no
     * qualifier, so they resolve to the same binding.
     */
    PositionProviderController getSyncScheduler();

    JourneyTrackingImpl journeyTracking();

    /**
     * Token storages are keyed by their type argument. This one holds UserAuthorizationToken,
     * while getOpenIdTokenStore holds OpenIdConnectAccessToken.
     */
    TokenStorage<UserAuthorizationToken> getUserTokenStore();

    EventBroadcaster getTrackingConfig();

    TokenStorage<OpenIdConnectAccessToken> getOpenIdTokenStore();

    EventsBatchesFlusher getEventsBatchesFlusher();

    UserAgentInterceptor getSdkUserAgentInterceptor();

    /**
     * A map binding keyed by FlushingSchedulerType. Looking up a type the map lacks returns null
     * instead of throwing.
     */
    Map<FlushingSchedulerType, TrackerScheduler> getFlushingSchedulers();

    BeOutService beOutService();

    ZalririxSdkParametersStorage getParametersStorage();

    BeOutTrackingPort getBeOutRepository();

    WorkerTicker getBeOutClient();

    /**
     * The same LogWriter type feeds the TrackingSession, ActivityEventSource,
     * ServerClockInterceptor and batch flusher providers in this package.
     */
    LogWriter getConfig();

    LifeCycleMonitor getDeviceInfo();

    /**
     * Resolves the same PositionProviderController binding as getSyncScheduler.
     */
    PositionProviderController getPositionProvider();
}
