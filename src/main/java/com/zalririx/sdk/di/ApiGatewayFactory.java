/*
 * Supplies the StationApi binding by resolving three Retrofit providers and passing them to
 * SdkModule.provideStationHttpAdapter in the order primary, secondary, tertiary. A null result
 * from the module fails at once with a NullPointerException instead of reaching consumers.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.http.api.StationApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiGatewayFactory implements Provider<StationApi> {
  private final SdkModule module;

  private final Provider<Retrofit> primaryRetrofitProvider;

  private final Provider<Retrofit> secondaryRetrofitProvider;

  private final Provider<Retrofit> tertiaryRetrofitProvider;

  public ApiGatewayFactory(SdkModule module, Provider<Retrofit> primaryRetrofitProvider,
      Provider<Retrofit> secondaryRetrofitProvider, Provider<Retrofit> tertiaryRetrofitProvider) {
    this.module = module;
    this.primaryRetrofitProvider = primaryRetrofitProvider;
    this.secondaryRetrofitProvider = secondaryRetrofitProvider;
    this.tertiaryRetrofitProvider = tertiaryRetrofitProvider;
  }

  @Override
  public StationApi get() {
    // Java evaluates arguments left to right, so the primary, secondary and tertiary providers are
    // queried in that order on every call. Swapping two of these arguments still compiles, because
    // all three share the Retrofit type, but it silently swaps which Retrofit the module treats as
    // which.
    return provideApiGateway(module, primaryRetrofitProvider.get(), secondaryRetrofitProvider.get(), tertiaryRetrofitProvider.get());
  }

  public static ApiGatewayFactory create(SdkModule module,
      Provider<Retrofit> primaryRetrofitProvider, Provider<Retrofit> secondaryRetrofitProvider,
      Provider<Retrofit> tertiaryRetrofitProvider) {
    return new ApiGatewayFactory(module, primaryRetrofitProvider, secondaryRetrofitProvider, tertiaryRetrofitProvider);
  }

  /**
   * Static path for callers that already hold all three Retrofit instances; the position of each
   * argument sets its role.
   */
  public static StationApi provideApiGateway(SdkModule instance, Retrofit primaryRetrofit,
      Retrofit secondaryRetrofit, Retrofit tertiaryRetrofit) {
    return Preconditions.checkNotNull(instance.provideStationHttpAdapter(primaryRetrofit, secondaryRetrofit, tertiaryRetrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
