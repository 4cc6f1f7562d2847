/*
 * Wires the SDK's object graph for Dagger. A Builder takes the one SdkModule, the private
 * constructor stores it and fills every provider field in initialize, and the accessor methods
 * hand out objects from those fields. Providers wrapped in DoubleCheck keep the first instance for
 * the life of the component, while unwrapped ones go back to their factory on every get. Several
 * accessors skip the fields and build fresh Retrofit instances and API clients per call through
 * the create helpers, which read ZalririxSdkParameters straight from the module.
 */
package com.zalririx.sdk.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.zalririx.sdk.activity.monitor.ActivityEventSource;
import com.zalririx.sdk.activity.monitor.CheckoutWarningBroadcaster;
import com.zalririx.sdk.activity.monitor.CheckoutWarningScheduler;
import com.zalririx.sdk.activity.monitor.TrackingIdleBroadcaster;
import com.zalririx.sdk.activity.monitor.TrackingIdleBroadcasterFactory;
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;
import com.zalririx.sdk.api.services.HistoricalDataProvider;
import com.zalririx.sdk.api.services.beout.BeOutService;
import com.zalririx.sdk.api.utils.LocationPermissionChecker;
import com.zalririx.sdk.auth.BackgroundExecutor;
import com.zalririx.sdk.auth.Clock;
import com.zalririx.sdk.auth.TokenEncryptor;
import com.zalririx.sdk.auth.TokenStorage;
import com.zalririx.sdk.auth.oidc.RefreshLock;
import com.zalririx.sdk.auth.oidc.TokenExchanger;
import com.zalririx.sdk.beacon.scan.BeaconMonitor;
import com.zalririx.sdk.clock.ClockInfoMonitor;
import com.zalririx.sdk.community.monitor.OutOfCommunityBroadcaster;
import com.zalririx.sdk.compatibility.CompatibilityChecker;
import com.zalririx.sdk.connectivity.ConnectivityListener;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.core.tracking.request.ApiRequestBuilder;
import com.zalririx.sdk.core.tracking.sensor.SensorManager2;
import com.zalririx.sdk.heartbeat.HeartbeatManager;
import com.zalririx.sdk.http.api.CommunityApi;
import com.zalririx.sdk.http.api.ExperimentApi;
import com.zalririx.sdk.http.api.InfoApi;
import com.zalririx.sdk.http.api.JourneyApi;
import com.zalririx.sdk.http.api.OidcService;
import com.zalririx.sdk.http.api.StationApi;
import com.zalririx.sdk.http.api.TariffApi;
import com.zalririx.sdk.http.api.TrackerApi;
import com.zalririx.sdk.http.api.TrackingEventApi;
import com.zalririx.sdk.http.api.TransactionApi;
import com.zalririx.sdk.http.api.UserApi;
import com.zalririx.sdk.http.auth.HeadersInterceptor;
import com.zalririx.sdk.http.auth.ServerClockInterceptor;
import com.zalririx.sdk.http.auth.UserAgentInterceptor;
import com.zalririx.sdk.http.config.HttpConfig;
import com.zalririx.sdk.location.position.PositionProviderController;
import com.zalririx.sdk.oidc.TokenSource;
import com.zalririx.sdk.settings.broadcast.SettingsChangeBroadcaster;
import com.zalririx.sdk.settings.broadcast.SettingsChangeBroadcasterProvider;
import com.zalririx.sdk.stations.StationProvider;
import com.zalririx.sdk.storage.EventStore;
import com.zalririx.sdk.storage.TrackerRegistry;
import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.transit.HttpTransitDataProvider;
import com.zalririx.sdk.wifi.WifiScanController;
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;
import com.zalririx.sdk.internal.domains.ZalririxSdkParametersStorage;
import com.zalririx.sdk.internal.domains.trackerclientoptions.FlushingSchedulerType;
import com.zalririx.sdk.internal.services.beout.BeOutTrackingPort;
import com.zalririx.sdk.internal.services.beout.WorkerTicker;
import com.zalririx.sdk.internal.services.device.DataEventSource;
import com.zalririx.sdk.internal.services.device.LifeCycleMonitor;
import com.zalririx.sdk.internal.services.device.PowerMonitor;
import com.zalririx.sdk.internal.services.tracking.JourneyTrackingImpl;
import com.zalririx.sdk.internal.services.tracking.JourneyTrackingImplFactory;
import com.zalririx.sdk.internal.services.tracking.LocationOutdatedWarningTimer;
import com.zalririx.sdk.internal.services.tracking.TrackerController;
import com.zalririx.sdk.internal.services.tracking.TrackingServiceController;
import com.zalririx.sdk.internal.services.tracking.broadcast.BroadcastRegistrar;
import com.zalririx.sdk.internal.services.tracking.broadcast.BroadcastRegistrarFactory;
import com.zalririx.sdk.internal.services.tracking.flushing.EventBroadcaster;
import com.zalririx.sdk.internal.services.tracking.flushing.EventsBatchesFlusher;
import com.zalririx.sdk.internal.services.tracking.flushing.SingleBatchFlusherImpl;
import com.zalririx.sdk.internal.services.tracking.flushing.TrackerScheduler;
import com.zalririx.sdk.internal.services.tracking.flushing.workmanager.WorkManagerFacade;
import com.zalririx.sdk.internal.services.tracking.flushing.workmanager.WorkManagerFlushingScheduler;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.Interceptor;

import retrofit2.Retrofit;

public final class DaggerZalririxSdkComponent implements ZalririxSdkComponent {
  /**
   * Each provider field is set exactly once, in initialize. The type parameter, not the field
   * name, says what it supplies.
   */
  private Provider<PowerMonitor> deviceState;

  private Provider<JourneyTrackingImpl> journeyTrackingProvider;

  private Provider<BeOutTrackingPort> beOutTracker;

  private Provider<WorkerTicker> beOutHandler;

  private Provider<LocationOutdatedWarningTimer> trackerBuffer;

  private Provider<OutOfCommunityBroadcaster> flushScheduler;

  private Provider<CommunityApi> tripSyncer;

  private Provider<ClockInfoMonitor> messageQueue;

  private Provider<PositionProviderController> sessionManager;

  private Provider<TokenEncryptor> connectivityChecker;

  private Provider<ActivityEventSource> journeyStore;

  private Provider<HttpTransitDataProvider> transitDataRepository;

  private Provider<CheckoutWarningScheduler> tripSender;

  private Provider<TrackingIdleBroadcaster> historicalFetcher;

  private Provider<WorkManagerFacade> workManagerScheduler;

  private Provider<WorkManagerFlushingScheduler> flushWorkerFactory;

  private Provider<SettingsChangeBroadcaster> tariffRepository;

  private Provider<ZalririxSdkParametersStorage> parametersStorage;

  private Provider<Retrofit> apiRetrofit;

  private Provider<ApiRequestBuilder> apiStatusGate;

  private Provider<BeaconMonitor> trackerEventLog;

  private Provider<TrackingSession> appInfo;

  private Provider<DataEventSource> deviceIdProvider;

  private Provider<TrackerRegistry> trackerRouter;

  private Provider<SharedPreferences> preferences;

  private Provider<SensorManager2> locationTracker;

  private Provider<TokenExchanger> connectivityMonitor;

  private Provider<RefreshLock> locationPermission;

  private Provider<InfoApi> credentialStore;

  private Provider<Retrofit> beOutRetrofit;

  private Provider<TrackingServiceController> trackingStorage;

  private Provider<TrackerController> trackingService;

  private Provider<Retrofit> gatewayRetrofit;

  private Provider<Retrofit> gsonRetrofit;

  private Provider<TrackingEventApi> accountClient;

  private Provider<TokenStorage<OpenIdConnectAccessToken>> accessTokenSource;

  private Provider<OidcService> oauthService;

  private Provider<StationProvider> statusPublisher;

  private Provider<TariffApi> trackingApi;

  private Provider<Retrofit> tripRetrofit;

  private Provider<HeadersInterceptor> okHttpClient;

  private Provider<TokenStorage<UserAuthorizationToken>> userTokenSource;

  /**
   * Not wrapped in DoubleCheck, so every get asks ContextFactory and the module again.
   */
  private Provider<Context> appContext;

  private Provider<CompatibilityChecker> trackingHelper;

  private Provider<BeOutService> beOutServiceProvider;

  private Provider<LifeCycleMonitor> deviceInfo;

  /**
   * Supplies the Interceptor built from the user token store, HttpConfig and TokenSource. Every
   * Retrofit provider except stsRetrofit takes it.
   */
  private Provider<Interceptor> loggingInterceptor;

  private Provider<StationApi> userClient;

  private Provider<Handler> mainHandler;

  private Provider<SingleBatchFlusherImpl> tripFlusher;

  private Provider<HttpConfig> tokenStore;

  private Provider<TokenSource> geoLocator;

  private Provider<CheckoutWarningBroadcaster> historyFetcher;

  private Provider<EventBroadcaster> trackingListener;

  /**
   * Unwrapped, so each factory holding this provider gets the module's current parameters on every
   * get.
   */
  private Provider<ZalririxSdkParameters> sdkParameters;

  private Provider<ServerClockInterceptor> appHeadersProvider;

  private Provider<HeartbeatManager> eventStore;

  private Provider<ConnectivityListener> locationSource;

  private Provider<UserAgentInterceptor> sdkStorage;

  private Provider<Clock> clock;

  private Provider<LocationPermissionChecker> locationPermissionChecker;

  private Provider<TrackerApi> tokenSessionClient;

  private Provider<EventStore> trackingConfig2;

  private Provider<EventsBatchesFlusher> trackingMonitor;

  /**
   * Built from the parameters alone, with none of the interceptor providers. Only the OidcService
   * is created from it.
   */
  private Provider<Retrofit> stsRetrofit;

  private Provider<BackgroundExecutor> clientInfo;

  /**
   * Cached map from FlushingSchedulerType to scheduler, built once from the WorkManager flushing
   * scheduler.
   */
  private Provider<Map<FlushingSchedulerType, TrackerScheduler>> flushingSchedulers;

  private Provider<BroadcastRegistrar> networkTracker;

  /**
   * LogWriter provider passed to most tracking and device factories. It is assigned early in
   * initialize so those later factories can take it.
   */
  private Provider<LogWriter> logger;

  /**
   * The single module that every factory and every create helper calls into. It is fixed by the
   * Builder.
   */
  private final SdkModule module;

  private Provider<WifiScanController> routeSource;

  private DaggerZalririxSdkComponent(SdkModule module) {
    this.module = module;
    // Runs inside the constructor, before Builder.build returns the component, so no accessor can
    // see an unassigned field.
    initialize(module);
  }

  /**
   * Sole way to make a component. A module must be supplied before build.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new Retrofit on every call through the same factory as the apiRetrofit field, but
   * uncached and with parameters read directly from the module. Only createUserRepository uses it.
   */
  private Retrofit createAuthRetrofit() {
    ZalririxSdkParameters p1 = SdkParametersFactory.provideSdkParameters(module);
    // The three interceptor providers are all cached, so only the Retrofit itself is new on each
    // call.
    return AuthorizedRetrofitFactory.provideRetrofit(module, p1, this.loggingInterceptor.get(), this.appHeadersProvider.get(), this.okHttpClient.get());
  }

  // Providers are wired in dependency order: each one only receives providers created before it.
  @SuppressWarnings("unchecked")
  private void initialize(final SdkModule module) {
    // The user token store has no dependencies. It is later passed to the generic Interceptor and
    // to the ApiRequestBuilder factory.
    this.userTokenSource = DoubleCheck.provider(AuthorizationTokenStoreFactory.create(module));
    this.connectivityChecker = DoubleCheck.provider(ServiceRegistryFactory.create(module));
    // The OpenID token store takes the TokenEncryptor assigned just above, so these two lines
    // cannot swap.
    this.accessTokenSource = DoubleCheck.provider(TokenSourceFactory.create(module, this.connectivityChecker));
    // Left unwrapped, and every Retrofit provider field built from it is unwrapped as well. Each
    // get on those goes back to its factory.
    this.sdkParameters = SdkParametersFactory.create(module);
    this.stsRetrofit = RetrofitFactory.create(module, this.sdkParameters);
    // Cached, so the OidcService keeps the one Retrofit pulled from the unwrapped stsRetrofit on
    // its first get.
    this.oauthService = DoubleCheck.provider(ApiServiceFactory2.create(module, this.stsRetrofit));
    this.locationPermission = DoubleCheck.provider(PlatformDependencyFactory.create(module));
    // The refreshable TokenSource needs the OpenID store, the OidcService, the parameters and the
    // RefreshLock. All four are assigned above it.
    this.geoLocator = DoubleCheck.provider(GeoLocatorFactory.create(module, this.accessTokenSource, this.oauthService, this.sdkParameters, this.locationPermission));
    this.preferences = DoubleCheck.provider(SharedPreferencesFactory.create(module));
    this.parametersStorage = DoubleCheck.provider(ParametersStorageFactory.create(module, this.preferences));
    this.clientInfo = DoubleCheck.provider(SdkBindingFactory.create(module));
    this.logger = DoubleCheck.provider(NetworkConfigFactory.create(module));
    this.mainHandler = DoubleCheck.provider(MainHandlerFactory.create(module));
    this.tokenStore = DoubleCheck.provider(ParametersServiceFactory.create(module, this.sdkParameters));
    // The HeadersInterceptor is built from the cached HttpConfig and is shared by every Retrofit
    // that takes it.
    this.okHttpClient = DoubleCheck.provider(ConfigFactory.create(module, this.tokenStore));
    this.loggingInterceptor = DoubleCheck.provider(AuthInterceptorFactory.create(module, this.sdkParameters, this.userTokenSource, this.tokenStore, this.geoLocator));
    // Takes no ServerClockInterceptor. That interceptor is built from appInfo, which reaches this
    // Retrofit through the InfoApi, so adding it here would form a cycle.
    this.tripRetrofit = BasicRetrofitFactory.create(module, this.sdkParameters, this.loggingInterceptor, this.okHttpClient);
    this.credentialStore = DoubleCheck.provider(ApiClientFactory.create(module, this.sdkParameters, this.tripRetrofit));
    // This TrackingSession is passed to most device, location and tracking factories below, and
    // getJourneyService returns it.
    this.appInfo = DoubleCheck.provider(JourneyServiceFactory.create(module, this.credentialStore, this.logger));
    this.appHeadersProvider = DoubleCheck.provider(TrackerSessionFactory.create(module, this.logger, this.appInfo));
    this.sdkStorage = DoubleCheck.provider(ApiConfigFactory.create(module, this.sdkParameters));
    this.appContext = ContextFactory.create(module);
    this.apiStatusGate = DoubleCheck.provider(TripRecorderFactory.create(module, this.userTokenSource, this.appContext, this.sdkParameters));
    this.connectivityMonitor = DoubleCheck.provider(SessionFactory.create(module, this.sdkParameters, this.accessTokenSource, this.oauthService));
    // beOutRetrofit and gatewayRetrofit use the full interceptor set but different factories. The
    // TariffApi and CommunityApi below are each built over one of them.
    this.beOutRetrofit = SecondaryRetrofitFactory.create(module, this.sdkParameters, this.loggingInterceptor, this.appHeadersProvider, this.okHttpClient);
    this.trackingApi = TariffApiFactory.create(module, this.beOutRetrofit);
    this.gatewayRetrofit = ThirdRetrofitFactory.create(module, this.sdkParameters, this.loggingInterceptor, this.appHeadersProvider, this.okHttpClient);
    this.tripSyncer = HttpClientFactory.create(module, this.gatewayRetrofit);
    // Cached, so the transit provider keeps the first TariffApi and CommunityApi obtained from the
    // two unwrapped API providers.
    this.transitDataRepository = DoubleCheck.provider(RepositoryFactory.create(module, this.trackingApi, this.tripSyncer));
    this.journeyStore = DoubleCheck.provider(LocationTrackerFactory.create(module, this.appContext, this.appInfo, this.logger));
    this.deviceInfo = DoubleCheck.provider(DeviceInfoFactory.create(module, this.appInfo, this.logger));
    this.deviceState = DoubleCheck.provider(DeviceInfoFactory3.create(module, this.appContext, this.appInfo, this.logger));
    // Not cached. The CheckoutWarningScheduler on the next line receives this provider itself
    // rather than a single broadcaster.
    this.historyFetcher = EventStoreFactory.create(module, this.appContext, this.appInfo, this.logger);
    this.tripSender = DoubleCheck.provider(RouteFactory.create(module, this.appInfo, this.journeyStore, this.historyFetcher, this.logger));
    this.locationSource = DoubleCheck.provider(LocationTrackerFactory3.create(module, this.appContext, this.appInfo, this.logger));
    // Unwrapped checker, later shared by the WifiScanController and JourneyTrackingImpl factories.
    this.locationPermissionChecker = LocationPermissionCheckerFactory.create(module, this.appContext);
    this.routeSource = DoubleCheck.provider(PermissionAwareFactory.create(module, this.appContext, this.appInfo, this.locationPermissionChecker, this.logger));
    this.eventStore = DoubleCheck.provider(ContextServiceFactory.create(module, this.appContext, this.appInfo, this.logger));
    this.messageQueue = DoubleCheck.provider(ConnectivityFactory.create(module, this.appContext, this.appInfo));
    this.trackerEventLog = DoubleCheck.provider(ClientFactory.create(module, this.appContext, this.appInfo, this.logger));
    this.deviceIdProvider = DoubleCheck.provider(DeviceInfoFactory2.create(module, this.appContext, this.appInfo, this.logger));
    this.sessionManager = DoubleCheck.provider(QueueFactory.create(module, this.appContext, this.appInfo, this.logger, this.mainHandler));
    // SensorManager2 gathers nine monitors made above, so each of them must be assigned before
    // this line.
    this.locationTracker = DoubleCheck.provider(LocationTrackerFactory2.create(module, this.journeyStore, this.locationSource, this.sessionManager, this.deviceState, this.routeSource, this.deviceInfo, this.messageQueue, this.trackerEventLog, this.deviceIdProvider));
    this.gsonRetrofit = FourthRetrofitFactory.create(module, this.sdkParameters, this.loggingInterceptor, this.appHeadersProvider, this.okHttpClient);
    // The StationApi gets three Retrofits in the order gateway, beOut, gson. The TrackerApi on the
    // next line gets only the first two.
    this.userClient = ApiGatewayFactory.create(module, this.gatewayRetrofit, this.beOutRetrofit, this.gsonRetrofit);
    this.tokenSessionClient = DualRetrofitServiceFactory.create(module, this.gatewayRetrofit, this.beOutRetrofit);
    this.trackerRouter = DeviceDescriptorFactory.create(module, this.logger);
    this.trackingConfig2 = TrackingSessionFactory2.create(module, this.logger);
    this.trackerBuffer = TrackingServiceFactory2.create(module, this.appContext, this.appInfo, this.mainHandler);
    this.flushScheduler = BatchFactory.create(module, this.appContext, this.appInfo, this.logger);
    this.networkTracker = BroadcastRegistrarFactory.create(this.appContext);
    // Fully qualified because the simple name TrackingServiceFactory in this package is the di
    // factory used on the next line. This one takes no module and gathers sixteen providers.
    this.trackingStorage = DoubleCheck.provider(com.zalririx.sdk.internal.services.tracking.TrackingServiceFactory.create(this.appContext, this.userClient, this.tokenSessionClient, this.tripSyncer, this.trackerRouter, this.trackingConfig2, this.locationTracker, this.eventStore, this.tripSender, this.trackerBuffer, this.flushScheduler, this.mainHandler, this.appInfo, this.logger, this.clientInfo, this.networkTracker));
    // TrackerController wraps the cached TrackingServiceController, and getTrackerController
    // returns it.
    this.trackingService = DoubleCheck.provider(TrackingServiceFactory.create(module, this.trackingStorage, this.appInfo, this.logger, this.locationTracker));
    // The WorkManager flushing scheduler needs the TrackerController, so the scheduler map built
    // from it must come after that controller.
    this.flushWorkerFactory = DoubleCheck.provider(FlushWorkerFactory.create(module, this.deviceInfo, this.trackingService, this.appContext, this.logger));
    this.flushingSchedulers = DoubleCheck.provider(FlushingSchedulersFactory.create(module, this.flushWorkerFactory));
    // Unwrapped Clock, taken only by the StationProvider factory.
    this.clock = SettingsFactory.create(module);
    this.statusPublisher = DoubleCheck.provider(ServiceBundleFactory.create(module, this.sessionManager, this.userClient, this.clock, this.logger, this.deviceInfo, this.trackerEventLog));
    this.trackingListener = DoubleCheck.provider(TrackingServiceFactory3.create(module, this.appContext));
    this.trackingHelper = UploaderFactory.create(module, this.credentialStore, this.logger);
    // These two broadcaster factories take only the Context or the Context and logger, not the
    // module, and neither is cached.
    this.historicalFetcher = TrackingIdleBroadcasterFactory.create(this.appContext);
    this.tariffRepository = SettingsChangeBroadcasterProvider.createFromProviders(this.appContext, this.logger);
    // JourneyTrackingImpl takes fourteen providers, including the TrackerController,
    // StationProvider and the two broadcasters just above.
    this.journeyTrackingProvider = DoubleCheck.provider(JourneyTrackingImplFactory.create(this.trackingService, this.statusPublisher, this.sessionManager, this.locationSource, this.deviceInfo, this.trackingHelper, this.appInfo, this.deviceState, this.messageQueue, this.logger, this.mainHandler, this.historicalFetcher, this.tariffRepository, this.locationPermissionChecker));
    this.workManagerScheduler = DoubleCheck.provider(WorkManagerFactory.create(module, this.appContext));
    // Event flushing chain: the TrackingEventApi over gatewayRetrofit feeds the single-batch
    // flusher, which the EventsBatchesFlusher wraps. Both share the EventStore from
    // trackingConfig2.
    this.accountClient = ApiServiceFactory5.create(module, this.gatewayRetrofit);
    this.tripFlusher = DoubleCheck.provider(TrackerControllerFactory.create(module, this.trackingConfig2, this.accountClient, this.logger));
    this.trackingMonitor = DoubleCheck.provider(TrackingSessionFactory.create(module, this.trackingConfig2, this.tripFlusher, this.logger));
    // This authorized Retrofit provider is passed only to the BeOutService factory.
    this.apiRetrofit = AuthorizedRetrofitFactory.create(module, this.sdkParameters, this.loggingInterceptor, this.appHeadersProvider, this.okHttpClient);
    // The BeOut chain comes last. The tracking port needs the TrackingServiceController and
    // JourneyTrackingImpl, the ticker needs the port, and the BeOutService needs both plus
    // apiRetrofit.
    this.beOutTracker = DoubleCheck.provider(BeOutFactory.create(module, this.trackingStorage, this.journeyTrackingProvider, this.appInfo));
    this.beOutHandler = DoubleCheck.provider(BeOutServiceFactory.TickerFactory.create(module, this.appContext, this.beOutTracker));
    this.beOutServiceProvider = DoubleCheck.provider(BeOutServiceFactory.create(module, this.appContext, this.apiRetrofit, this.beOutTracker, this.beOutHandler));
  }

  @Override
  public TrackerController getTrackerController() {
    // Same cached instance on every call.
    return trackingService.get();
  }

  @Override
  public SharedPreferences getSharedPreferences() {
    // Cached, and the same SharedPreferences the parameters storage was built with.
    return preferences.get();
  }

  /**
   * Builds a new Retrofit per call through ThirdRetrofitFactory, the factory behind the
   * gatewayRetrofit field. getTrackingCallbacks, getJourneyStore and getExperimentApi pass it as
   * their second Retrofit.
   */
  public Retrofit createBeOutRetrofit() {
    ZalririxSdkParameters p1 = SdkParametersFactory.provideSdkParameters(module);
    return ThirdRetrofitFactory.provideThirdRetrofit(module, p1, this.loggingInterceptor.get(), this.appHeadersProvider.get(), this.okHttpClient.get());
  }

  /**
   * Builds a new Retrofit per call through SecondaryRetrofitFactory, the factory behind the
   * beOutRetrofit field. Only createHistoryRepository calls it.
   */
  public Retrofit createTripRetrofit() {
    ZalririxSdkParameters p1 = SdkParametersFactory.provideSdkParameters(module);
    return SecondaryRetrofitFactory.provideSecondaryRetrofit(module, p1, this.loggingInterceptor.get(), this.appHeadersProvider.get(), this.okHttpClient.get());
  }

  /**
   * Each call yields a JourneyApi on its own new authorized Retrofit. getHistoricalData calls this
   * once per invocation.
   */
  public JourneyApi createUserRepository() {
    return RetrofitServiceFactory.provideRetrofitService(module, createAuthRetrofit());
  }

  /**
   * Each call yields a TransactionApi over a fresh Retrofit from createTripRetrofit.
   */
  public TransactionApi createHistoryRepository() {
    return ApiServiceFactory4.provideApiService(module, createTripRetrofit());
  }

  /**
   * Unlike the other create helpers, passes no Interceptor from loggingInterceptor. Only the
   * ServerClockInterceptor and the HeadersInterceptor go in.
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

  /**
   * Collects the one required module before the component can be built.
   */
  public static final class Builder {
    private SdkModule module;

    private Builder() {
    }

    public ZalririxSdkComponent build() {
      // Throws IllegalStateException naming SdkModule when module was never called.
      Preconditions.checkBuilderRequirement(module, SdkModule.class);
      return new DaggerZalririxSdkComponent(module);
    }

    public Builder module(SdkModule module) {
      // A null module is rejected here with a NullPointerException, so build sees either a real
      // module or none at all.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }
  }

  @Override
  public UserAgentInterceptor getSdkUserAgentInterceptor() {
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
    // Goes to the module directly instead of the appContext field. Neither path caches, so both
    // end in the module.
    return ContextFactory.provideContext(module);
  }

  @Override
  public TrackingSession getJourneyService() {
    return appInfo.get();
  }

  @Override
  public RefreshLock getSessionManager() {
    // Returns the same RefreshLock the TokenSource was built with, since both come from one cached
    // provider.
    return locationPermission.get();
  }

  @Override
  public HeadersInterceptor getHeadersInterceptor() {
    // The same cached HeadersInterceptor that goes into each Retrofit built here.
    return okHttpClient.get();
  }

  /**
   * Not part of the component interface. Builds a UserApi from two new Retrofits, with the
   * RetrofitFactory3 one as primary and the ThirdRetrofitFactory one as secondary.
   */
  public UserApi getTrackingCallbacks() {
    return ApiServiceFactory.provideApiService(module, createGatewayRetrofit(), createBeOutRetrofit());
  }

  @Override
  public JourneyTrackingImpl journeyTracking() {
    return journeyTrackingProvider.get();
  }

  @Override
  public ApiRequestBuilder getTripRecorder() {
    return apiStatusGate.get();
  }

  @Override
  public PositionProviderController getSyncScheduler() {
    // getSyncScheduler and getPositionProvider both return this one cached
    // PositionProviderController.
    return sessionManager.get();
  }

  @Override
  public WorkManagerFacade getWorkManagerScheduler() {
    return workManagerScheduler.get();
  }

  @Override
  public InfoApi getJourneyRepository() {
    return credentialStore.get();
  }

  @Override
  public TokenExchanger getSessionRegistry() {
    return connectivityMonitor.get();
  }

  @Override
  public OidcService getApiService() {
    return oauthService.get();
  }

  @Override
  public StationProvider getLocationSource() {
    return statusPublisher.get();
  }

  @Override
  public LifeCycleMonitor getDeviceInfo() {
    return deviceInfo.get();
  }

  @Override
  public HistoricalDataProvider getHistoricalData() {
    // Builds a new HistoricalDataProvider on each call. The session, handler and logger are the
    // cached shared ones, while the two API clients and their Retrofits are made fresh for this
    // call.
    return HistoricalDataProviderFactory.provideHistoricalDataProvider(module, appInfo.get(), mainHandler.get(), logger.get(), createUserRepository(), createHistoryRepository());
  }

  @Override
  public UserApi getJourneyStore() {
    // Uses the same two fresh Retrofits as getTrackingCallbacks, but through
    // DualRetrofitServiceFactory2, so the two UserApi accessors use different factories.
    return DualRetrofitServiceFactory2.provideService(module, createGatewayRetrofit(), createBeOutRetrofit());
  }

  @Override
  public HttpTransitDataProvider transitDataProvider() {
    return transitDataRepository.get();
  }

  @Override
  public EventBroadcaster getTrackingConfig() {
    return trackingListener.get();
  }

  @Override
  public WorkerTicker getBeOutClient() {
    return beOutHandler.get();
  }

  @Override
  public BeOutTrackingPort getBeOutRepository() {
    return beOutTracker.get();
  }

  @Override
  public ZalririxSdkParameters getSdkParameters() {
    // Reads the parameters from the module on every call; nothing in the component caches them.
    return SdkParametersFactory.provideSdkParameters(module);
  }

  @Override
  public LogWriter getConfig() {
    return logger.get();
  }

  @Override
  public EventsBatchesFlusher getEventsBatchesFlusher() {
    return trackingMonitor.get();
  }

  @Override
  public Map<FlushingSchedulerType, TrackerScheduler> getFlushingSchedulers() {
    // Cached, so every call returns the same map object.
    return flushingSchedulers.get();
  }

  /**
   * Calls the module method directly, with no Preconditions check on its result.
   */
  @Override
  public ExperimentApi getExperimentApi() {
    // Like getJourneyStore, a fresh unauthorized and v1 client on every call.
    return module.provideExperimentHttpAdapter(createGatewayRetrofit(), createBeOutRetrofit());
  }

  @Override
  public PositionProviderController getPositionProvider() {
    // Same instance as getSyncScheduler.
    return sessionManager.get();
  }
}
