/*
 * Builds the SDK's object graph by hand with provider methods that return implementations behind
 * interfaces, annotated with javax.inject @Singleton and @Named. Most providers take their
 * dependencies as parameters, but a few call sibling providers directly. All Retrofit instances
 * come from one shared builder. Each provider resets that builder's base URL and client
 * immediately before calling build(), so every Retrofit keeps the values set at that moment. The
 * HTTP clients differ mainly in which interceptors they stack: unauthorized, authorized per API
 * version, authorized without the server-clock interceptor, and a separate STS client. Some
 * providers also wire objects after construction, such as station strategy callbacks,
 * position-monitor lambdas and a local broadcast receiver.
 */
package com.zalririx.sdk.di

import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Handler
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken
import com.zalririx.sdk.api.http.OpenIdConnectAuthorizationStyle
import com.zalririx.sdk.api.services.HistoricalDataProvider
import com.zalririx.sdk.api.services.beout.BeOutService
import com.zalririx.sdk.api.utils.ActivityPermissionChecker
import com.zalririx.sdk.api.utils.LocationPermissionChecker
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters
import com.zalririx.sdk.internal.domains.ZalririxSdkParametersStorage
import com.zalririx.sdk.internal.domains.SharedPreferencesZalririxSdkParametersStorage
import com.zalririx.sdk.internal.domains.trackerclientoptions.FlushingSchedulerType
import com.zalririx.sdk.internal.services.beout.BeOutServicePortImpl
import com.zalririx.sdk.internal.services.device.LifeCycleMonitorImpl
import com.zalririx.sdk.http.config.HttpConfig
import com.zalririx.sdk.http.api.CommunityApi
import com.zalririx.sdk.http.api.CommunityClient
import com.zalririx.sdk.http.api.ExperimentApi
import com.zalririx.sdk.http.api.InfoApi
import com.zalririx.sdk.http.api.InfoClient
import com.zalririx.sdk.http.api.JourneyApi
import com.zalririx.sdk.http.api.JourneyClient
import com.zalririx.sdk.http.api.LabExperimentClient
import com.zalririx.sdk.http.api.OidcService
import com.zalririx.sdk.http.api.ZalririxStsAdapter
import com.zalririx.sdk.http.api.StationApi
import com.zalririx.sdk.http.api.StationClient
import com.zalririx.sdk.http.api.TariffApi
import com.zalririx.sdk.http.api.TariffClient
import com.zalririx.sdk.http.api.TrackerApi
import com.zalririx.sdk.http.api.TrackerRemote
import com.zalririx.sdk.http.api.TransactionApi
import com.zalririx.sdk.http.api.TransactionRemote
import com.zalririx.sdk.http.api.TrackingEventApi
import com.zalririx.sdk.http.api.TrackingEventClient
import com.zalririx.sdk.http.api.UserApi
import com.zalririx.sdk.http.api.UserRemote
import com.zalririx.sdk.http.auth.AuthorizationInterceptor
import com.zalririx.sdk.http.auth.HeadersInterceptor
import com.zalririx.sdk.http.auth.OidcAuthInterceptor
import com.zalririx.sdk.http.auth.ServerClockInterceptor
import com.zalririx.sdk.http.auth.UserAgentInterceptor
import com.zalririx.sdk.storage.EventStore
import com.zalririx.sdk.storage.EventsSqliteAdapter
import com.zalririx.sdk.storage.TrackerRegistry
import com.zalririx.sdk.storage.TrackerSqliteAdapter
import com.zalririx.sdk.oidc.RefreshableTokenLoader
import com.zalririx.sdk.oidc.TokenSource
import com.zalririx.sdk.auth.AndroidLogger
import com.zalririx.sdk.auth.BackgroundExecutor
import com.zalririx.sdk.auth.Clock
import com.zalririx.sdk.auth.GsonProvider
import com.zalririx.sdk.auth.OidcTokenStorage
import com.zalririx.sdk.auth.SharedPrefEncryptor
import com.zalririx.sdk.auth.DefaultClock
import com.zalririx.sdk.auth.TokenEncryptor
import com.zalririx.sdk.auth.TokenStorage
import com.zalririx.sdk.auth.UserTokenStorage
import com.zalririx.sdk.tracking.TrackingSession
import com.zalririx.sdk.core.tracking.request.ApiRequestBuilder
import com.zalririx.sdk.core.tracking.log.LogWriter
import com.zalririx.sdk.core.tracking.log.LogWriterImpl
import com.zalririx.sdk.activity.monitor.ActivityEventSource
import com.zalririx.sdk.activity.monitor.ActivityMonitorImpl
import com.zalririx.sdk.activity.monitor.CheckoutWarningBroadcaster
import com.zalririx.sdk.activity.monitor.CheckoutWarningScheduler
import com.zalririx.sdk.activity.monitor.CheckoutWarningMonitor
import com.zalririx.sdk.beacon.scan.BeaconMonitor
import com.zalririx.sdk.beacon.scan.BeaconScanMonitor
import com.zalririx.sdk.community.monitor.OutOfCommunityBroadcaster
import com.zalririx.sdk.compatibility.CompatibilityChecker
import com.zalririx.sdk.compatibility.DefaultCompatibilityChecker
import com.zalririx.sdk.connectivity.ConnectivityListener
import com.zalririx.sdk.connectivity.ConnectivityReceiver
import com.zalririx.sdk.heartbeat.DefaultHeartbeatManager
import com.zalririx.sdk.heartbeat.HeartbeatManager
import com.zalririx.sdk.historicaldata.HistoricalDataProviderImpl
import com.zalririx.sdk.auth.oidc.OidcAuthenticator
import com.zalririx.sdk.auth.oidc.RefreshLock
import com.zalririx.sdk.auth.oidc.TokenExchanger
import com.zalririx.sdk.auth.oidc.TokenRefreshLock
import com.zalririx.sdk.location.position.LocationRequestFactory
import com.zalririx.sdk.location.position.PositionMonitorImpl
import com.zalririx.sdk.location.position.PositionProviderController
import com.zalririx.sdk.stations.BeaconStationStrategy
import com.zalririx.sdk.stations.PositionStationStrategy
import com.zalririx.sdk.stations.StationProvider
import com.zalririx.sdk.stations.StationProviderImpl
import com.zalririx.sdk.transit.HttpTransitDataProvider
import com.zalririx.sdk.wifi.WifiScanController
import com.zalririx.sdk.wifi.WifiScanner
import com.zalririx.sdk.core.tracking.sensor.SensorManager2
import com.zalririx.sdk.core.tracking.sensor.SensorRegistry
import com.zalririx.sdk.core.tracking.sensor.SensorType
import com.zalririx.sdk.clock.ClockInfoMonitor
import com.zalririx.sdk.clock.ClockInfoMonitorImpl
import com.zalririx.sdk.clock.ClockInfoCache
import com.zalririx.sdk.clock.ServerClockImpl
import com.zalririx.sdk.internal.services.device.PowerMonitor
import com.zalririx.sdk.internal.services.device.PowerMonitorImpl
import com.zalririx.sdk.internal.services.device.DataEventSource
import com.zalririx.sdk.internal.services.device.TrackingIdleMonitorImpl
import com.zalririx.sdk.internal.services.device.LifeCycleMonitor
import com.zalririx.sdk.internal.services.beout.BeOutServiceImpl
import com.zalririx.sdk.internal.services.beout.BeOutTrackingPort
import com.zalririx.sdk.internal.services.beout.BeOutPortImpl
import com.zalririx.sdk.internal.services.beout.WorkerTicker
import com.zalririx.sdk.internal.services.beout.WorkManagerTicker
import com.zalririx.sdk.internal.services.tracking.JourneyTrackingImpl
import com.zalririx.sdk.internal.services.tracking.LocationOutdatedWarningTimer
import com.zalririx.sdk.internal.services.tracking.SharedPreferencesProvider
import com.zalririx.sdk.internal.services.tracking.TrackerController
import com.zalririx.sdk.internal.services.tracking.TrackingServiceController
import com.zalririx.sdk.internal.services.tracking.flushing.EventBroadcaster
import com.zalririx.sdk.internal.services.tracking.flushing.EventsBatchesFlusher
import com.zalririx.sdk.internal.services.tracking.flushing.LocalEventBroadcaster
import com.zalririx.sdk.internal.services.tracking.flushing.TrackerScheduler
import com.zalririx.sdk.internal.services.tracking.flushing.MultipleBatchesFlusher
import com.zalririx.sdk.internal.services.tracking.flushing.SingleBatchFlusherImpl
import com.zalririx.sdk.internal.services.tracking.flushing.workmanager.WorkManagerFacade
import com.zalririx.sdk.internal.services.tracking.flushing.workmanager.WorkManagerFacadeImpl
import com.zalririx.sdk.internal.services.tracking.flushing.workmanager.WorkManagerFlushingScheduler
import com.zalririx.sdk.internal.services.tracking.flushing.workmanager.FlushingObservers
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityRecognitionClient
import com.zalririx.sdk.di.OkHttpExtensionsKt.addLoggingInterceptor
import java.util.concurrent.TimeUnit
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The class is open, but only provideUserTokenStorage and provideOpenIdTokenStorage are open. A
 * subclass can therefore replace those two token stores, while every other provider stays final.
 */
open class SdkModule(
    private val context: Context,
    private val sdkParameters: ZalririxSdkParameters,
    private val sharedPreferencesProvider: SharedPreferencesProvider
) {
    /**
     * Shared by every Retrofit provider. The Gson converter is added only here, so repeated
     * build() calls do not append it again. Base URL and client are overwritten by each provider
     * just before it builds.
     */
    private val retrofitBuilder = Retrofit.Builder()
        .addConverterFactory(GsonConverterFactory.create(GsonProvider.createGson()))
    /**
     * This single instance is handed to every OkHttp client built below, so any change to its
     * level affects all of them at once.
     */
    private val loggingInterceptor = HttpLoggingInterceptor()

    /**
     * Calls provideCryptoUtils() directly, so each call to this method constructs a new
     * LogWriterImpl with a new BackgroundExecutor. provideAuthenticationInterceptor and
     * provideClockInfoMonitor reach it the same way, by calling it rather than taking a parameter.
     */
    @Singleton
    fun provideLogService(): LogWriter = LogWriterImpl(AndroidLogger(context, provideCryptoUtils()))

    /**
     * Returns the constructor's context unchanged; many providers below also read the context
     * field directly instead of calling this.
     */
    fun provideContext(): Context = context

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread. The position
     * monitor, the outdated-location timer and the historical data provider receive this handler.
     */
    @Singleton
    fun provideMainLooperHandler() = Handler(provideContext().mainLooper)

    /**
     * Uses the app's default preferences file, which is separate from whatever
     * SharedPreferencesProvider hands to the token stores.
     */
    @Singleton
    fun provideDefaultSharedPreferences(): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * The backing preferences come from the caller, so which file stores the parameters depends on
     * what is passed in. provideDefaultSharedPreferences supplies one candidate.
     */
    @Singleton
    fun provideSdkParametersStorage(
        sharedPreferences: android.content.SharedPreferences
    ): ZalririxSdkParametersStorage =
        SharedPreferencesZalririxSdkParametersStorage(sharedPreferences)

    /**
     * Returns the constructor argument unchanged. The HTTP, token and interceptor providers read
     * the server URL, custom headers and authorization style from it.
     */
    fun provideSdkParameters() = sdkParameters

    /**
     * Like most monitors here, this one receives the TrackingSession produced by
     * provideServerClock for its timestamps.
     */
    @Singleton
    fun providePowerMonitor(
        context: Context,
        serverClock: TrackingSession,
        logService: LogWriter
    ): PowerMonitor = PowerMonitorImpl(
        context,
        serverClock,
        logService
    )

    /**
     * RefreshableTokenLoader is the only shown consumer of this lock.
     */
    @Singleton
    fun provideTokenRefreshLock(): RefreshLock {
        return TokenRefreshLock()
    }

    /**
     * Calls provideTokenEncryptor() directly instead of taking an encryptor parameter. As a result
     * this store gets its own SharedPrefEncryptor, whereas provideOpenIdTokenStorage uses
     * whichever encryptor it is given.
     */
    @Singleton
    open fun provideUserTokenStorage(): TokenStorage<UserAuthorizationToken> =
        UserTokenStorage(sharedPreferencesProvider, this.provideTokenEncryptor())

    /**
     * Not cached here; every call returns the DefaultClock singleton.
     */
    fun provideWallClock(): Clock = DefaultClock.instance()

    @Singleton
    open fun provideOpenIdTokenStorage(
        encryptor: TokenEncryptor
    ): TokenStorage<OpenIdConnectAccessToken> = OidcTokenStorage(sharedPreferencesProvider, encryptor)

    /**
     * ServerClockImpl depends on InfoApi, and ServerClockInterceptor depends on this clock. For
     * that reason InfoApi is built on the authorizedV1WithoutClock Retrofit: leaving the clock
     * interceptor out of that client breaks what would otherwise be a dependency cycle.
     */
    @Singleton
    fun provideServerClock(infoHttpAdapter: InfoApi, logService: LogWriter): TrackingSession =
        ServerClockImpl(infoHttpAdapter, logService)

    /**
     * Copies the custom headers and authorization style into a fresh HttpConfig.
     * HeadersInterceptor and AuthorizationInterceptor are both constructed from this object.
     */
    @Singleton
    fun provideHttpRequestConfiguration(sdkParameters: ZalririxSdkParameters): HttpConfig {
        return HttpConfig().apply {
            headers = sdkParameters.customHeaders
            authorizationStyle = sdkParameters.authorizationStyle
        }
    }

    /**
     * Client for calls made without user credentials. OkHttp runs application interceptors in the
     * order they are added: the SDK config interceptor from buildOkHttpClient runs first, then
     * server clock, then custom headers. Logging is handed over last. The base URL is the server
     * URL plus v1/.
     */
    @Named("unauthorized")
    fun provideUnauthorizedRetrofit(
        config: ZalririxSdkParameters,
        serverClockInterceptor: ServerClockInterceptor,
        customHeadersInterceptor: HeadersInterceptor
    ): Retrofit {
        val okHttpClientBuilder = buildOkHttpClient(config, "v1/")
        for (interceptor in listOf(
            serverClockInterceptor,
            customHeadersInterceptor
        )) {
            okHttpClientBuilder.addInterceptor(interceptor)
        }
        addLoggingInterceptor(okHttpClientBuilder, loggingInterceptor)
        return retrofitBuilder.client(okHttpClientBuilder.build()).build()
    }

    /**
     * STS client. Its base URL is the stsUrl of an OpenID Connect authorization style, or a fixed
     * fallback host for any other style. It bypasses buildOkHttpClient, so it has no SDK config,
     * clock or custom-header interceptor, only logging.
     */
    @Named("zalririxSts")
    fun provideStsRetrofit(
        sdkParameters: ZalririxSdkParameters
    ): Retrofit {
        if (sdkParameters.authorizationStyle is OpenIdConnectAuthorizationStyle) {
            retrofitBuilder.baseUrl((sdkParameters.authorizationStyle as OpenIdConnectAuthorizationStyle).stsUrl.toString())
        } else {
            retrofitBuilder.baseUrl("https://sts.transit.example/")
        }

        val httpClientBuilder = OkHttpClient.Builder().apply {
            connectTimeout(15, TimeUnit.SECONDS)
            readTimeout(15, TimeUnit.SECONDS)
            writeTimeout(15, TimeUnit.SECONDS)
            // Each connect, read and write phase is limited to 15 seconds, while callTimeout caps
            // the whole call, including any redirects and retries OkHttp makes, at 20 seconds.
            callTimeout(20, TimeUnit.SECONDS)
        }
        addLoggingInterceptor(httpClientBuilder, loggingInterceptor)

        return retrofitBuilder.client(httpClientBuilder.build()).build()
    }

    /**
     * Empty path suffix, so this client talks to the bare server URL. The journey adapter and
     * BeOutServicePortImpl are built on it.
     */
    @Named("authorized")
    fun provideAuthorizedRetrofit(
        config: ZalririxSdkParameters,
        authenticationInterceptor: Interceptor,
        serverClockInterceptor: ServerClockInterceptor,
        customHeadersInterceptor: HeadersInterceptor
    ) = buildAuthorizedRetrofit(
        config,
        authenticationInterceptor,
        serverClockInterceptor,
        customHeadersInterceptor,
        ""
    )

    @Named("authorizedV1")
    fun provideAuthorizedV1Retrofit(
        config: ZalririxSdkParameters,
        authenticationInterceptor: Interceptor,
        serverClockInterceptor: ServerClockInterceptor,
        customHeadersInterceptor: HeadersInterceptor
    ) = buildAuthorizedRetrofit(
        config,
        authenticationInterceptor,
        serverClockInterceptor,
        customHeadersInterceptor,
        "v1/"
    )

    /**
     * Same as the V1 authorized client but without ServerClockInterceptor. InfoApi is the only
     * shown user, because the server clock itself is built from InfoApi.
     */
    @Named("authorizedV1WithoutClock")
    fun provideAuthorizedV1WithoutClockRetrofit(
        config: ZalririxSdkParameters,
        authenticationInterceptor: Interceptor,
        customHeadersInterceptor: HeadersInterceptor
    ): Retrofit {
        val okHttpClientBuilder = buildOkHttpClient(config, "v1/")
        for (interceptor in listOf(
            authenticationInterceptor,
            customHeadersInterceptor
        )) {
            okHttpClientBuilder.addInterceptor(interceptor)
        }
        addLoggingInterceptor(okHttpClientBuilder, loggingInterceptor)
        return retrofitBuilder.client(okHttpClientBuilder.build()).build()
    }

    @Named("authorizedV2")
    fun provideAuthorizedV2Retrofit(
        config: ZalririxSdkParameters,
        authenticationInterceptor: Interceptor,
        serverClockInterceptor: ServerClockInterceptor,
        customHeadersInterceptor: HeadersInterceptor
    ) = buildAuthorizedRetrofit(
        config,
        authenticationInterceptor,
        serverClockInterceptor,
        customHeadersInterceptor,
        "v2/"
    )

    @Named("authorizedV3")
    fun provideAuthorizedV3Retrofit(
        config: ZalririxSdkParameters,
        authenticationInterceptor: Interceptor,
        serverClockInterceptor: ServerClockInterceptor,
        customHeadersInterceptor: HeadersInterceptor
    ) = buildAuthorizedRetrofit(
        config,
        authenticationInterceptor,
        serverClockInterceptor,
        customHeadersInterceptor,
        "v3/"
    )

    /**
     * Shared body of the "", v1/, v2/ and v3/ authorized providers; v is appended to the server
     * URL. After the SDK config interceptor, interceptors are added in the order authentication,
     * server clock, custom headers, and OkHttp runs them in that sequence. Logging is handed over
     * last.
     */
    private fun buildAuthorizedRetrofit(
        sdkParameters: ZalririxSdkParameters,
        authenticationInterceptor: Interceptor,
        serverClockInterceptor: ServerClockInterceptor,
        customHeadersInterceptor: HeadersInterceptor,
        v: String
    ): Retrofit {
        val okHttpClientBuilder = buildOkHttpClient(sdkParameters, v)
        for (interceptor in listOf(
            authenticationInterceptor,
            serverClockInterceptor,
            customHeadersInterceptor
        )) {
            okHttpClientBuilder.addInterceptor(interceptor)
        }
        addLoggingInterceptor(okHttpClientBuilder, loggingInterceptor)
        return retrofitBuilder.client(okHttpClientBuilder.build()).build()
    }

    // Also points the shared Retrofit builder at the server URL plus the given API path
    private fun buildOkHttpClient(
        sdkParameters: ZalririxSdkParameters,
        v: String
    ): OkHttpClient.Builder {
        // Plain concatenation with no separator, so the configured server URL must end in a slash.
        // A URL ending in / plus v1/ gives …/v1/, while one without the slash would fuse v1/ onto
        // its last path segment. Retrofit also rejects a base URL that does not end in a slash.
        retrofitBuilder.baseUrl(sdkParameters.zalririxServerUrl.toString() + v)
        return OkHttpClient.Builder().apply {
            connectTimeout(15, TimeUnit.SECONDS)
            readTimeout(15, TimeUnit.SECONDS)
            // provideSdkConfigInterceptor is called directly, so every client gets its own
            // UserAgentInterceptor. Because it is added first, it runs before every interceptor
            // the caller adds afterwards.
            addInterceptor(provideSdkConfigInterceptor(sdkParameters))
        }
    }

    /**
     * StationClient receives the Retrofit instances in v3, v2, v1 order, which is the reverse of
     * this method's parameter order.
     */
    fun provideStationHttpAdapter(
        @Named("authorizedV1") authorizedV1: Retrofit,
        @Named("authorizedV2") authorizedV2: Retrofit,
        @Named("authorizedV3") authorizedV3: Retrofit
    ): StationApi = StationClient(authorizedV3, authorizedV2, authorizedV1)

    /**
     * Combines the V2 tariff adapter with the V1 community adapter into one transit data provider.
     */
    @Singleton
    fun provideTariffCommunityAdapter(
        tariffHttpAdapter: TariffApi,
        communityHttpAdapter: CommunityApi
    ): HttpTransitDataProvider =
        HttpTransitDataProvider(tariffHttpAdapter, communityHttpAdapter)

    @Singleton
    fun provideCryptoUtils(): BackgroundExecutor =
        BackgroundExecutor()

    fun provideTrackerRegistry(logService: LogWriter): TrackerRegistry = TrackerSqliteAdapter(logService)

    fun provideEventsSqliteAdapterImpl(logService: LogWriter): EventStore =
        EventsSqliteAdapter(logService)

    /**
     * Tracking events are sent through the V1 authorized client; SingleBatchFlusherImpl is built
     * on this adapter.
     */
    fun provideEventsHttpAdapter(
        @Named("authorizedV1") authorizedV1: Retrofit
    ): TrackingEventApi = TrackingEventClient(authorizedV1)

    fun provideTrackerHttpAdapter(
        @Named("authorizedV1") authorizedV1: Retrofit,
        @Named("authorizedV2") authorizedV2: Retrofit
    ): TrackerApi =
        TrackerRemote(authorizedV1, authorizedV2)

    fun provideTransactionHttpAdapter(
        @Named("authorizedV2") authorizedV2: Retrofit
    ): TransactionApi =
        TransactionRemote(authorizedV2)

    fun provideJourneyHttpAdapter(
        @Named("authorized") authorized: Retrofit
    ): JourneyApi =
        JourneyClient(authorized)

    fun provideV2TariffAdapter(
        @Named("authorizedV2") authorizedV2: Retrofit
    ): TariffApi =
        TariffClient(authorizedV2)

    /**
     * UserRemote gets both the unauthorized client and the V1 authorized one, so it can send
     * requests with or without the authentication interceptor.
     */
    fun provideUserHttpAdapter(
        @Named("unauthorized") unauthorized: Retrofit,
        @Named("authorizedV1") authorizedV1: Retrofit
    ): UserApi =
        UserRemote(unauthorized, authorizedV1)

    fun provideLocationPermissionChecker(context: Context): LocationPermissionChecker {
        return LocationPermissionChecker(context)
    }

    /**
     * The Play services activity recognition client and the permission checker are created here
     * rather than injected, so each call creates fresh ones.
     */
    @Singleton
    fun provideActivityMonitor(
        context: Context,
        serverClock: TrackingSession,
        logService: LogWriter
    ): ActivityEventSource {
        val activityRecognitionClient: ActivityRecognitionClient =
            ActivityRecognition.getClient(context)
        val activityPermissionChecker = ActivityPermissionChecker(context)
        return ActivityMonitorImpl(
            context,
            activityRecognitionClient,
            serverClock,
            activityPermissionChecker,
            logService
        )
    }

    /**
     * Chooses the interceptor by authorization style. OpenID Connect gets OidcAuthInterceptor
     * backed by the refreshable token loader. Any other style gets AuthorizationInterceptor, which
     * works from stored user tokens and HttpConfig. The caller must supply both tokenStorage and
     * refreshableTokenLoader even though each branch uses only one of them.
     */
    @Singleton
    fun provideAuthenticationInterceptor(
        config: ZalririxSdkParameters,
        tokenStorage: TokenStorage<UserAuthorizationToken>,
        httpRequestConfiguration: HttpConfig,
        refreshableTokenLoader: TokenSource
    ): Interceptor {
        val useOpenIdConnect = config.authorizationStyle is OpenIdConnectAuthorizationStyle
        return if (useOpenIdConnect) {
            OidcAuthInterceptor(refreshableTokenLoader)
        } else {
            AuthorizationInterceptor(
                provideLogService(),
                tokenStorage,
                httpRequestConfiguration
            )
        }
    }

    /**
     * Shares the same HttpConfig as AuthorizationInterceptor, so both see the same custom headers.
     */
    @Singleton
    fun provideCustomHeadersInterceptor(
        httpRequestConfiguration: HttpConfig
    ): HeadersInterceptor = HeadersInterceptor(httpRequestConfiguration)

    @Singleton
    fun provideServerClockInterceptor(
        logService: LogWriter,
        serverClock: TrackingSession
    ): ServerClockInterceptor = ServerClockInterceptor(logService, serverClock)

    @Singleton
    fun provideSdkConfigInterceptor(
        config: ZalririxSdkParameters
    ) = UserAgentInterceptor(context, config)

    /**
     * Registers the new monitor with the process-wide lifecycle before returning it, so it
     * receives app foreground and background transitions from the start. androidx requires
     * addObserver to run on the main thread. Each call adds one more observer.
     */
    @Singleton
    fun provideLifeCycleMonitor(
        serverClock: TrackingSession,
        logService: LogWriter
    ): LifeCycleMonitor = LifeCycleMonitorImpl(serverClock, logService).also {
        ProcessLifecycleOwner.get().lifecycle.addObserver(it)
    }

    fun provideCheckoutWarningBroadcaster(
        context: Context,
        serverClock: TrackingSession,
        logService: LogWriter
    ): CheckoutWarningBroadcaster =
        CheckoutWarningBroadcaster(context, serverClock, logService)

    /**
     * Returns CheckoutWarningMonitor behind the scheduler interface, combining activity events,
     * the server clock and the broadcaster.
     */
    @Singleton
    fun provideCheckoutWarningScheduler(
        serverClock: TrackingSession,
        activityMonitorImpl: ActivityEventSource,
        checkoutWarningBroadcast: CheckoutWarningBroadcaster,
        logService: LogWriter
    ): CheckoutWarningScheduler = CheckoutWarningMonitor(
        serverClock,
        activityMonitorImpl,
        checkoutWarningBroadcast,
        logService
    )

    /**
     * Uses the same kinds of OpenID token store and STS adapter as provideOidcAuthenticator, plus
     * the refresh lock. This loader is what OidcAuthInterceptor draws tokens from in
     * provideAuthenticationInterceptor.
     */
    @Singleton
    fun provideRefreshableTokenLoader(
        tokenStorage: TokenStorage<OpenIdConnectAccessToken>,
        stsHttpAdapter: OidcService,
        sdkParameters: ZalririxSdkParameters,
        tokenRefreshLock: RefreshLock
    ): TokenSource = RefreshableTokenLoader(
        tokenStorage, stsHttpAdapter, sdkParameters, tokenRefreshLock
    )

    @Singleton
    fun provideOidcAuthenticator(
        sdkParameters: ZalririxSdkParameters,
        tokenStorage: TokenStorage<OpenIdConnectAccessToken>,
        stsHttpAdapter: OidcService
    ): TokenExchanger = OidcAuthenticator(sdkParameters, tokenStorage, stsHttpAdapter)

    /**
     * The only monitor here that takes the location permission checker as a parameter.
     */
    @Singleton
    fun provideWifiScanMonitor(
        context: Context,
        serverClock: TrackingSession,
        locationPermissionChecker: LocationPermissionChecker,
        logService: LogWriter
    ): WifiScanController =
        WifiScanner(context, serverClock, locationPermissionChecker, logService)

    @Singleton
    fun provideBeaconScanMonitor(
        context: Context,
        serverClock: TrackingSession,
        logService: LogWriter
    ): BeaconMonitor =
        BeaconScanMonitor(context, serverClock, logService)

    fun provideLocationOutdatedWarningTimer(
        context: Context,
        serverClock: TrackingSession,
        handler: Handler
    ): LocationOutdatedWarningTimer =
        LocationOutdatedWarningTimer(context, serverClock, handler)


    /**
     * Creates a fresh ClockInfoCache inline and calls provideLogService() directly instead of
     * accepting a LogWriter parameter.
     */
    @Singleton
    fun provideClockInfoMonitor(
        context: Context,
        serverClock: TrackingSession
    ): ClockInfoMonitor =
        ClockInfoMonitorImpl(context, serverClock, ClockInfoCache(), provideLogService())

    @Singleton
    fun providePositionMonitor(
        context: Context,
        serverClock: TrackingSession,
        logService: LogWriter,
        handler: Handler
    ): PositionProviderController =
        PositionMonitorImpl(context, serverClock, logService, handler, LocationRequestFactory())

    /**
     * Built on the authorizedV1WithoutClock Retrofit so that requests made by the server clock do
     * not pass through ServerClockInterceptor.
     */
    @Singleton
    fun provideInfoHttpAdapter(
        config: ZalririxSdkParameters,
        @Named("authorizedV1WithoutClock") authorizedV1: Retrofit
    ): InfoApi =
        InfoClient(context, authorizedV1, config)

    /**
     * The strategies need the provider as their callback, and the provider needs the strategies in
     * its constructor. So both strategies are built first, the provider second, and the callbacks
     * are set last, before the provider is returned.
     */
    @Singleton
    fun provideStationProvider(
        positionMonitor: PositionProviderController,
        stationHttpAdapter: StationApi,
        wallClock: Clock,
        logService: LogWriter,
        lifeCycleMonitor: LifeCycleMonitor,
        beaconScanMonitor: BeaconMonitor
    ): StationProvider {

        // Both strategies share the same station adapter, lifecycle monitor, wall clock and log
        // writer. They differ only in their source: position updates versus beacon scans.
        val positionStrategy: PositionStationStrategy =
            PositionStationStrategy(
                positionMonitor,
                stationHttpAdapter,
                lifeCycleMonitor,
                wallClock,
                logService
            )
        val beaconStrategy = BeaconStationStrategy(
            beaconScanMonitor,
            stationHttpAdapter,
            lifeCycleMonitor,
            wallClock,
            logService
        )
        val stationProvider = StationProviderImpl(positionStrategy, beaconStrategy, wallClock, logService)
        beaconStrategy.setCallback(stationProvider)
        positionStrategy.setCallback(stationProvider)
        return stationProvider;
    }

    /**
     * Returned as a DataEventSource; it is one of the nine monitors later registered in
     * provideTrackingMonitors.
     */
    @Singleton
    fun provideTrackingIdleMonitor(
        context: Context,
        serverClock: TrackingSession,
        logService: LogWriter
    ): DataEventSource =
        TrackingIdleMonitorImpl(context, serverClock, logService)

    @Singleton
    fun provideConnectivityListener(
        context: Context,
        serverClock: TrackingSession,
        logService: LogWriter
    ): ConnectivityListener {
        return ConnectivityReceiver(context, serverClock, logService)
    }

    fun provideTimerMonitor(
        context: Context,
        serverClock: TrackingSession,
        logService: LogWriter
    ): OutOfCommunityBroadcaster =
        OutOfCommunityBroadcaster(context, serverClock, logService)

    /**
     * provideUserTokenStorage calls this directly, so the user token store's encryptor is a
     * separate instance from any encryptor passed to provideOpenIdTokenStorage.
     */
    @Singleton
    fun provideTokenEncryptor(): TokenEncryptor {
        return SharedPrefEncryptor(context)
    }

    fun provideCommunityHttpAdapter(
        @Named("authorizedV1") authorizedV1: Retrofit
    ): CommunityApi = CommunityClient(authorizedV1)

    /**
     * Like UserRemote, LabExperimentClient gets both the unauthorized and the V1 authorized
     * clients.
     */
    fun provideExperimentHttpAdapter(
        @Named("unauthorized") unauthorized: Retrofit,
        @Named("authorizedV1") authorizedV1: Retrofit
    ): ExperimentApi =
        LabExperimentClient(unauthorized, authorizedV1)

    @Singleton
    fun provideSensorMonitor(
        context: Context,
        serverClock: TrackingSession,
        logService: LogWriter
    ): HeartbeatManager =
        DefaultHeartbeatManager(context, serverClock, logService)

    /**
     * Registers nine monitors into one SensorRegistry and returns it as the SensorManager2.
     * provideTrackerController later looks up the position monitor here by SensorType.position, so
     * the lambda wiring depends on that monitor being registered.
     */
    @Singleton
    fun provideTrackingMonitors(
        activityMonitor: ActivityEventSource,
        connectivityMonitor: ConnectivityListener,
        positionMonitor: PositionProviderController,
        powerMonitor: PowerMonitor,
        wifiScanMonitor: WifiScanController,
        lifeCycleMonitor: LifeCycleMonitor,
        clockInfoMonitor: ClockInfoMonitor,
        beaconScanMonitor: BeaconMonitor,
        trackingIdleMonitor: DataEventSource
    ): SensorManager2 {
        val sensorRegistry = SensorRegistry()

        sensorRegistry.register(activityMonitor)
        sensorRegistry.register(connectivityMonitor)
        sensorRegistry.register(positionMonitor)
        sensorRegistry.register(powerMonitor)
        sensorRegistry.register(wifiScanMonitor)
        sensorRegistry.register(lifeCycleMonitor)
        sensorRegistry.register(clockInfoMonitor)
        sensorRegistry.register(beaconScanMonitor)
        sensorRegistry.register(trackingIdleMonitor)

        return sensorRegistry
    }

    /**
     * Receives the main-looper handler together with the journey adapter (bare server URL) and the
     * transaction adapter (v2/).
     */
    fun provideHistoricalDataProvider(
        serverClock: TrackingSession,
        mainLoopHandler: Handler,
        logService: LogWriter,
        journeyHttpAdapter: JourneyApi,
        transactionHttpAdapter: TransactionApi
    ): HistoricalDataProvider =
        HistoricalDataProviderImpl(
            serverClock,
            mainLoopHandler,
            logService,
            journeyHttpAdapter,
            transactionHttpAdapter
        )

    /**
     * Uses the same InfoApi as the server clock, so its requests also go through the client
     * without ServerClockInterceptor.
     */
    fun provideCompatibilityChecker(infoHttpAdapter: InfoApi,logService: LogWriter): CompatibilityChecker =
            DefaultCompatibilityChecker(infoHttpAdapter,logService)

    /**
     * Gives the position monitor two function objects backed by the new controller:
     * TrackerStateProvider and BackgroundHighAccuracyStrategyProvider. Because of this, the
     * monitor reads the controller's current tracker state and strategy name on every call instead
     * of a value copied at wiring time.
     */
    @Singleton
    fun provideTrackerController(
        trackersManager: TrackingServiceController,
        serverClock: TrackingSession,
        logService: LogWriter,
        trackingMonitors: SensorManager2
    ): TrackerController {
        val trackerController = TrackerController(trackersManager, serverClock, logService)
        val positionMonitorImpl =
            trackingMonitors.get(SensorType.position, PositionMonitorImpl::class.java)

        positionMonitorImpl?.apply { trackerState = TrackerStateProvider(trackerController) }
        positionMonitorImpl?.apply { backgroundHighAccuracyStrategyName = BackgroundHighAccuracyStrategyProvider(trackerController) }

        return trackerController
    }

    /**
     * A one-entry map keyed by the scheduler's own schedulerType, so a lookup finds the
     * WorkManager scheduler only for that type and returns null for any other.
     */
    @Singleton
    fun provideFlushingSchedulers(
        workManagerFlushingSchedulerImpl: WorkManagerFlushingScheduler
    ): Map<FlushingSchedulerType, TrackerScheduler> {
        return mapOf(
            workManagerFlushingSchedulerImpl.schedulerType to
                    workManagerFlushingSchedulerImpl
        )
    }

    @Singleton
    fun provideWorkManagerFacade(context: Context): WorkManagerFacade {
        return WorkManagerFacadeImpl(context)
    }

    /**
     * Builds its own WorkManagerFacadeImpl instead of taking the one from
     * provideWorkManagerFacade. The scheduler therefore holds a separate facade instance from any
     * other consumer of that provider.
     */
    @Singleton
    fun provideWorkManagerFlushingScheduler(
        lifeCycleMonitor: LifeCycleMonitor,
        tracker: TrackerController,
        context: Context,
        logService: LogWriter
    ): WorkManagerFlushingScheduler {
        val workManagerFlushingSchedulerImpl = WorkManagerFlushingScheduler(
            WorkManagerFacadeImpl(context),
            FlushingObservers(context, logService),
            lifeCycleMonitor,
            tracker,
            logService
        )
        return workManagerFlushingSchedulerImpl
    }

    @Singleton
    fun provideEventBroadcaster(context: Context): EventBroadcaster {
        return LocalEventBroadcaster(context)
    }

    /**
     * Combines the process-wide LockFactory.instance, the event store and the single-batch
     * flusher. That flusher is built in provideSingleEventsBatchFlusher from an EventStore and the
     * V1 TrackingEventApi.
     */
    @Singleton
    fun provideEventsFlusher(
        eventsSqliteAdapter: EventStore,
        singleEventsBatchFlusher: SingleBatchFlusherImpl,
        logService: LogWriter
    ): EventsBatchesFlusher {
        return MultipleBatchesFlusher(
            MultipleBatchesFlusher.LockFactory.instance,
            eventsSqliteAdapter,
            singleEventsBatchFlusher,
            logService
        )
    }

    @Singleton
    fun provideSingleEventsBatchFlusher(
        eventsSqliteAdapter: EventStore,
        eventsHttpAdapter: TrackingEventApi,
        logService: LogWriter
    ): SingleBatchFlusherImpl {
        return SingleBatchFlusherImpl(eventsSqliteAdapter, eventsHttpAdapter, logService)
    }

    @Singleton
    fun provideApiRequestBuilder(
        tokenStorage: TokenStorage<UserAuthorizationToken>,
        context: Context,
        sdkParameters: ZalririxSdkParameters
    ): ApiRequestBuilder {
        return ApiRequestBuilder(tokenStorage, context, sdkParameters)
    }

    /**
     * Uses the zalririxSts Retrofit, whose base URL comes from the OpenID Connect style when one
     * is configured.
     */
    @Singleton
    fun provideStsHttpAdapter(
        @Named("zalririxSts") zalririxSts: Retrofit
    ): OidcService = ZalririxStsAdapter(zalririxSts)
  
    /**
     * Joins the tracking service controller, journey tracking and server clock into the single
     * port used by both the ticker and BeOutServiceImpl.
     */
    @Singleton
    fun provideBeOutTrackingServicePort(
        trackersManager: TrackingServiceController,
        journeyTracking: JourneyTrackingImpl,
        serverClock: TrackingSession
    ): BeOutTrackingPort {
        return BeOutPortImpl(trackersManager, journeyTracking, serverClock)
    }

    /**
     * When the caller passes this one instance along, the same ticker is used by BeOutServiceImpl
     * and by the PublishingEventReceiver registered in provideBeOutService.
     */
    @Singleton
    fun provideBeOutTicker(
        context: Context,
        beOutTrackingServicePort: BeOutTrackingPort
    ): WorkerTicker {
        return WorkManagerTicker(context, beOutTrackingServicePort)
    }

    /**
     * Registers a PublishingEventReceiver with LocalBroadcastManager for the publishing-event
     * action, so each local broadcast of that action calls ticker.emitTick(). Only broadcasts sent
     * through LocalBroadcastManager within this process reach it. A second call would register
     * another receiver, and one broadcast would then tick twice.
     */
    @Singleton
    fun provideBeOutService(
        context: Context,
        @Named("authorized") authorized: Retrofit,
        beOutTrackingServicePort: BeOutTrackingPort,
        ticker: WorkerTicker
    ): BeOutService {
        val localBroadcastManager = LocalBroadcastManager.getInstance(context)
        localBroadcastManager.registerReceiver(
            PublishingEventReceiver(ticker),
            IntentFilter("com.zalririx.sdk.events.PUBLISHING_EVENT_CALLED")
        )
        // BeOutServicePortImpl is built on the authorized Retrofit with no version suffix.
        return BeOutServiceImpl(BeOutServicePortImpl(authorized), beOutTrackingServicePort, ticker = ticker);
    }
}
