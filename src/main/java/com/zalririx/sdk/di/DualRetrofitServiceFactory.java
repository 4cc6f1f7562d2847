/*
 * Supplies a TrackerApi built by SdkModule.provideTrackerHttpAdapter from two Retrofit instances,
 * each drawn from its own provider on every get() call.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.http.api.TrackerApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DualRetrofitServiceFactory implements Provider<TrackerApi> {
  private final SdkModule module;

  private final Provider<Retrofit> retrofitProvider;

  /**
   * Same type as retrofitProvider, so only position tells them apart: the first goes in as the
   * module's first Retrofit argument and this one as the second, and the compiler would not catch
   * the two being swapped at create time.
   */
  private final Provider<Retrofit> retrofitProvider2;

  public DualRetrofitServiceFactory(SdkModule module, Provider<Retrofit> retrofitProvider,
      Provider<Retrofit> retrofitProvider2) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.retrofitProvider2 = retrofitProvider2;
  }

  @Override
  public TrackerApi get() {
    return provideDualRetrofitService(module, retrofitProvider.get(), retrofitProvider2.get());
  }

  public static DualRetrofitServiceFactory create(SdkModule module,
      Provider<Retrofit> retrofitProvider, Provider<Retrofit> retrofitProvider2) {
    return new DualRetrofitServiceFactory(module, retrofitProvider, retrofitProvider2);
  }

  public static TrackerApi provideDualRetrofitService(SdkModule instance, Retrofit retrofit,
      Retrofit retrofit2) {
    return Preconditions.checkNotNull(instance.provideTrackerHttpAdapter(retrofit, retrofit2), "Cannot return null from a non-@Nullable @Provides method");
  }
}
