/*
 * Requests the info resource through the Retrofit instance passed as authorizedV1WithoutClock and
 * delivers the parsed InfoRest asynchronously to the caller's callback. Each request carries a
 * User-Agent header built from the Android context and the SDK parameters.
 */
package com.zalririx.sdk.http.api

import android.content.Context
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback
import com.zalririx.sdk.internal.adapters.json.InfoRest
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters
import com.zalririx.sdk.internal.domains.UserAgentFactory
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Header

class InfoClient(
    private val context: Context,
    authorizedV1WithoutClock: Retrofit,
    private val zalririxSdkParameters: ZalririxSdkParameters
) : InfoApi {

    interface InfoRestApi {
        @GET("info")
        fun getInfo(@Header("User-Agent") userAgent: String): Call<InfoRest>
    }

    private val api: InfoRestApi = authorizedV1WithoutClock.create(InfoRestApi::class.java)

    override fun getInfo(callback: HttpCallback<InfoRest>) {
        // The header value is rebuilt on every call rather than stored, so it always reflects the
        // current context and parameters.
        val userAgent = UserAgentFactory.userAgent(context, zalririxSdkParameters)
        api.getInfo(userAgent.value).enqueue(callback)
    }
}
