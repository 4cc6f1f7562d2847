/*
 * Supplies the CommunityApi that SdkModule creates from a Retrofit instance. get() resolves
 * Retrofit on each call and delegates to the static provideHttpClient, which rejects a null
 * result.
 */
package com.zalririx.sdk.di;

import javax.inject.Provider;

import com.zalririx.sdk.http.api.CommunityApi;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class HttpClientFactory implements Provider<CommunityApi> {
  private final SdkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public HttpClientFactory(SdkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CommunityApi get() {
    // A new Retrofit value is requested on every call; whether it is shared depends on the
    // provider.
    return provideHttpClient(module, retrofitProvider.get());
  }

  public static HttpClientFactory create(
      SdkModule module, Provider<Retrofit> retrofitProvider) {
    return new HttpClientFactory(module, retrofitProvider);
  }

  public static CommunityApi provideHttpClient(SdkModule instance, Retrofit retrofit) {
    // A null adapter from the module throws NullPointerException here.
    return Preconditions.checkNotNull(
        instance.provideCommunityHttpAdapter(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
