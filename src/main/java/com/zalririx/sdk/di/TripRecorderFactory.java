/*
 * Supplies ApiRequestBuilder by passing a UserAuthorizationToken storage, an Android Context and
 * the ZalririxSdkParameters to SdkModule.provideApiRequestBuilder. The three providers are stored
 * at construction and queried only when get runs, in the order token store, context, parameters. A
 * null builder from the module becomes a NullPointerException with a fixed message.
 */
package com.zalririx.sdk.di;

import android.content.Context;

import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;
import com.zalririx.sdk.auth.TokenStorage;
import com.zalririx.sdk.core.tracking.request.ApiRequestBuilder;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TripRecorderFactory implements Provider<ApiRequestBuilder> {
  private final SdkModule module;

  /**
   * This storage is typed for UserAuthorizationToken. The component also exposes a storage typed
   * for OpenIdConnectAccessToken, and only the type argument tells the two bindings apart.
   */
  private final Provider<TokenStorage<UserAuthorizationToken>> tokenStoreProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ZalririxSdkParameters> parametersProvider;

  public TripRecorderFactory(
      SdkModule module,
      Provider<TokenStorage<UserAuthorizationToken>> tokenStoreProvider,
      Provider<Context> contextProvider,
      Provider<ZalririxSdkParameters> parametersProvider) {
    this.module = module;
    this.tokenStoreProvider = tokenStoreProvider;
    this.contextProvider = contextProvider;
    this.parametersProvider = parametersProvider;
  }

  @Override
  public ApiRequestBuilder get() {
    return provideTripRecorder(module, tokenStoreProvider.get(), contextProvider.get(), parametersProvider.get());
  }

  public static TripRecorderFactory create(
      SdkModule module,
      Provider<TokenStorage<UserAuthorizationToken>> tokenStoreProvider,
      Provider<Context> contextProvider,
      Provider<ZalririxSdkParameters> parametersProvider) {
    return new TripRecorderFactory(module, tokenStoreProvider, contextProvider, parametersProvider);
  }

  /**
   * Static path for callers that already hold all three values; each is passed unchanged to the
   * module.
   */
  public static ApiRequestBuilder provideTripRecorder(SdkModule instance,
      TokenStorage<UserAuthorizationToken> tokenStore, Context context,
      ZalririxSdkParameters parameters) {
    return Preconditions.checkNotNull(instance.provideApiRequestBuilder(tokenStore, context, parameters), "Cannot return null from a non-@Nullable @Provides method");
  }
}
