package ch.sbb.swisspass

import android.content.Context

/**
 * The app's entry to the SwissPass login: login, tokens and user info through SwissPassAuth. It is
 * also the token provider SwissPass Mobile takes its SwissPass tokens from.
 */
class SwissPassLoginClient private constructor(context: Context, settings: Settings) : AuthClient(context, settings.environment) {

    /**
     * For SwissPassMobileUpdater and SwisspassMobileBroadcastReceiver, which build the token
     * provider anew in a new process: the settings are those saved at initialize.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(context: Context, environment: Environment) : this(context, SettingsStore.loadSettings(context))

    init {
        SwissPassAuth.initialize(context, settings)
    }

    override val oAuthServer: OAuthServer = OAuthServer.SWISS_PASS

    fun requestLogin(scope: LoginScope, listener: ResultListener2<TokenResponse>) {
        SwissPassAuth.login(scope) { listener.onResult(it!!) }
    }

    override fun requestToken(callback: ResultListener2<TokenResponse>) {
        requestToken(false, callback)
    }

    override fun requestToken(refresh: Boolean, callback: ResultListener2<TokenResponse>) {
        SwissPassAuth.refreshToken(refresh) { callback.onResult(it!!) }
    }

    fun requestUserInfo(listener: ResultListener2<UserInfoResponse>) {
        SwissPassAuth.fetchUserInfo { listener.onResult(it!!) }
    }

    companion object {
        private var instance: SwissPassLoginClient? = null

        /**
         * Sets the SDK up with the app's settings, which are kept for a later process.
         */
        @JvmStatic
        @Synchronized
        fun initialize(context: Context, settings: Settings) {
            SettingsStore.saveSettings(context, settings)
            instance = SwissPassLoginClient(context, settings)
        }

        @JvmStatic
        fun getInstance(): SwissPassLoginClient =
            instance ?: throw IllegalStateException("SwissPassLoginClient.initialize was not called")
    }
}
