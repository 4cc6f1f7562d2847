/*
 * Supplies a TariffApi made by SdkModule.provideV2TariffAdapter from a Retrofit that get() takes
 * from its provider on each call; which Retrofit arrives depends on how that provider is bound.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.http.api.TariffApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class TariffApiFactory implements Provider<TariffApi> {
  private final SdkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public TariffApiFactory(SdkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TariffApi get() {
    return provideApiService(module, retrofitProvider.get());
  }

  public static TariffApiFactory create(SdkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new TariffApiFactory(module, retrofitProvider);
  }

  /**
   * A null adapter from the module raises a NullPointerException with the message below.
   */
  public static TariffApi provideApiService(SdkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.provideV2TariffAdapter(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
