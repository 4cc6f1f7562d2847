/*
 * Supplies OidcService by passing a Retrofit from its provider to SdkModule.provideStsHttpAdapter;
 * a null result becomes a NullPointerException with a fixed message.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.http.api.OidcService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiServiceFactory2 implements Provider<OidcService> {
  private final SdkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiServiceFactory2(SdkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public OidcService get() {
    return provideApiService(module, retrofitProvider.get());
  }

  public static ApiServiceFactory2 create(SdkModule module, Provider<Retrofit> retrofitProvider) {
    return new ApiServiceFactory2(module, retrofitProvider);
  }

  /**
   * Static path for a caller that already holds a Retrofit, so no provider lookup happens here.
   */
  public static OidcService provideApiService(SdkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideStsHttpAdapter(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
