/*
 * Static helper that builds a JourneyApi from a Retrofit through
 * SdkModule.provideJourneyHttpAdapter, throwing a NullPointerException on a null result.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.http.api.JourneyApi;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class RetrofitServiceFactory {
  public static JourneyApi provideRetrofitService(SdkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.provideJourneyHttpAdapter(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
