package com.zalririx.sdk.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;
import com.zalririx.sdk.api.services.HistoricalDataProvider;
import com.zalririx.sdk.api.services.beout.BeOutService;
import com.zalririx.sdk.api.utils.LocationPermissionChecker;
import com.zalririx.sdk.core.adapters.https.TokenStore;
import com.zalririx.sdk.core.adapters.https.api.AccountClient;
import com.zalririx.sdk.core.adapters.https.api.CredentialStore;
import com.zalririx.sdk.core.adapters.https.api.HistoryRepository;
import com.zalririx.sdk.http.api.JourneyApi;
import com.zalririx.sdk.core.adapters.https.api.OAuthService;
import com.zalririx.sdk.core.adapters.https.api.TokenSessionClient;
import com.zalririx.sdk.core.adapters.https.api.TrackingApi;
import com.zalririx.sdk.core.adapters.https.api.TripSyncer;
import com.zalririx.sdk.core.adapters.https.api.UnauthorizedV1HttpAdapter;
import com.zalririx.sdk.core.adapters.https.api.UserClient;
import com.zalririx.sdk.core.adapters.https.api.UserRepository;
import com.zalririx.sdk.core.adapters.https.client.ApiConfig;
import com.zalririx.sdk.core.adapters.https.client.AppHeadersProvider;
import com.zalririx.sdk.core.adapters.https.client.HttpClientConfig;
import com.zalririx.sdk.storage.TrackerRegistry;
import com.zalririx.sdk.core.adapters.storage.TrackingSessionStore;
import com.zalririx.sdk.core.auth.ClientInfo;
import com.zalririx.sdk.auth.Clock;
import com.zalririx.sdk.core.auth.ConnectivityChecker;
import com.zalririx.sdk.auth.TokenStorage;
import com.zalririx.sdk.oidc.TokenSource;
import com.zalririx.sdk.core.services.JourneyService;
import com.zalririx.sdk.core.services.eventlog.TrackerEventLog;
import com.zalririx.sdk.storage.EventStore;
import com.zalririx.sdk.core.services.flush.FlushScheduler;
import com.zalririx.sdk.core.services.helpers.TrackingHelper;
import com.zalririx.sdk.core.services.journey.HistoricalFetcher;
import com.zalririx.sdk.core.services.journey.HistoricalFetcherFactory;
import com.zalririx.sdk.core.services.journey.HistoryFetcher;
import com.zalririx.sdk.core.services.journey.JourneyStore;
import com.zalririx.sdk.core.services.journey.TripSender;
import com.zalririx.sdk.core.services.location.LocationSource;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.core.services.messaging.MessageQueue;
import com.zalririx.sdk.core.services.recording.TripRecorder;
import com.zalririx.sdk.core.services.route.RouteSource;
import com.zalririx.sdk.auth.oidc.RefreshLock;
import com.zalririx.sdk.core.services.session.SessionRegistry;
import com.zalririx.sdk.core.services.status.StatusPublisher;
import com.zalririx.sdk.core.services.sync.SyncScheduler;
import com.zalririx.sdk.core.services.tariff.TariffRepository;
import com.zalririx.sdk.core.services.tariff.TariffRepositoryFactory;
import com.zalririx.sdk.core.services.tracker.LocationTracker;
import com.zalririx.sdk.core.services.transit.TransitDataRepository;
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;
import com.zalririx.sdk.internal.domains.ZalririxSdkParametersStorage;
import com.zalririx.sdk.internal.domains.trackerclientoptions.FlushingSchedulerType;
import com.zalririx.sdk.internal.services.beout.BeOutHandler;
import com.zalririx.sdk.internal.services.beout.BeOutTracker;
import com.zalririx.sdk.internal.services.device.DeviceIdProvider;
import com.zalririx.sdk.internal.services.device.DeviceInfo;
import com.zalririx.sdk.internal.services.device.DeviceState;
import com.zalririx.sdk.internal.services.tracking.JourneyTracking;
import com.zalririx.sdk.internal.services.tracking.JourneyTrackingFactory;
import com.zalririx.sdk.internal.services.tracking.TrackerBuffer;
import com.zalririx.sdk.internal.services.tracking.TrackingService;
import com.zalririx.sdk.internal.services.tracking.TrackingStorage;
import com.zalririx.sdk.internal.services.tracking.TrackingStorageFactory;
import com.zalririx.sdk.internal.services.tracking.flushing.workmanager.WorkManagerFlushingScheduler;
import com.zalririx.sdk.internal.services.tracking.flushing.workmanager.WorkManagerScheduler;
import com.zalririx.sdk.internal.services.tracking.scheduling.FlushingScheduler;
import com.zalririx.sdk.internal.services.tracking.scheduling.TrackingListener;
import com.zalririx.sdk.internal.services.tracking.scheduling.TrackingMonitor;
import com.zalririx.sdk.internal.services.tracking.scheduling.TripFlusher;
import com.zalririx.sdk.internal.services.tracking.scheduling.network.NetworkTracker;
import com.zalririx.sdk.internal.services.tracking.scheduling.network.NetworkTrackerFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.Interceptor;

import retrofit2.Retrofit;

/**
 * Hand-wired component: every dependency is a Provider field filled once in initialize. A field
 * wrapped in DoubleCheck creates its instance on the first get and hands out that same instance
 * for the component's life. A bare factory provider keeps nothing, so each get goes back to its
 * factory.
 */
public final class SdkComponent implements ZalririxSdkComponent {
  private Provider<DeviceState> deviceState;

  private Provider<JourneyTracking> journeyTrackingProvider;

  private Provider<BeOutTracker> beOutTracker;

  private Provider<BeOutHandler> beOutHandler;

  private Provider<TrackerBuffer> trackerBuffer;

  private Provider<FlushScheduler> flushScheduler;

  private Provider<TripSyncer> tripSyncer;

  private Provider<MessageQueue> messageQueue;

  private Provider<SyncScheduler> sessionManager;

  private Provider<ConnectivityChecker> connectivityChecker;

  private Provider<JourneyStore> journeyStore;

  private Provider<TransitDataRepository> transitDataRepository;

  private Provider<TripSender> tripSender;

  private Provider<HistoricalFetcher> historicalFetcher;

  private Provider<WorkManagerScheduler> workManagerScheduler;

  private Provider<WorkManagerFlushingScheduler> flushWorkerFactory;

  private Provider<TariffRepository> tariffRepository;

  private Provider<ZalririxSdkParametersStorage> parametersStorage;

  private Provider<Retrofit> apiRetrofit;

  private Provider<TripRecorder> apiStatusGate;

  private Provider<TrackerEventLog> trackerEventLog;

  private Provider<JourneyService> appInfo;

  private Provider<DeviceIdProvider> deviceIdProvider;

  private Provider<TrackerRegistry> trackerRouter;

  private Provider<SharedPreferences> preferences;

  private Provider<LocationTracker> locationTracker;

  private Provider<SessionRegistry> connectivityMonitor;

  private Provider<RefreshLock> locationPermission;

  private Provider<CredentialStore> credentialStore;

  private Provider<Retrofit> beOutRetrofit;

  private Provider<TrackingStorage> trackingStorage;

  private Provider<TrackingService> trackingService;

  private Provider<Retrofit> gatewayRetrofit;

  private Provider<Retrofit> gsonRetrofit;

  private Provider<AccountClient> accountClient;

  private Provider<TokenStorage<OpenIdConnectAccessToken>> accessTokenSource;

  private Provider<OAuthService> oauthService;

  private Provider<StatusPublisher> statusPublisher;

  private Provider<TrackingApi> trackingApi;

  private Provider<Retrofit> tripRetrofit;

  private Provider<HttpClientConfig> okHttpClient;

  private Provider<TokenStorage<UserAuthorizationToken>> userTokenSource;

  private Provider<Context> appContext;

  private Provider<TrackingHelper> trackingHelper;

  private Provider<BeOutService> beOutServiceProvider;

  private Provider<DeviceInfo> deviceInfo;

  private Provider<Interceptor> loggingInterceptor;

  private Provider<UserClient> userClient;

  private Provider<Handler> mainHandler;

  private Provider<TripFlusher> tripFlusher;

  private Provider<TokenStore> tokenStore;

  private Provider<TokenSource> geoLocator;

  private Provider<HistoryFetcher> historyFetcher;

  private Provider<TrackingListener> trackingListener;

  private Provider<ZalririxSdkParameters> sdkParameters;

  private Provider<AppHeadersProvider> appHeadersProvider;

  private Provider<EventStore> eventStore;

  private Provider<LocationSource> locationSource;

  private Provider<ApiConfig> sdkStorage;

  private Provider<Clock> clock;

  private Provider<LocationPermissionChecker> locationPermissionChecker;

  private Provider<TokenSessionClient> tokenSessionClient;

  private Provider<TrackingSessionStore> trackingConfig2;

  private Provider<TrackingMonitor> trackingMonitor;

  private Provider<Retrofit> stsRetrofit;

  private Provider<ClientInfo> clientInfo;

  private Provider<Map<FlushingSchedulerType, FlushingScheduler>> flushingSchedulers;

  private Provider<NetworkTracker> networkTracker;

  private Provider<LogWriter> logger;

  private final SdkModule module;

  private Provider<RouteSource> routeSource;

  /**
   * Only the Builder calls this, so module is never null here. All providers are assigned before
   * any getter can run.
   */
  private SdkComponent(SdkModule module) {
    this.module = module;
    initialize(module);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new Retrofit on every call and reads the parameters straight from the module rather
   * than through the sdkParameters provider. Only the interceptor, headers provider and client
   * config are shared singletons.
   */
  private Retrofit createAuthRetrofit() {
    ZalririxSdkParameters p1 = SdkParametersFactory.provideSdkParameters(module);
    return RetrofitFactory2.provideRetrofit(module, p1, this.loggingInterceptor.get(), this.appHeadersProvider.get(), this.okHttpClient.get());
  }

  // Providers are wired in dependency order: each one only receives providers created before it.
  @SuppressWarnings("unchecked")
  private void initialize(final SdkModule module) {
    // A field read before its assignment is still null. The factory that captured it fails only at
    // its first get, not here, so a reordering goes unnoticed until then.
    this.userTokenSource = DoubleCheck.provider(AuthorizationTokenStoreFactory.create(module));
    this.connectivityChecker = DoubleCheck.provider(ServiceRegistryFactory.create(module));
    this.accessTokenSource = DoubleCheck.provider(TokenSourceFactory.create(module, this.connectivityChecker));
    // Left unscoped, so every get asks the module again. Scoped consumers keep whatever value they
    // received on their own first creation.
    this.sdkParameters = SdkParametersFactory.create(module);
    // The STS Retrofit is unscoped, but oauthService caches its result, so a single Retrofit
    // instance ends up behind the OAuth service.
    this.stsRetrofit = RetrofitFactory.create(module, this.sdkParameters);
    this.oauthService = DoubleCheck.provider(ApiServiceFactory2.create(module, this.stsRetrofit));
    this.locationPermission = DoubleCheck.provider(PlatformDependencyFactory.create(module));
    this.geoLocator = DoubleCheck.provider(GeoLocatorFactory.create(module, this.accessTokenSource, this.oauthService, this.sdkParameters, this.locationPermission));
    this.preferences = DoubleCheck.provider(SharedPreferencesFactory.create(module));
    this.parametersStorage = DoubleCheck.provider(ParametersStorageFactory.create(module, this.preferences));
    this.clientInfo = DoubleCheck.provider(SdkBindingFactory.create(module));
    this.logger = DoubleCheck.provider(NetworkConfigFactory.create(module));
    this.mainHandler = DoubleCheck.provider(MainHandlerFactory.create(module));
    this.tokenStore = DoubleCheck.provider(ParametersServiceFactory.create(module, this.sdkParameters));
    this.okHttpClient = DoubleCheck.provider(ConfigFactory.create(module, this.tokenStore));
    this.loggingInterceptor = DoubleCheck.provider(AuthInterceptorFactory.create(module, this.sdkParameters, this.userTokenSource, this.tokenStore, this.geoLocator));
    // This and the later Retrofit providers are unscoped. What they share is the singleton
    // interceptor and client config, and, from beOutRetrofit on, appHeadersProvider.
    this.tripRetrofit = BasicRetrofitFactory.create(module, this.sdkParameters, this.loggingInterceptor, this.okHttpClient);
    this.credentialStore = DoubleCheck.provider(ApiClientFactory.create(module, this.sdkParameters, this.tripRetrofit));
    this.appInfo = DoubleCheck.provider(JourneyServiceFactory.create(module, this.credentialStore, this.logger));
    this.appHeadersProvider = DoubleCheck.provider(TrackerSessionFactory.create(module, this.logger, this.appInfo));
    this.sdkStorage = DoubleCheck.provider(ApiConfigFactory.create(module, this.sdkParameters));
    // Unscoped: each get asks the module for the context again.
    this.appContext = ContextFactory.create(module);
    this.apiStatusGate = DoubleCheck.provider(TripRecorderFactory.create(module, this.userTokenSource, this.appContext, this.sdkParameters));
    this.connectivityMonitor = DoubleCheck.provider(SessionFactory.create(module, this.sdkParameters, this.accessTokenSource, this.oauthService));
    this.beOutRetrofit = SecondaryRetrofitFactory.create(module, this.sdkParameters, this.loggingInterceptor, this.appHeadersProvider, this.okHttpClient);
    this.trackingApi = HttpClientFactory.create(module, this.beOutRetrofit);
    this.gatewayRetrofit = ThirdRetrofitFactory.create(module, this.sdkParameters, this.loggingInterceptor, this.appHeadersProvider, this.okHttpClient);
    this.tripSyncer = ApiServiceFactory3.create(module, this.gatewayRetrofit);
    this.transitDataRepository = DoubleCheck.provider(RepositoryFactory.create(module, this.trackingApi, this.tripSyncer));
    this.journeyStore = DoubleCheck.provider(LocationTrackerFactory.create(module, this.appContext, this.appInfo, this.logger));
    this.deviceInfo = DoubleCheck.provider(DeviceInfoFactory.create(module, this.appInfo, this.logger));
    this.deviceState = DoubleCheck.provider(DeviceInfoFactory2.create(module, this.appContext, this.appInfo, this.logger));
    // historyFetcher is unscoped, but tripSender is scoped. tripSender therefore holds the one
    // instance it received when it was first created.
    this.historyFetcher = EventStoreFactory.create(module, this.appContext, this.appInfo, this.logger);
    this.tripSender = DoubleCheck.provider(RouteFactory.create(module, this.appInfo, this.journeyStore, this.historyFetcher, this.logger));
    this.locationSource = DoubleCheck.provider(GeoLocatorFactory2.create(module, this.appContext, this.appInfo, this.logger));
    this.locationPermissionChecker = LocationPermissionCheckerFactory.create(module, this.appContext);
    this.routeSource = DoubleCheck.provider(PermissionAwareFactory.create(module, this.appContext, this.appInfo, this.locationPermissionChecker, this.logger));
    this.eventStore = DoubleCheck.provider(ContextServiceFactory.create(module, this.appContext, this.appInfo, this.logger));
    this.messageQueue = DoubleCheck.provider(ConnectivityFactory.create(module, this.appContext, this.appInfo));
    this.trackerEventLog = DoubleCheck.provider(ClientFactory.create(module, this.appContext, this.appInfo, this.logger));
    this.deviceIdProvider = DoubleCheck.provider(DeviceInfoFactory4.create(module, this.appContext, this.appInfo, this.logger));
    this.sessionManager = DoubleCheck.provider(QueueFactory.create(module, this.appContext, this.appInfo, this.logger, this.mainHandler));
    this.locationTracker = DoubleCheck.provider(LocationTrackerFactory2.create(module, this.journeyStore, this.locationSource, this.sessionManager, this.deviceState, this.routeSource, this.deviceInfo, this.messageQueue, this.trackerEventLog, this.deviceIdProvider));
    this.gsonRetrofit = FourthRetrofitFactory.create(module, this.sdkParameters, this.loggingInterceptor, this.appHeadersProvider, this.okHttpClient);
    this.userClient = ApiGatewayFactory.create(module, this.gatewayRetrofit, this.beOutRetrofit, this.gsonRetrofit);
    this.tokenSessionClient = DualRetrofitServiceFactory.create(module, this.gatewayRetrofit, this.beOutRetrofit);
    // These five providers are unscoped, and some are shared. trackingConfig2 feeds
    // trackingStorage, tripFlusher and trackingMonitor through separate get calls, so those three
    // share an instance only if the factory itself returns one.
    this.trackerRouter = DeviceDescriptorFactory.create(module, this.logger);
    this.trackingConfig2 = TrackingSessionFactory2.create(module, this.logger);
    this.trackerBuffer = TrackingServiceFactory2.create(module, this.appContext, this.appInfo, this.mainHandler);
    this.flushScheduler = BatchFactory.create(module, this.appContext, this.appInfo, this.logger);
    this.networkTracker = NetworkTrackerFactory.create(this.appContext);
    // Takes no module: this factory builds from its sixteen providers alone. Because it is scoped,
    // each dependency is resolved once, on its first get.
    this.trackingStorage = DoubleCheck.provider(TrackingStorageFactory.create(this.appContext, this.userClient, this.tokenSessionClient, this.tripSyncer, this.trackerRouter, this.trackingConfig2, this.locationTracker, this.eventStore, this.tripSender, this.trackerBuffer, this.flushScheduler, this.mainHandler, this.appInfo, this.logger, this.clientInfo, this.networkTracker));
    this.trackingService = DoubleCheck.provider(TrackingServiceFactory.create(module, this.trackingStorage, this.appInfo, this.logger, this.locationTracker));
    this.flushWorkerFactory = DoubleCheck.provider(FlushWorkerFactory.create(module, this.deviceInfo, this.trackingService, this.appContext, this.logger));
    this.flushingSchedulers = DoubleCheck.provider(FlushingSchedulersFactory.create(module, this.flushWorkerFactory));
    this.clock = SettingsFactory.create(module);
    this.statusPublisher = DoubleCheck.provider(ServiceBundleFactory.create(module, this.sessionManager, this.userClient, this.clock, this.logger, this.deviceInfo, this.trackerEventLog));
    this.trackingListener = DoubleCheck.provider(TrackingServiceFactory3.create(module, this.appContext));
    this.trackingHelper = UploaderFactory.create(module, this.credentialStore, this.logger);
    this.historicalFetcher = HistoricalFetcherFactory.create(this.appContext);
    this.tariffRepository = TariffRepositoryFactory.create(this.appContext, this.logger);
    // Must follow trackingService, statusPublisher and the other providers it takes. It must in
    // turn precede beOutTracker, which receives it.
    this.journeyTrackingProvider = DoubleCheck.provider(JourneyTrackingFactory.create(this.trackingService, this.statusPublisher, this.sessionManager, this.locationSource, this.deviceInfo, this.trackingHelper, this.appInfo, this.deviceState, this.messageQueue, this.logger, this.mainHandler, this.historicalFetcher, this.tariffRepository, this.locationPermissionChecker));
    this.workManagerScheduler = DoubleCheck.provider(WorkManagerFactory.create(module, this.appContext));
    this.accountClient = ApiServiceFactory5.create(module, this.gatewayRetrofit);
    this.tripFlusher = DoubleCheck.provider(TrackerControllerFactory.create(module, this.trackingConfig2, this.accountClient, this.logger));
    this.trackingMonitor = DoubleCheck.provider(TrackingSessionFactory.create(module, this.trackingConfig2, this.tripFlusher, this.logger));
    // apiRetrofit is unscoped, but its only user here is beOutServiceProvider, which is scoped.
    // One instance therefore ends up in the BeOut service.
    this.apiRetrofit = RetrofitFactory2.create(module, this.sdkParameters, this.loggingInterceptor, this.appHeadersProvider, this.okHttpClient);
    this.beOutTracker = DoubleCheck.provider(BeOutFactory.create(module, this.trackingStorage, this.journeyTrackingProvider, this.appInfo));
    this.beOutHandler = DoubleCheck.provider(BeOutHandlerFactory.create(module, this.appContext, this.beOutTracker));
    this.beOutServiceProvider = DoubleCheck.provider(BeOutServiceFactory.create(module, this.appContext, this.apiRetrofit, this.beOutTracker, this.beOutHandler));
  }

  @Override
  public TrackingService getTrackingService() {
    return trackingService.get();
  }

  @Override
  public SharedPreferences getSharedPreferences() {
    return preferences.get();
  }

  /**
   * Builds a fresh Retrofit per call through the factory's static method, bypassing the provider
   * fields; createTripRetrofit does the same. Each call yields a distinct instance.
   */
  public Retrofit createBeOutRetrofit() {
    ZalririxSdkParameters p1 = SdkParametersFactory.provideSdkParameters(module);
    return ThirdRetrofitFactory.provideThirdRetrofit(module, p1, this.loggingInterceptor.get(), this.appHeadersProvider.get(), this.okHttpClient.get());
  }

  public Retrofit createTripRetrofit() {
    ZalririxSdkParameters p1 = SdkParametersFactory.provideSdkParameters(module);
    return SecondaryRetrofitFactory.provideSecondaryRetrofit(module, p1, this.loggingInterceptor.get(), this.appHeadersProvider.get(), this.okHttpClient.get());
  }

  /**
   * Each call builds a new repository over a new Retrofit, and nothing is cached.
   */
  public UserRepository createUserRepository() {
    return RetrofitServiceFactory.provideRetrofitService(module, createAuthRetrofit());
  }

  public HistoryRepository createHistoryRepository() {
    return ApiServiceFactory4.provideApiService(module, createTripRetrofit());
  }

  /**
   * Unlike the other create methods, this one passes no logging interceptor to its factory.
   */
  public Retrofit createGatewayRetrofit() {
    ZalririxSdkParameters p1 = SdkParametersFactory.provideSdkParameters(module);
    return RetrofitFactory3.provideRetrofit(module, p1, this.appHeadersProvider.get(), this.okHttpClient.get());
  }

  @Override
  public TokenStorage<OpenIdConnectAccessToken> getOpenIdTokenStore() {
    return accessTokenSource.get();
  }

  @Override
  public BeOutService beOutService() {
    return beOutServiceProvider.get();
  }

  public static final class Builder {
    private SdkModule module;

    private Builder() {
    }

    /**
     * Throws IllegalStateException if module(...) was never called.
     */
    public ZalririxSdkComponent build() {
      Preconditions.checkBuilderRequirement(module, SdkModule.class);
      return new SdkComponent(module);
    }

    public Builder module(SdkModule module) {
      // A null module is rejected here with a NullPointerException, before build is reached.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }
  }

  @Override
  public ApiConfig getApiConfig() {
    return sdkStorage.get();
  }

  @Override
  public ZalririxSdkParametersStorage getParametersStorage() {
    return parametersStorage.get();
  }

  @Override
  public TokenStorage<UserAuthorizationToken> getUserTokenStore() {
    return userTokenSource.get();
  }

  @Override
  public Context getContext() {
    // Goes to the module directly; the appContext provider is not consulted.
    return ContextFactory.provideContext(module);
  }

  @Override
  public JourneyService getJourneyService() {
    return appInfo.get();
  }

  @Override
  public RefreshLock getSessionManager() {
    return locationPermission.get();
  }

  @Override
  public HttpClientConfig getRecordingStore() {
    return okHttpClient.get();
  }

  @Override
  public UnauthorizedV1HttpAdapter getTrackingCallbacks() {
    // Not cached: each call builds two new Retrofits and a new adapter.
    return ApiServiceFactory.provideApiService(module, createGatewayRetrofit(), createBeOutRetrofit());
  }

  @Override
  public JourneyTracking journeyTracking() {
    return journeyTrackingProvider.get();
  }

  @Override
  public TripRecorder getTripRecorder() {
    return apiStatusGate.get();
  }

  @Override
  public SyncScheduler getSyncScheduler() {
    return sessionManager.get();
  }

  @Override
  public WorkManagerScheduler getWorkManagerScheduler() {
    return workManagerScheduler.get();
  }

  @Override
  public CredentialStore getJourneyRepository() {
    return credentialStore.get();
  }

  @Override
  public SessionRegistry getSessionRegistry() {
    return connectivityMonitor.get();
  }

  @Override
  public OAuthService getApiService() {
    return oauthService.get();
  }

  @Override
  public StatusPublisher getLocationSource() {
    return statusPublisher.get();
  }

  @Override
  public DeviceInfo getDeviceInfo() {
    return deviceInfo.get();
  }

  @Override
  public HistoricalDataProvider getHistoricalData() {
    // Each call creates a new provider along with fresh user and history repositories. Only
    // appInfo, mainHandler and logger are shared singletons.
    return HistoricalDataProviderFactory.provideHistoricalDataProvider(module, appInfo.get(), mainHandler.get(), logger.get(), createUserRepository(), createHistoryRepository());
  }

  @Override
  public JourneyApi getJourneyStore() {
    // Like getTrackingCallbacks, this builds fresh Retrofits and a fresh service on every call.
    return DualRetrofitServiceFactory2.provideService(module, createGatewayRetrofit(), createBeOutRetrofit());
  }

  @Override
  public TransitDataRepository transitDataProvider() {
    return transitDataRepository.get();
  }

  @Override
  public TrackingListener getTrackingConfig() {
    return trackingListener.get();
  }

  @Override
  public BeOutHandler getBeOutClient() {
    return beOutHandler.get();
  }

  @Override
  public BeOutTracker getBeOutRepository() {
    return beOutTracker.get();
  }

  @Override
  public ZalririxSdkParameters getSdkParameters() {
    // Asks the module on each call, the same as the unscoped sdkParameters provider does.
    return SdkParametersFactory.provideSdkParameters(module);
  }

  @Override
  public LogWriter getConfig() {
    return logger.get();
  }

  @Override
  public TrackingMonitor getTrackerState() {
    return trackingMonitor.get();
  }

  @Override
  public Map<FlushingSchedulerType, FlushingScheduler> getFlushingSchedulers() {
    // The map is scoped and built from flushWorkerFactory, so every call returns the same map
    // instance.
    return flushingSchedulers.get();
  }
}
