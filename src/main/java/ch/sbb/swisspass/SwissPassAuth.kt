/*
 * Wraps SwissPassSdk: each authentication action becomes an AuthRequest built from the stored
 * settings, and the SDK's AuthStatus callback is adapted to the caller's listener type. initialize
 * must run first, because every request reads the lateinit settings. User info, SwissPass page and
 * reauthentication are chained behind a token request. Only a token result code of 0 starts the
 * second request. Any other code goes straight to the listener as an error carrying that code and
 * message.
 */
package ch.sbb.swisspass

import android.content.Context

object SwissPassAuth {

    /**
     * Set only through initialize. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var settings: Settings
        private set

    /**
     * Concurrent calls run one at a time, and the settings and client id of the last call win.
     */
    @Synchronized
    fun initialize(
        clientContext: Context,
        clientSettings: Settings,
    ) {
        settings = clientSettings
        SwissPassSdk.configure(clientContext, settings.clientId)
    }

    fun isLoggedIn(): Boolean {
        return SwissPassSdk.isLoggedIn()
    }

    fun login(
        scope: LoginScope,
        listener: ResultListener2<TokenResponse?>,
    ) {
        val loginResultListenerWrapper =
            object : ResultListener2<AuthStatus> {
                override fun onResult(result: AuthStatus) {
                    // Code 20001 makes login call itself with the same scope and listener, which
                    // issues a fresh LOGIN request. The listener sees only the first result with
                    // any other code.
                    if (result.code == 20001) {
                        login(scope, listener)
                    } else {
                        listener.onResult(result as TokenResponse?)
                    }
                }
            }

        SwissPassSdk.execute(
            AuthRequest(AuthRequest.AuthRequestType.LOGIN, settings, scope),
            loginResultListenerWrapper,
            true,
        )
    }

    fun logout(listener: ResultListener2<AuthStatus?>) {
        val logoutResultListenerWrapper =
            object : ResultListener2<AuthStatus> {
                override fun onResult(result: AuthStatus) {
                    listener.onResult(result as SimpleErrorInfo?)
                }
            }

        SwissPassSdk.execute(
            AuthRequest(AuthRequest.AuthRequestType.LOGOUT, settings),
            logoutResultListenerWrapper,
            true,
        )
    }

    /**
     * forceRefresh fills the same request slot to which fetchUserInfo passes false and
     * openSwissPassPage and reauthenticate pass true.
     */
    fun refreshToken(
        forceRefresh: Boolean,
        listener: ResultListener2<TokenResponse?>,
    ) {
        val tokenResultListenerWrapper =
            object : ResultListener2<AuthStatus> {
                override fun onResult(result: AuthStatus) {
                    listener.onResult(result as TokenResponse?)
                }
            }

        SwissPassSdk.execute(
            AuthRequest(
                AuthRequest.AuthRequestType.TOKEN,
                settings,
                null,
                forceRefresh,
            ),
            tokenResultListenerWrapper,
            true,
        )
    }

    fun fetchUserInfo(listener: ResultListener2<UserInfoResponse?>) {
        val userInfoResultListenerWrapper =
            object : ResultListener2<AuthStatus> {
                override fun onResult(result: AuthStatus) {
                    listener.onResult(result as UserInfoResponse?)
                }
            }

        val tokenResultListenerWrapper =
            object : ResultListener2<AuthStatus> {
                override fun onResult(result: AuthStatus) {
                    // A failed token step is reported as a UserInfoResponse with the token's code.
                    // Its message must be non-null, or !! throws NullPointerException.
                    if (result.code != 0) {
                        listener.onResult(
                            UserInfoResponse(
                                result.code,
                                result.message!!,
                            ),
                        )
                    } else {
                        // Runs only after a successful token step, and its result reaches the
                        // caller through userInfoResultListenerWrapper.
                        SwissPassSdk.execute(
                            AuthRequest(AuthRequest.AuthRequestType.USERINFO, settings, null, false),
                            userInfoResultListenerWrapper,
                            true,
                        )
                    }
                }
            }

        SwissPassSdk.execute(
            AuthRequest(AuthRequest.AuthRequestType.TOKEN, settings, null, false),
            tokenResultListenerWrapper,
            true,
        )
    }

    fun openSwissPassPage(
        page: ManagementArea,
        listener: ResultListener2<AuthStatus?>,
    ) {
        val managementAreaResultListenerWrapper =
            object : ResultListener2<AuthStatus> {
                override fun onResult(result: AuthStatus) {
                    listener.onResult(result as SimpleErrorInfo?)
                }
            }

        val tokenResultListenerWrapper =
            object : ResultListener2<AuthStatus> {
                override fun onResult(result: AuthStatus) {
                    // This is the same gate as in fetchUserInfo, but the failure is reported as a
                    // SimpleErrorInfo.
                    if (result.code != 0) {
                        listener.onResult(
                            SimpleErrorInfo(
                                result.code,
                                result.message!!,
                            ),
                        )
                    } else {
                        // The page goes in the eighth argument. The sixth and seventh, which
                        // reauthenticate fills with the method and info text, stay null here.
                        SwissPassSdk.execute(
                            AuthRequest(
                                AuthRequest.AuthRequestType.SWISSPASS_PAGE,
                                settings,
                                null,
                                false,
                                null,
                                null,
                                null,
                                page,
                            ),
                            managementAreaResultListenerWrapper,
                            true,
                        )
                    }
                }
            }

        // Unlike fetchUserInfo, this token step passes true in the refresh slot.
        SwissPassSdk.execute(
            AuthRequest(AuthRequest.AuthRequestType.TOKEN, settings, null, true),
            tokenResultListenerWrapper,
            true,
        )
    }

    fun reauthenticate(
        reauthenticationMethod: ReauthenticationMethod,
        screenLockInfoText: String,
        listener: ResultListener2<AuthStatus?>,
    ) {
        val accountResultListenerWrapper =
            object : ResultListener2<AuthStatus> {
                override fun onResult(result: AuthStatus) {
                    // The result is wrapped through the SimpleErrorInfo(result) constructor rather
                    // than cast.
                    listener.onResult(SimpleErrorInfo(result))
                }
            }

        val tokenResultListenerWrapper =
            object : ResultListener2<AuthStatus> {
                override fun onResult(result: AuthStatus) {
                    if (result.code == 0) {
                        SwissPassSdk.execute(
                            AuthRequest(
                                AuthRequest.AuthRequestType.REAUTHENTICATE,
                                settings,
                                null,
                                false,
                                null,
                                reauthenticationMethod,
                                screenLockInfoText,
                            ),
                            accountResultListenerWrapper,
                            true,
                        )
                    } else {
                        listener.onResult(
                            SimpleErrorInfo(
                                result.code,
                                result.message!!,
                            ),
                        )
                    }
                }
            }

        // A forced token refresh precedes the reauthentication request.
        SwissPassSdk.execute(
            AuthRequest(AuthRequest.AuthRequestType.TOKEN, settings, null, true),
            tokenResultListenerWrapper,
            true,
        )
    }

    /**
     * Registration goes straight to the SDK without a token step, and its result is wrapped the
     * same way as reauthenticate's.
     */
    fun register(listener: ResultListener2<AuthStatus?>) {
        val registerResultListenerWrapper =
            object : ResultListener2<AuthStatus> {
                override fun onResult(result: AuthStatus) {
                    listener.onResult(SimpleErrorInfo(result))
                }
            }

        SwissPassSdk.execute(
            AuthRequest(AuthRequest.AuthRequestType.REGISTER, settings),
            registerResultListenerWrapper,
            true,
        )
    }
}
