package ch.sbb.swisspass

import android.content.Context

/**
 * The app's entry to SwissPass Mobile, set up with the token provider of the customer's SwissPass
 * tokens (SwissPassLoginClient or the app's own): account status, activation and deactivation of
 * the card on this device.
 */
class SwissPassMobileClient private constructor(private val tokenProvider: AuthClient) {

    /** SwissPass Mobile is activated on this device. */
    val isSwissPassMobileAvailable: Boolean
        get() = SecurityElementManager.getInstance().isEnabled

    fun requestSwissPassMobileAccountStatus(listener: ResultListener2<SwissPassMobileAccountStatusResponse>) {
        tokenProvider.requestToken(false) { result ->
            if (result.code != 0) {
                listener.onResult(SwissPassMobileAccountStatusResponse(result))
            } else {
                SecurityElementManager.getInstance().requestAccountStatus(SwissPassMobileController.settings, result.token ?: "", listener)
            }
        }
    }

    /**
     * Terms, then activation with a fresh token (SwissPassMobileController.connect).
     */
    fun requestSwissPassMobileActivation(listener: ResultListener2<AuthStatus>) {
        SwissPassMobileController.connect(listener)
    }

    fun requestSwissPassMobileDeactivation(listener: ResultListener2<AuthStatus>) {
        SecurityElementManager.getInstance().deactivate(null, "logout", false) { listener.onResult(it) }
    }

    companion object {
        private var instance: SwissPassMobileClient? = null

        /**
         * Each call replaces the token provider, e.g. when the customer switches login.
         */
        @JvmStatic
        @Synchronized
        fun initialize(context: Context, tokenProvider: AuthClient) {
            val settings = SwissPassMobileSettings(tokenProvider.environment, tokenProvider.javaClass.name)
            SwissPassMobileController.initialize(context, settings, tokenProvider)
            instance = SwissPassMobileClient(tokenProvider)
        }

        @JvmStatic
        fun getInstance(): SwissPassMobileClient =
            instance ?: throw IllegalStateException("SwissPassMobileClient.initialize was not called")
    }
}
