/*
 * Wraps the Retrofit instance bound as "authorizedV1" to read communities: one community by id, a
 * page of communities, and a community's extent as a FeatureCollection. getCommunity and
 * getCommunities enqueue the request and report through the caller's callback, which must
 * therefore be a Retrofit Callback. getCommunitySync and getExtent instead block the calling
 * thread with execute() and return the parsed body or null.
 */
package com.zalririx.sdk.http.api

import com.zalririx.sdk.api.domains.Community
import com.zalririx.sdk.api.domains.FeatureCollection
import com.zalririx.sdk.api.domains.Page
import com.zalririx.sdk.api.services.tracking.domain.CommunityId
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback
import com.zalririx.sdk.internal.adapters.https.model.PagedHttpCallback
import java.io.IOException
import javax.inject.Named
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class CommunityClient(@Named("authorizedV1") authorizedV1: Retrofit) : CommunityApi {

    private val retrofit: Retrofit = authorizedV1
    /**
     * The proxy is created once at construction, and every method builds a fresh Call from it,
     * since a Retrofit Call can run only once.
     */
    private val api: CommunityRestApi = authorizedV1.create(CommunityRestApi::class.java)

    interface CommunityRestApi {

        @GET("communities/{CommunityId}")
        fun getCommunity(
            @Path("CommunityId") communityId: String
        ): Call<Community>

        // Retrofit leaves out a @Query whose value is null, so a call with both arguments null
        // sends no paging parameters.
        @GET("communities")
        fun listCommunities(
            @Query("items") items: Int?, @Query("after") after: String?
        ): Call<List<Community>>

        @GET("communities/{CommunityId}/extent")
        fun getExtent(
            @Path("CommunityId") communityId: String
        ): Call<FeatureCollection>
    }

    override fun getCommunity(
        communityId: CommunityId,
        callback: HttpCallback<Community>
    ) {
        api.getCommunity(communityId.value()).enqueue(callback)
    }

    override fun getCommunitySync(
        communityId: CommunityId
    ): Community? {
        // Null means either a non-2xx response, where body() is null, or an IOException, which is
        // printed and turned into null. Other exceptions propagate.
        return try {
            api.getCommunity(communityId.value()).execute().body()
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    override fun getCommunities(
        page: Page?,
        callback: PagedHttpCallback<Community>
    ) {
        // Without a page, the list is requested with no items or after parameters, leaving the
        // page size to the server.
        if (page == null) {
            api.listCommunities(null, null).enqueue(callback)
        } else {
            api.listCommunities(page.items(), page.after()).enqueue(callback)
        }
    }

    override fun getExtent(
        communityId: CommunityId
    ): FeatureCollection? {
        return try {
            api.getExtent(communityId.value()).execute().body()
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }
}
