/*
 * Base Retrofit callback that turns each outcome of an STS call into either onSuccess with the
 * parsed body or onFailure with an OpenIdConnectAuthErrorRest. Subclasses only map these two cases
 * to their own result types.
 */
package com.zalririx.sdk.internal.adapters.https.model.sts

import com.zalririx.sdk.auth.GsonProvider
import com.newrelic.agent.android.instrumentation.Instrumented
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Instrumented
internal abstract class StsHttpCallback<T> : Callback<T>, StsHttpErrorCallback {

    abstract fun onSuccess(response: T)

    override fun onFailure(call: Call<T>, t: Throwable) {
        // No HTTP response exists on this path, so the status code is set to -1.
        onFailure(OpenIdConnectAuthErrorRest.of(t, -1))
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        return when {
            response.isSuccessful -> onSuccess(response.body()!!)
            else -> {
                val gson = GsonProvider.createGson()
                // A missing or unparsable error body is caught, and the failure is reported with
                // the response's HTTP code instead.
                try {
                    onFailure(gson.fromJson(response.errorBody()!!.string(), OpenIdConnectAuthErrorRest::class.java))
                } catch (e: Exception) {
                    onFailure(OpenIdConnectAuthErrorRest.of(e, response.code()))
                }
            }
        }
    }
}
