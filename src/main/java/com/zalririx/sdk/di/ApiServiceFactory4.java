/*
 * Supplies the TransactionApi that SdkModule builds from a Retrofit instance, and throws
 * NullPointerException if the module returns null instead.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.http.api.TransactionApi;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class ApiServiceFactory4 {
  public static TransactionApi provideApiService(SdkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideTransactionHttpAdapter(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
