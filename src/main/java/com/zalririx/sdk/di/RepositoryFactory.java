/*
 * Supplies an HttpTransitDataProvider that SdkModule builds from a TariffApi and a CommunityApi.
 * get() resolves both APIs per call, tariff first, and passes them to the static
 * provideRepository. provideRepository calls provideTariffCommunityAdapter and refuses a null
 * result.
 */
package com.zalririx.sdk.di;

import javax.inject.Provider;

import com.zalririx.sdk.http.api.CommunityApi;
import com.zalririx.sdk.http.api.TariffApi;
import com.zalririx.sdk.transit.HttpTransitDataProvider;

import dagger.internal.Preconditions;

public final class RepositoryFactory implements Provider<HttpTransitDataProvider> {
  private final SdkModule module;

  private final Provider<TariffApi> tariffApiProvider;

  private final Provider<CommunityApi> communityApiProvider;

  public RepositoryFactory(
      SdkModule module,
      Provider<TariffApi> tariffApiProvider,
      Provider<CommunityApi> communityApiProvider) {
    this.module = module;
    this.tariffApiProvider = tariffApiProvider;
    this.communityApiProvider = communityApiProvider;
  }

  @Override
  public HttpTransitDataProvider get() {
    // The tariff API is resolved before the community API. An exception from either provider stops
    // construction before the module is called.
    return provideRepository(module, tariffApiProvider.get(), communityApiProvider.get());
  }

  public static RepositoryFactory create(
      SdkModule module,
      Provider<TariffApi> tariffApiProvider,
      Provider<CommunityApi> communityApiProvider) {
    return new RepositoryFactory(module, tariffApiProvider, communityApiProvider);
  }

  public static HttpTransitDataProvider provideRepository(
      SdkModule instance, TariffApi tariffApi, CommunityApi communityApi) {
    // checkNotNull returns the adapter unchanged, or throws NullPointerException with the message
    // below when the module returns null.
    return Preconditions.checkNotNull(
        instance.provideTariffCommunityAdapter(tariffApi, communityApi),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
