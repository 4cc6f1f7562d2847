/*
 * Supplies an InfoApi by asking SdkModule.provideInfoHttpAdapter for it, given the SDK parameters
 * and a Retrofit taken from two injected providers. get() resolves both providers on every call
 * and keeps no result, so whether callers share one InfoApi depends on the providers and the
 * module.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.http.api.InfoApi;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiClientFactory implements Provider<InfoApi> {
  private final SdkModule module;

  private final Provider<ZalririxSdkParameters> parametersProvider;

  private final Provider<Retrofit> retrofitProvider;

  public ApiClientFactory(SdkModule module, Provider<ZalririxSdkParameters> parametersProvider,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.parametersProvider = parametersProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public InfoApi get() {
    return provideApiClient(module, parametersProvider.get(), retrofitProvider.get());
  }

  public static ApiClientFactory create(SdkModule module,
      Provider<ZalririxSdkParameters> parametersProvider, Provider<Retrofit> retrofitProvider) {
    return new ApiClientFactory(module, parametersProvider, retrofitProvider);
  }

  /**
   * Static path that works without a factory instance; a null from the module raises a
   * NullPointerException carrying the message below.
   */
  public static InfoApi provideApiClient(SdkModule instance, ZalririxSdkParameters parameters,
      Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.provideInfoHttpAdapter(parameters, retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
