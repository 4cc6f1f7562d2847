/*
 * Builds the SDK's public services when constructed, then handles later changes to its settings
 * and auth state. The constructor rejects Activity contexts and gets most collaborators from one
 * dependency component. It initializes the database, reuses or creates a stored device id, and
 * picks an OpenID-based or session-based auth manager from the configured authorization style.
 * setDomainConfig, updateSdkParameters and applyTokenAndHeaders all change the one shared
 * parameters object in place. For a rotating authorization style, a background coroutine keeps
 * applying new tokens and headers.
 */
package com.zalririx.sdk.core

import android.app.Activity
import android.content.Context

import com.zalririx.sdk.api.AuthListener
import com.zalririx.sdk.api.ZalririxSdk
import com.zalririx.sdk.api.SessionImpl
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken
import com.zalririx.sdk.api.http.AuthorizationStyle
import com.zalririx.sdk.api.http.OpenIdConnectAuthorizationStyle
import com.zalririx.sdk.api.http.RotatingAuthorizationStyle
import com.zalririx.sdk.api.http.TokenAndHeaders
import com.zalririx.sdk.api.services.HistoricalDataProvider
import com.zalririx.sdk.api.services.Info
import com.zalririx.sdk.api.services.PositionResolvableExceptionListener
import com.zalririx.sdk.api.services.TransitDataProvider
import com.zalririx.sdk.api.services.User
import com.zalririx.sdk.api.services.authentication.AuthState
import com.zalririx.sdk.api.services.authentication.UnauthorizedContext
import com.zalririx.sdk.api.services.beout.BeOutService
import com.zalririx.sdk.api.services.http.ZalririxApiRequestBuilder
import com.zalririx.sdk.api.services.lab.ZalririxLab
import com.zalririx.sdk.api.services.tracking.JourneyTracking
import com.zalririx.sdk.storage.DatabaseHelper
import com.zalririx.sdk.auth.AuthStateNotifier
import com.zalririx.sdk.di.ZalririxSdkComponent
import com.zalririx.sdk.di.SdkComponentHolder
import com.zalririx.sdk.oidc.OpenIdConnectSessionImpl
import com.zalririx.sdk.core.services.authentication.SessionAuthorizedContext
import com.zalririx.sdk.authentication.UnauthorizedContextImpl
import com.zalririx.sdk.core.tracking.info.InfoServiceImpl
import com.zalririx.sdk.core.tracking.lab.LabServiceImpl
import com.zalririx.sdk.core.tracking.log.LogWriter
import com.zalririx.sdk.core.tracking.log.LogExtensionsKt.info as logInfo
import com.zalririx.sdk.auth.oidc.OpenIdAuthorizedContext
import com.zalririx.sdk.location.position.PositionStatusListener
import com.zalririx.sdk.stations.StationProvider
import com.zalririx.sdk.stations.StationProviderImpl
import com.zalririx.sdk.passes.CommunityIdsCallback
import com.zalririx.sdk.passes.FakePositionOptionHandler
import com.zalririx.sdk.passes.UserServiceImpl
import com.zalririx.sdk.internal.domains.AppDomain
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters
import com.zalririx.sdk.internal.domains.PositionProviderStatus
import com.zalririx.sdk.internal.services.tracking.JourneyTrackingImpl
import com.zalririx.sdk.internal.services.tracking.SharedPreferencesProvider
import com.google.android.gms.common.api.ResolvableApiException

import java.util.UUID

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * SDK entry point. It builds every service from one ZalririxSdkComponent and listens to
 * sync-scheduler status to forward it to tracking and stations.
 */
internal class ZalririxSdkImpl(
    providedContext: Context,
    parameters: ZalririxSdkParameters?,
    sharedPreferencesProvider: SharedPreferencesProvider?
) : ZalririxSdk, PositionStatusListener {
    /**
     * Source of every collaborator; kept after construction so later parameter updates can reach
     * the interceptors, parameter storage and trip recorder.
     */
    private val zalririxSdkComponent: ZalririxSdkComponent
    /**
     * The component's own parameters object, not a copy made here; it is changed in place and then
     * saved through the parameters storage.
     */
    private val parameters: ZalririxSdkParameters
    private val transitData: TransitDataProvider
    private val historicalData: HistoricalDataProvider
    private val stationProvider: StationProvider
    /**
     * Typed as the implementation so this class can call hasActiveTracker and reach
     * compatibilityListener and locationPermissionMonitor.
     */
    private val journeyTracking: JourneyTrackingImpl

    private val unauthorizedContext: UnauthorizedContext

    private val user: User
    private val authManager: AuthStateNotifier
    private val info: Info
    private val lab: ZalririxLab

    private val beOutService: BeOutService
    private val logger: LogWriter
    /**
     * Stays null until setPositionResolvableExceptionListener is called; onResolvableApiException
     * skips it while null.
     */
    private var resolvableExceptionListener: PositionResolvableExceptionListener? = null
    /**
     * The coroutine collecting rotated tokens; initAuthStyleDependencies cancels it before it may
     * launch a new one, so this field holds at most one collector.
     */
    private var tokenUpdatesJob: Job? = null

    init {
        // The check runs first, so nothing is built from an Activity context.
        if (providedContext is Activity) {
            throw IllegalArgumentException(
                "Do not pass activity instance as context here, " +
                        "instead use activity.getApplicationContext()"
            )
        }
        // The incoming parameters and preferences provider may be null; the parameters actually
        // used are read back from the component on the next line, so this.parameters is never
        // null.
        zalririxSdkComponent = SdkComponentHolder.INSTANCE.createComponent(providedContext, parameters, sharedPreferencesProvider)
        this.parameters = zalririxSdkComponent.getSdkParameters()
        // Later steps use the component's context rather than providedContext.
        val context = zalririxSdkComponent.getContext()
        // The database is initialized before any provider below is fetched from the component.
        DatabaseHelper.initialize(context)
        // Position status reaches this object through onStatus, which forwards it to journey
        // tracking and the station provider.
        zalririxSdkComponent.getSyncScheduler().setStatusListener(this)
        transitData = zalririxSdkComponent.transitDataProvider()
        historicalData = zalririxSdkComponent.getHistoricalData()
        stationProvider = zalririxSdkComponent.getLocationSource()
        journeyTracking = zalririxSdkComponent.journeyTracking()
        val schedulers = zalririxSdkComponent.getFlushingSchedulers()
        // Hands the component's flushing schedulers to the tracker controller.
        zalririxSdkComponent.getTrackerController().setFlushingSchedulers(schedulers)

        val userApi = zalririxSdkComponent.journeyStore
        val config = zalririxSdkComponent.getConfig()
        // The same sync scheduler that reports status to this object also controls the position
        // option handler.
        val positionProviderController = zalririxSdkComponent.getSyncScheduler()
        val journeyService = zalririxSdkComponent.journeyService
        val sharedPreferences = zalririxSdkComponent.getSharedPreferences()
        // One handler is shared by the user service in both authorization branches.
        val positionOptionHandler = FakePositionOptionHandler(
            config,
            positionProviderController,
            journeyService,
            context,
            sharedPreferences
        )

        // Both strategies of the location source are passed to the user service as community id
        // callbacks.
        val communityCallbacks = listOf<CommunityIdsCallback>(
            zalririxSdkComponent.getLocationSource().positionStrategy,
            zalririxSdkComponent.getLocationSource().beaconStrategy
        )

        // The device id is read from shared preferences. If it is missing or empty, a random UUID
        // is generated and stored with apply. For example, the first run finds no value and stores
        // a new UUID, and later runs read back that same UUID.
        var deviceId = zalririxSdkComponent.getSharedPreferences().getString(SHARED_PREF_DEVICE_ID, null)
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString()
            val spEditor = zalririxSdkComponent.getSharedPreferences().edit()
            spEditor.putString(SHARED_PREF_DEVICE_ID, deviceId)
            spEditor.apply()
        }

        // Built the same way for every authorization style and passed to whichever auth manager is
        // chosen below.
        unauthorizedContext = UnauthorizedContextImpl(
            userApi,
            deviceId,
            zalririxSdkComponent.getUserTokenStore(),
            zalririxSdkComponent.getSessionRegistry(),
            zalririxSdkComponent.getConfig()
        )


        // The OpenID branch uses the OpenID token store and builds its session with the clientId
        // taken from the style.
        if (this.parameters.authorizationStyle is OpenIdConnectAuthorizationStyle) {
            val tokenStore = zalririxSdkComponent.getOpenIdTokenStore()

            val userService = UserServiceImpl(
                userApi,
                tokenStore,
                positionOptionHandler,
                communityCallbacks
            )
            user = userService

            authManager = OpenIdAuthorizedContext(
                tokenStore,
                OpenIdConnectSessionImpl(
                    userService,
                    zalririxSdkComponent.getApiService(),
                    tokenStore,
                    (this.parameters.authorizationStyle as OpenIdConnectAuthorizationStyle).clientId,
                    zalririxSdkComponent.getSessionManager()
                ),
                unauthorizedContext
            )
        } else {
            // Every other style, including RotatingAuthorizationStyle, uses the user token store,
            // which is also where applyTokenAndHeaders saves rotated tokens.
            val tokenStore = zalririxSdkComponent.getUserTokenStore()

            val userService = UserServiceImpl(
                userApi,
                tokenStore,
                positionOptionHandler,
                communityCallbacks
            )
            user = userService

            authManager = SessionAuthorizedContext(
                tokenStore,
                SessionImpl(userService),
                unauthorizedContext
            )
        }

        // Must run after authManager is assigned, because it calls refreshAuthState for rotating
        // styles.
        initAuthStyleDependencies(this.parameters.authorizationStyle)

        // Journey tracking follows sign-in and sign-out; it is told the current state at once.
        authManager.addStateListener(journeyTracking.compatibilityListener)

        // expose separate services
        val infoApi = zalririxSdkComponent.getJourneyRepository()
        // The info service wraps the journey repository.
        info = InfoServiceImpl(infoApi)


        val experimentApi = zalririxSdkComponent.experimentApi
        lab = LabServiceImpl(experimentApi)

        beOutService = zalririxSdkComponent.beOutService()

        // The config object serves as the log writer.
        logger = zalririxSdkComponent.getConfig()

        // Logged last, once the parameters used by toDebugString are set.
        logInfo(logger, "ZalririxSdkImpl", "ZalririxSdk initialised: " + toDebugString())
    }

    override fun beOutService(): BeOutService {
        return beOutService
    }

    override fun zalririxLab(): ZalririxLab {
        return lab
    }

    /**
     * Read from the auth manager on each access, so it is never cached here.
     */
    override val currentAuthState: AuthState
        get() = authManager.getAuthState()

    override fun getRequestBuilder(): ZalririxApiRequestBuilder {
        // The request builder is the trip recorder, the same object that updateSdkParameters gives
        // new parameters.
        return zalririxSdkComponent.getTripRecorder()
    }

    override fun getVersion(): String {
        return ZalririxSdk.versionName
    }

    override fun historyProvider(): HistoricalDataProvider {
        return historicalData
    }

    override fun infoProvider(): Info {
        return info
    }

    override fun journeyTracking(): JourneyTracking {
        return journeyTracking
    }

    override fun logout() {
        // Logout is refused while a tracker is active; otherwise only the local logout of the user
        // service runs.
        if (journeyTracking.hasActiveTracker()) {
            throw IllegalStateException("Current user should not have an active tracker, make sure it is closed before attempting to logout")
        }
        user.localLogout()
    }

    override fun notifyAuthState() {
        authManager.notifyAuthState(true)
    }

    override fun onResolvableApiException(resolvable: ResolvableApiException) {
        // Reads the field once, so the null check and the call use the same listener.
        val resolvableExceptionListener = resolvableExceptionListener
        resolvableExceptionListener?.onResolvableApiException(resolvable)
        (stationProvider as StationProviderImpl).onResolvableApiException(resolvable)
    }

    override fun registerAuthListener(authListener: AuthListener) {
        authManager.addListener(authListener)
    }

    override fun setDomainConfig(appDomain: AppDomain) {
        // An equal domain makes the call do nothing.
        val areEqual = appDomain == parameters.appDomain

        if (!areEqual) {
            // Checks the tracker before the user token, so when both block the change, the tracker
            // message is the one thrown.
            if (journeyTracking.hasActiveTracker()) {
                throw IllegalStateException("Reason: Active Tracker." +
                        "There should not be active user and/or active tracker, " +
                        "make sure user is logged out and tracker is closed before attempting to setDomainConfig")
            }
            if (user.authorizationToken != null) {
                throw IllegalStateException("Reason: Active User." +
                        "There should not be active user and/or active tracker, " +
                        "make sure user is logged out and tracker is closed before attempting to setDomainConfig")
            }
            // After this assignment, updateSdkParameters receives the same object it already
            // holds. Its domain, app name, URL and style-type checks therefore all pass, and it
            // re-applies the authorization style, restarts the auth-style setup, resets the
            // headers and saves.
            parameters.appDomain = appDomain
            updateSdkParameters(parameters)
        }
    }

    override fun setPositionResolvableExceptionListener(positionResolvableExceptionListener: PositionResolvableExceptionListener) {
        resolvableExceptionListener = positionResolvableExceptionListener
    }

    /**
     * Only the number of custom headers is included, not their names or values.
     */
    override fun toDebugString(): String {
        return "Version: " + ZalririxSdk.versionName +
                ", AppDomain:" + parameters.appDomain.value +
                ", AppName:" + parameters.appName.value +
                ", zalririxServerUrl:" + parameters.zalririxServerUrl +
                ", " + parameters.customHeaders.keys.size + " customHeaders" +
                ", authorizationStyle:" + parameters.authorizationStyle.type +
                ", hashCode:" + hashCode()
    }

    override fun transitDataProvider(): TransitDataProvider {
        return transitData
    }

    override fun unregisterAuthListener(authListener: AuthListener) {
        authManager.removeListener(authListener)
    }


    fun getZalririxSdkComponent(): ZalririxSdkComponent {
        return zalririxSdkComponent
    }

    /**
     * Any earlier collector is cancelled first. Non-rotating styles stop there. A rotating style
     * whose initial value equals TokenAndHeaders.empty only refreshes auth state and launches no
     * collector. Otherwise the initial token and headers are applied, auth state is refreshed, and
     * updates are then collected on GlobalScope until the next call cancels the job.
     */
    private fun initAuthStyleDependencies(authorizationStyle: AuthorizationStyle) {
        tokenUpdatesJob?.cancel()
        tokenUpdatesJob = null
        if (authorizationStyle is RotatingAuthorizationStyle) {
            if (authorizationStyle.initialTokenAndHeaders == TokenAndHeaders.empty) {
                authManager.refreshAuthState()
            } else {
                // The initial token is stored before refreshAuthState, so the refresh sees it.
                applyTokenAndHeaders(authorizationStyle.initialTokenAndHeaders)
                authManager.refreshAuthState()
                // keep applying rotated tokens and headers as they arrive
                tokenUpdatesJob = GlobalScope.launch {
                    authorizationStyle.updates
                        .collect { tokenAndHeaders ->
                            applyTokenAndHeaders(tokenAndHeaders)
                        }
                }
            }
        }
    }

    /**
     * Only the domain, the authorization style within the same type, and the headers may change. A
     * different app name, server URL or style type throws IllegalArgumentException.
     */
    fun updateSdkParameters(newSdkParameters: ZalririxSdkParameters) {
        if (newSdkParameters.appDomain != this.parameters.appDomain) {
            // A domain change is blocked while a tracker is active or a user token exists, the
            // same rules as in setDomainConfig.
            if (journeyTracking.hasActiveTracker()) {
                throw IllegalStateException("Reason: Active Tracker." +
                        "There should not be an active tracker, " +
                        "make sure the tracker is closed before attempting to update appDomain")
            }

            if (user.authorizationToken != null) {
                throw IllegalStateException("Reason: Active User." +
                        "There should not be active user, " +
                        "make sure user is logged out before attempting to update appDomain")
            }
            this.parameters.appDomain = newSdkParameters.appDomain
        }
        if (newSdkParameters.appName != this.parameters.appName) {
            throw IllegalArgumentException("Updating app name currently not supported")
        }
        if (newSdkParameters.zalririxServerUrl != this.parameters.zalririxServerUrl) {
            throw IllegalArgumentException("Updating apiBaseUrl currently not supported")
        }
        if (newSdkParameters.authorizationStyle.type != this.parameters.authorizationStyle.type) {
            throw IllegalArgumentException("Updating to a different authorizationStyle type currently not supported")
        }
        // Replaced even when the type is unchanged, for example a new rotating style with fresh
        // initial tokens, and its setup then runs again.
        this.parameters.authorizationStyle = newSdkParameters.authorizationStyle
        initAuthStyleDependencies(this.parameters.authorizationStyle)
        // The headers interceptor, parameter storage, user-agent interceptor and trip recorder all
        // receive the updated parameters.
        zalririxSdkComponent.getHeadersInterceptor().setHeaders(this.parameters.customHeaders)
        zalririxSdkComponent.getParametersStorage().save(this.parameters)
        zalririxSdkComponent.getSdkUserAgentInterceptor().setSdkParameters(this.parameters)
        zalririxSdkComponent.getTripRecorder().setSdkParameters(this.parameters)
    }

    /**
     * When a token is present, the authorization style is replaced by a rotating style wrapping
     * these values, and the token is saved to the user token store. Headers are replaced and saved
     * even when the token is null.
     */
    private fun applyTokenAndHeaders(headers: TokenAndHeaders) {
        val token = headers.token
        if (token != null) {
            parameters.authorizationStyle = RotatingAuthorizationStyle(headers)
            zalririxSdkComponent.getUserTokenStore().saveToken(
                UserAuthorizationToken.create(token),
                Instant.ofEpochMilli(0)
            )
        }
        parameters.customHeaders = headers.headers
        zalririxSdkComponent.getHeadersInterceptor().setHeaders(headers.headers)
        zalririxSdkComponent.getParametersStorage().save(parameters)
    }

    /**
     * Each status goes first to the journey tracker's location permission monitor, then to the
     * station provider.
     */
    override fun onStatus(status: PositionProviderStatus) {
        journeyTracking.locationPermissionMonitor.onStatus(status)
        (stationProvider as StationProviderImpl).onStatus(status)
    }

    companion object {
        /**
         * Shared-preferences key under which the generated device id is stored.
         */
        private const val SHARED_PREF_DEVICE_ID = "zalririx-sdk-deviceId"
    }
}
