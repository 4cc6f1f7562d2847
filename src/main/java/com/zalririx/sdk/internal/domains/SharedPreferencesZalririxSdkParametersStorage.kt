/*
 * Persists ZalririxSdkParameters in SharedPreferences, storing the name, domain and URL as plain
 * strings and the custom headers and authorization style as JSON. load fills in gaps: the
 * production URL when none is stored, an empty header map and a PlainAuthorizationStyle when their
 * JSON is absent. save writes all five keys through one editor and commits them together with
 * apply.
 */
package com.zalririx.sdk.internal.domains

import android.content.SharedPreferences

import com.zalririx.sdk.api.http.AuthorizationStyle
import com.zalririx.sdk.api.http.PlainAuthorizationStyle
import com.zalririx.sdk.api.http.RotatingAuthorizationStyle
import com.zalririx.sdk.auth.GsonProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.newrelic.agent.android.instrumentation.Instrumented

@Instrumented
internal class SharedPreferencesZalririxSdkParametersStorage(
    private val sharedPreferences: SharedPreferences
) : ZalririxSdkParametersStorage {

    override fun load(): ZalririxSdkParameters {
        ensureInitialized()
        val zalririxSdkApiUrl = loadApiUrl()
        // A missing domain becomes an empty string rather than null.
        val appDomain = AppDomain.of(sharedPreferences.getString(ZALRIRIX_APP_DOMAIN, "") ?: "")
        // A missing name also becomes an empty string, which then goes through AppName.of's
        // non-empty check.
        val appName = AppName.of(sharedPreferences.getString(ZALRIRIX_APP_NAME, "") ?: "")

        val gsonBuilder: Gson = GsonProvider.createGson()
        val jsonCustomHeaders = sharedPreferences.getString(ZALRIRIX_SDK_CUSTOM_HEADERS, null)
        val type = object : TypeToken<CustomHeaders>() {}.type
        // Gson's fromJson returns null for a null string, so an absent key falls back to an empty
        // CustomHeaders.
        val customHeaders = gsonBuilder.fromJson<CustomHeaders>(jsonCustomHeaders, type) ?: CustomHeaders()

        val jsonAuthStyle = sharedPreferences.getString(ZALRIRIX_SDK_AUTHENTICATION_STYLE, null)
        val authType = object : TypeToken<AuthorizationStyle>() {}.type
        // Same fallback as for headers: no stored style yields a default PlainAuthorizationStyle.
        val authStyle = gsonBuilder.fromJson<AuthorizationStyle>(jsonAuthStyle, authType) ?: PlainAuthorizationStyle()

        return ZalririxSdkParameters(
            appDomain,
            appName,
            zalririxSdkApiUrl,
            customHeaders.customHeaders,
            authStyle
        )
    }

    private fun loadApiUrl() = sharedPreferences.getString(ZALRIRIX_SDK_API_URL, null)
        ?: ZalririxSdkParameters.DEFAULT_PROD_API_URL

    override fun save(parameters: ZalririxSdkParameters) {
        ensureInitialized()
        sharedPreferences.edit().apply {
            putString(ZALRIRIX_APP_NAME, parameters.appName.value)
            putString(ZALRIRIX_APP_DOMAIN, parameters.appDomain.value)
            putString(ZALRIRIX_SDK_API_URL, parameters.zalririxServerUrl)

            val gson = Gson()
            when ( val authorizationStyle = parameters.authorizationStyle ){

                is RotatingAuthorizationStyle -> {

                    // For a rotating style, the saved headers are the initial token-and-headers
                    // map instead of parameters.customHeaders, so a later load returns those as
                    // customHeaders.
                    putString(ZALRIRIX_SDK_CUSTOM_HEADERS, gson.toJson(CustomHeaders(authorizationStyle.initialTokenAndHeaders.headers)))
                }
                else -> {

                    putString(ZALRIRIX_SDK_CUSTOM_HEADERS, gson.toJson(CustomHeaders(parameters.customHeaders)))
                }
            }
            // toJson with one argument serializes by runtime class, so the fields of the concrete
            // style subclass are written.
            putString(ZALRIRIX_SDK_AUTHENTICATION_STYLE, gson.toJson(parameters.authorizationStyle))

            // apply commits all puts in one batch and writes to disk asynchronously.
            apply()
        }
    }

    private fun ensureInitialized() {
    }

    companion object {
        /**
         * The stored key strings for app name and domain differ from their constant names;
         * changing any value leaves previously saved data unreadable under the new key.
         */
        const val ZALRIRIX_SDK_API_URL = "ZALRIRIX_SDK_API_URL"

        const val ZALRIRIX_APP_NAME = "ZALRIRIX_SDK_APP_NAME"

        const val ZALRIRIX_APP_DOMAIN = "ZALRIRIX_SDK_APP_DOMAIN"

        const val ZALRIRIX_SDK_CUSTOM_HEADERS = "ZALRIRIX_SDK_CUSTOM_HEADERS"

        const val ZALRIRIX_SDK_AUTHENTICATION_STYLE = "ZALRIRIX_SDK_AUTHENTICATION_STYLE"
    }
}
