/*
 * Fetches lab experiments through two Retrofit instances. A lookup by code goes through the one
 * bound as "unauthorized", and the caller's own experiment goes through "authorizedV1". Both
 * methods enqueue the request and answer through the caller's callback.
 */
package com.zalririx.sdk.http.api

import com.zalririx.sdk.api.domains.lab.FtqLabExperiment
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback
import javax.inject.Named
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path

class LabExperimentClient(@Named("unauthorized") unauthorized: Retrofit, @Named("authorizedV1") authorizedV1: Retrofit) :
    ExperimentApi {

    private val authorizedApi: AuthorizedLabApi = authorizedV1.create(AuthorizedLabApi::class.java)
    private val publicApi: PublicLabApi = unauthorized.create(PublicLabApi::class.java)

    interface AuthorizedLabApi {
        @GET("ftqLabExperiment")
        fun getExperiment(): Call<FtqLabExperiment>
    }

    interface PublicLabApi {
        /**
         * The code is path-encoded after the literal "code:" prefix, for example
         * ftqLabExperiments/code:X1.
         */
        @GET("ftqLabExperiments/code:{code}")
        fun getExperimentByCode(@Path("code") code: String): Call<FtqLabExperiment>
    }

    override fun getExperiment(code: String, callback: HttpCallback<FtqLabExperiment>) {
        publicApi.getExperimentByCode(code).enqueue(callback)
    }

    override fun getExperiments(callback: HttpCallback<FtqLabExperiment>) {
        // This call yields a single FtqLabExperiment, not a list.
        authorizedApi.getExperiment().enqueue(callback)
    }
}
