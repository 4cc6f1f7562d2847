/*
 * Attaches the stored user token to each outgoing OkHttp request and then reacts to the response.
 * Each call reloads the token from TokenStorage and fails with IOException when there is none. It
 * adds the token under a header chosen by the configured authorization style. After the server
 * answers, the token and response go to an UnauthorizedResponseHandler. With the rotating style, a
 * successful response's accesstoken header becomes a new token handed to TokenExpirer.
 * currentToken follows storage through a listener and through the reload on each request.
 */
package com.zalririx.sdk.http.auth

import com.zalririx.sdk.api.domains.user.ZalririxAuthorizationToken
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken
import com.zalririx.sdk.api.http.RotatingAuthorizationStyle
import com.zalririx.sdk.auth.TokenListener
import com.zalririx.sdk.auth.TokenStorage
import com.zalririx.sdk.http.config.HttpConfig
import com.zalririx.sdk.core.tracking.log.LogWriter
import com.newrelic.agent.android.instrumentation.Instrumented
import java.io.IOException
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

@Instrumented
class AuthorizationInterceptor @Inject constructor(
    private val logService: LogWriter,
    private val tokenStorage: TokenStorage<UserAuthorizationToken>,
    private val httpRequestConfiguration: HttpConfig
) : Interceptor {

    private val currentToken = AtomicReference<UserAuthorizationToken?>()

    init {
        tokenStorage.addTokenListener(object : TokenListener {
            override fun onTokenChanged(token: ZalririxAuthorizationToken) {
                // The cast throws ClassCastException if storage reports any other token type.
                currentToken.set(token as UserAuthorizationToken)
            }

            override fun onTokenExpired() {
                currentToken.set(null)
            }
        })
        currentToken.set(tokenStorage.loadToken())
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        val accessToken = tokenStorage.loadToken()
        currentToken.set(accessToken)


        // The IOException fails only this call, through OkHttp's normal error path, before any
        // network traffic.
        accessToken ?: throw IOException("Missing credentials for authenticated request")

        addAuthorizationHeader(
            builder, accessToken
        )

        val response = chain.proceed(builder.build())
        // Reads currentToken rather than accessToken, so a listener update made during the request
        // is what the handler receives.
        currentToken.get()?.let {
            val unauthorizedResponseHandler = UnauthorizedResponseHandler(
                logService,
                tokenStorage
            )
            unauthorizedResponseHandler.handleResponse(
                it, response
            )
        }

        if (response.isSuccessful && httpRequestConfiguration.authorizationStyle is RotatingAuthorizationStyle) {
            // Take over the access token the server returns with a successful response
            response.header("accesstoken")?.let {
                TokenExpirer.expireToken(
                    tokenStorage, UserAuthorizationToken.create(it)
                )
            }
        }


        return response
    }

    private fun addAuthorizationHeader(
        builder: Request.Builder, accessToken: UserAuthorizationToken
    ) {
        // The rotating style sends the raw value in an accesstoken header, the same name that is
        // read back from responses. Other styles use Authorization.
        if (httpRequestConfiguration.authorizationStyle is RotatingAuthorizationStyle) {
            builder.header("accesstoken", accessToken.value())
        } else {
            builder.header("Authorization", accessToken.value())
        }
    }
}
