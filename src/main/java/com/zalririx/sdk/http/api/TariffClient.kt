/*
 * Reads tariffs through the Retrofit instance bound as "authorizedV2": a page of all tariffs, a
 * page filtered by community, or one tariff by id. Every method enqueues its request and answers
 * through the caller's callback.
 */
package com.zalririx.sdk.http.api

import com.zalririx.sdk.api.domains.Page
import com.zalririx.sdk.api.domains.Tariff
import com.zalririx.sdk.api.domains.TariffId
import com.zalririx.sdk.api.services.tracking.domain.CommunityId
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback
import com.zalririx.sdk.internal.adapters.https.model.PagedHttpCallback
import javax.inject.Named
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class TariffClient(@Named("authorizedV2") authorizedV2: Retrofit) :
    TariffApi {

    interface TariffRestApi {

        @GET("tariffs")
        fun listTariffs(
            @Query("items") items: Int, @Query("after") after: String?
        ): Call<List<Tariff>>

        /**
         * This uses the same GET tariffs path as listTariffs, and the communityId query parameter
         * is the only difference. It is always sent because the value is a non-null String.
         */
        @GET("tariffs")
        fun listCommunityTariffs(
            @Query("items") items: Int,
            @Query("after") after: String?,
            @Query("communityId") communityId: String
        ): Call<List<Tariff>>

        @GET("tariffs/{tariffId}")
        fun getTariff(
            @Path("tariffId") tariffId: String
        ): Call<Tariff>
    }

    private val api: TariffRestApi = authorizedV2.create(TariffRestApi::class.java)

    override fun getTariffs(page: Page, callback: PagedHttpCallback<Tariff>) {
        // items is always sent. A null after is dropped from the query, which yields the first
        // page.
        api.listTariffs(page.items(), page.after()).enqueue(callback)
    }

    override fun getCommunityTariffs(
        communityId: CommunityId, page: Page, callback: PagedHttpCallback<Tariff>
    ) {
        api.listCommunityTariffs(page.items(), page.after(), communityId.value())
            .enqueue(callback)
    }

    override fun getTariff(
        tariffId: TariffId, callback: HttpCallback<Tariff>
    ) {
        // tariffId.value() is path-encoded into tariffs/{tariffId}.
        api.getTariff(tariffId.value()).enqueue(callback)
    }
}
