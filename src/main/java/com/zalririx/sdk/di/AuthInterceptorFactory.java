/*
 * Supplies the okhttp Interceptor binding by passing four dependencies to
 * SdkModule.provideAuthenticationInterceptor: the SDK parameters, a token storage for
 * UserAuthorizationToken, an HttpConfig and a TokenSource. Each get call queries every dependency
 * provider again and then calls the module method, and this class caches nothing between calls. A
 * null interceptor from the module is rejected with a NullPointerException.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;
import com.zalririx.sdk.http.config.HttpConfig;
import com.zalririx.sdk.auth.TokenStorage;
import com.zalririx.sdk.oidc.TokenSource;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class AuthInterceptorFactory implements Provider<Interceptor> {
  private final SdkModule module;

  private final Provider<ZalririxSdkParameters> parametersProvider;

  private final Provider<TokenStorage<UserAuthorizationToken>> tokenStoreProvider;

  /**
   * Provides the HttpConfig, which is the third argument of the module call.
   */
  private final Provider<HttpConfig> authorizerProvider;

  private final Provider<TokenSource> tokenProvider;

  public AuthInterceptorFactory(
      SdkModule module,
      Provider<ZalririxSdkParameters> parametersProvider,
      Provider<TokenStorage<UserAuthorizationToken>> tokenStoreProvider,
      Provider<HttpConfig> authorizerProvider,
      Provider<TokenSource> tokenProvider) {
    this.module = module;
    this.parametersProvider = parametersProvider;
    this.tokenStoreProvider = tokenStoreProvider;
    this.authorizerProvider = authorizerProvider;
    this.tokenProvider = tokenProvider;
  }

  @Override
  public Interceptor get() {
    // The argument order must match provideAuthenticationInterceptor: parameters, token store,
    // HttpConfig, then TokenSource. The providers are resolved left to right in that same order.
    return provideAuthInterceptor(module, parametersProvider.get(), tokenStoreProvider.get(), authorizerProvider.get(), tokenProvider.get());
  }

  public static AuthInterceptorFactory create(
      SdkModule module,
      Provider<ZalririxSdkParameters> parametersProvider,
      Provider<TokenStorage<UserAuthorizationToken>> tokenStoreProvider,
      Provider<HttpConfig> authorizerProvider,
      Provider<TokenSource> tokenProvider) {
    return new AuthInterceptorFactory(module, parametersProvider, tokenStoreProvider, authorizerProvider, tokenProvider);
  }

  public static Interceptor provideAuthInterceptor(SdkModule instance,
      ZalririxSdkParameters parameters, TokenStorage<UserAuthorizationToken> tokenStore,
      HttpConfig authorizer, TokenSource tokenProvider) {
    return Preconditions.checkNotNull(instance.provideAuthenticationInterceptor(parameters, tokenStore, authorizer, tokenProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
