package com.zalririx.sdk.api

import android.content.Context
import android.util.Log
import com.zalririx.sdk.api.http.AuthorizationStyle
import com.zalririx.sdk.api.http.PlainAuthorizationStyle
import com.zalririx.sdk.core.ZalririxSdkFactory
import com.zalririx.sdk.core.ZalririxSdkImpl
import com.zalririx.sdk.internal.domains.AppDomain
import com.zalririx.sdk.internal.domains.AppName
import com.zalririx.sdk.internal.domains.CustomHeaders
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters
import com.zalririx.sdk.internal.services.tracking.SharedPreferencesProvider

/**
 * The SDK builder.
 *
 * It's better to use the
 * [com.zalririx.sdk.api.zalririxSdkBuilder] function to create the builder instead.
 *
 * Initialization example:
 * ```
 * val sdk = zalririxSdkBuilder(this) {
 *     appDomain(AppDomain("your_domain_token"))
 *     appName(AppName("your_app_name"))
 * }.build()
 * ```
 *
 * @see [com.zalririx.sdk.api.ZalririxSdk]
 */
data class ZalririxSdkBuilder internal constructor(
        private var context: Context? = null,
        private var appDomain: AppDomain? = null,
        private var appName: AppName? = null,
        private var apiBaseUrl: ApiBaseUrl? = null,
        private var authorizationStyle: AuthorizationStyle = PlainAuthorizationStyle(),
        private var customHeaders: CustomHeaders? = null,
        private var sharedPreferencesProvider: SharedPreferencesProvider
) {

    /**
     * App domain and app name are checked before anything else, so a missing one throws
     * IllegalStateException even when an SDK already exists. Context is only required when a new
     * SDK is created.
     */
    fun build(): ZalririxSdk {
        val domain = appDomain
                ?: error("Missing App Domain")
        val name = appName
                ?: error("Missing App Name")
        // Falls back to this default when no ApiBaseUrl was set. A given URL is used in its
        // `toString()` form, with no slash added or removed.
        val baseUrl = apiBaseUrl?.url?.toString() ?: "https://api.transit.example/"
        val headers = customHeaders?.customHeaders?.toMap() ?: emptyMap()

        val sdkParameters = ZalririxSdkParameters(
            appDomain = domain,
            appName = name,
            zalririxServerUrl = baseUrl,
            customHeaders = headers,
            authorizationStyle = authorizationStyle
        )

        // Only one SDK is kept by the factory. A later build reuses it and pushes the new
        // parameters into it instead of creating a second instance.
        val existingSdk = ZalririxSdk.instance
        if (existingSdk != null) {
            Log.w(
                "ZalririxSdkBuilder",
                "The builder will return an existing instance: ${existingSdk.toDebugString()}"
            )
            (existingSdk as ZalririxSdkImpl).updateSdkParameters(sdkParameters)
            return existingSdk
        }

        return ZalririxSdkFactory
                .instance.createSdk(
                        context ?: error("Missing context"),
                        sdkParameters,
                        sharedPreferencesProvider
                )
    }

    /**
     * Set the Android context.
     */
    fun context(context: Context) {
        // Setters return Unit and cannot be chained. They are meant to be called inside the
        // `zalririxSdkBuilder { }` block.
        this.context = context
    }

    /**
     * Set the unique identifier of the App domain
     *
     * Use this method to set the App domain: a unique identifier for the app making requests to
     * the platform.
     *
     * @param appDomain the App domain value.
     */
    fun appDomain(appDomain: AppDomain) {
        this.appDomain = appDomain
    }

    /**
     * Sets the public name of the App from which requests to the API are coming from.
     *
     * @param appName Public name of the App that is communicating with the API.
     */
    fun appName(appName: AppName) {
        this.appName = appName
    }

    /**
     * An API base URL parameter (use default if missing).
     */
    fun apiBaseUrl(apiBaseUrl: ApiBaseUrl) {
        this.apiBaseUrl = apiBaseUrl
    }

    /**
     * Sets the style for the Authorization header
     */
    fun authorizationStyle(authorizationStyle: AuthorizationStyle) {
        this.authorizationStyle = authorizationStyle
    }


}
