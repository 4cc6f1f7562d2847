/*
 * Process-wide entry point that stores the settings and token provider given to initialize and
 * hands work to the SecurityElementManager singleton. Each operation chains callbacks: a token is
 * requested from the AuthClient, passed to the manager, and the manager's result goes back to the
 * caller's listener. initialize must run before the other calls, since settings and tokenProvider
 * are lateinit and throw if read earlier.
 */
package ch.sbb.swisspass

import android.content.Context

object SwissPassMobileController {
    lateinit var settings: SwissPassMobileSettings
        private set
    private lateinit var tokenProvider: AuthClient

    /**
     * Checks only settings; initialize sets both lateinit fields together.
     */
    val isInitialized: Boolean
        get() = this::settings.isInitialized

    /**
     * Calls run one at a time, and a later call replaces both fields and initializes the manager
     * again.
     */
    @Synchronized
    fun initialize(clientContext: Context, settings: SwissPassMobileSettings, tokenProvider: AuthClient) {
        this.tokenProvider = tokenProvider
        this.settings = settings
        SecurityElementManager.getInstance().initialize(clientContext, tokenProvider)
    }

    fun isAuthenticated(): Boolean {
        return SecurityElementManager.getInstance().isAuthenticated()
    }

    /**
     * Clears the session first, then requests a token with false as the first argument (connect
     * and requestAccessToken pass true). The refresh result then goes to the listener, which may
     * be null.
     */
    fun refreshSession(listener: ResultListener2<AuthStatus>?) {
        SecurityElementManager.getInstance().resetSession()
        val refreshListener = object : ResultListener2<AuthStatus> {
            override fun onResult(result: AuthStatus) {
                listener?.onResult(SimpleErrorInfo(result))
            }
        }
        val tokenListener = object : ResultListener2<TokenResponse> {
            override fun onResult(result: TokenResponse) {
                // Code 0 means success; the token is then expected non-null, since !! throws
                // otherwise.
                if (result.code == 0) {
                    SecurityElementManager.getInstance().refreshAccessToken(settings, result.token!!, true, refreshListener)
                } else {
                    // No token from the provider: refresh with an empty token.
                    SecurityElementManager.getInstance().refreshAccessToken(settings, "", true, refreshListener)
                }
            }
        }
        tokenProvider.requestToken(false, tokenListener)
    }

    /**
     * Connects the SDK.
     *
     * If the user is already authenticated, success is reported right away.
     * Otherwise the AGB are checked, a token is requested from the token provider
     * and the connection is made with it.
     */
    fun connect(listener: ResultListener2<AuthStatus>) {
        if (isAuthenticated()) {
            listener.onResult(SimpleErrorInfo())
            return
        }
        // Last step: marks the manager connected only when the error code is 0, and forwards every
        // result unchanged.
        val connectListener = object : ResultListener2<SimpleErrorInfo> {
            override fun onResult(result: SimpleErrorInfo) {
                if (result.errorCode == 0) {
                    SecurityElementManager.getInstance().markConnected(settings)
                }
                listener.onResult(result)
            }
        }
        val connectTokenListener = object : ResultListener2<TokenResponse> {
            override fun onResult(result: TokenResponse) {
                if (result.code != 0) {
                    listener.onResult(SimpleErrorInfo(result))
                } else {
                    val manager = SecurityElementManager.getInstance()
                    manager.connectWithToken(settings, result.token!!, connectListener)
                }
            }
        }
        val agbListener = object : ResultListener2<SimpleErrorInfo> {
            override fun onResult(result: SimpleErrorInfo) {
                if (result.errorCode == 0) {
                    tokenProvider.requestToken(true, connectTokenListener)
                } else {
                    listener.onResult(result)
                }
            }
        }
        // Starts the chain, whose listeners run in reverse order of declaration: AGB check, token
        // request, then connectWithToken. Any non-zero result stops the chain and goes straight to
        // listener.
        SecurityElementManager.getInstance().checkAgbAccepted(agbListener, settings.swissPassMobileAgbUrl)
    }

    fun requestAccessToken(listener: ResultListener2<Handler2>) {
        val accessTokenListener = object : ResultListener2<TokenResponse> {
            override fun onResult(result: TokenResponse) {
                if (result.code != 0) {
                    listener.onResult(Handler2(result))
                } else {
                    val manager = SecurityElementManager.getInstance()
                    // The caller's listener goes straight to fetchAccessToken, so on success the
                    // result comes from the manager; on failure it is the Handler2 built above.
                    manager.fetchAccessToken(settings, result.token!!, null, listener)
                }
            }
        }
        tokenProvider.requestToken(true, accessTokenListener)
    }
}
