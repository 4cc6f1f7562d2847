/*
 * Fetches the user's transactions, as one page or one by id, through the "authorizedV2" Retrofit
 * client. Each method enqueues its Call with the caller's callback and returns nothing, so results
 * arrive only through that callback and the request cannot be cancelled from here.
 */
package com.zalririx.sdk.http.api

import com.zalririx.sdk.api.domains.Page
import com.zalririx.sdk.api.domains.invoice.Transaction
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback
import com.zalririx.sdk.internal.adapters.https.model.PagedHttpCallback
import javax.inject.Named
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class TransactionRemote(
  @Named("authorizedV2")
  authorizedV2: Retrofit
) : com.zalririx.sdk.http.api.TransactionApi {
  private val transactionApi = authorizedV2.create(
    TransactionRestApi::class.java
  )

  override fun getTransactions(page: Page, callback: PagedHttpCallback<Transaction>) {
    // The page supplies the item count and the cursor; when after() is null, Retrofit leaves the
    // "after" query parameter out of the URL.
    val call = transactionApi.listTransactions(items = page.items(), after = page.after())
    call.enqueue(callback)
  }

  override fun getTransaction(transactionId: String, callback: HttpCallback<Transaction>) {
    // The id goes into the path, where Retrofit URL-encodes it by default.
    val call = transactionApi.getTransaction(transactionId = transactionId)
    call.enqueue(callback)
  }

  interface TransactionRestApi {
    @GET("users/me/transactions")
    fun listTransactions(
      @Query("items") items: Int,
      @Query("after") after: String?
    ): Call<List<Transaction>>

    @GET("users/me/transactions/{transactionId}")
    fun getTransaction(
      @Path("transactionId") transactionId: String
    ): Call<Transaction>
  }
}
