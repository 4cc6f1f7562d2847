/*
 * Adapts the module's refreshable token loader binding to a Provider. The constructor, or create,
 * stores the module and four providers, and get resolves each provider once per call in a fixed
 * order. It then passes the values to the static provideGeoLocator, which calls the module and
 * turns a null result into a NullPointerException.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.http.api.OidcService;
import com.zalririx.sdk.auth.TokenStorage;
import com.zalririx.sdk.oidc.TokenSource;
import com.zalririx.sdk.auth.oidc.RefreshLock;
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the {@link TokenSource} built by the {@link SdkModule} from the current instances of its dependencies.
 */
public final class GeoLocatorFactory implements Provider<TokenSource> {
  private final SdkModule module;

  private final Provider<TokenStorage<OpenIdConnectAccessToken>> accessTokenSource;

  private final Provider<OidcService> authTokenProvider;

  private final Provider<ZalririxSdkParameters> sdkParameters;

  private final Provider<RefreshLock> locationPermission;

  public GeoLocatorFactory(
      SdkModule module,
      Provider<TokenStorage<OpenIdConnectAccessToken>> accessTokenSource,
      Provider<OidcService> authTokenProvider,
      Provider<ZalririxSdkParameters> sdkParameters,
      Provider<RefreshLock> locationPermission) {
    this.module = module;
    this.accessTokenSource = accessTokenSource;
    this.authTokenProvider = authTokenProvider;
    this.sdkParameters = sdkParameters;
    this.locationPermission = locationPermission;
  }

  @Override
  public TokenSource get() {
    // Nothing is cached here. The component wraps this factory in DoubleCheck, so there the module
    // builds the TokenSource only once.
    return provideGeoLocator(
        module,
        accessTokenSource.get(),
        authTokenProvider.get(),
        sdkParameters.get(),
        locationPermission.get());
  }

  /**
   * Static form used by the component, equivalent to calling the constructor.
   */
  public static GeoLocatorFactory create(
      SdkModule module,
      Provider<TokenStorage<OpenIdConnectAccessToken>> accessTokenSource,
      Provider<OidcService> authTokenProvider,
      Provider<ZalririxSdkParameters> sdkParameters,
      Provider<RefreshLock> locationPermission) {
    return new GeoLocatorFactory(
        module, accessTokenSource, authTokenProvider, sdkParameters, locationPermission);
  }

  public static TokenSource provideGeoLocator(
      SdkModule instance,
      TokenStorage<OpenIdConnectAccessToken> accessTokenSource,
      OidcService authTokenProvider,
      ZalririxSdkParameters sdkParameters,
      RefreshLock locationPermission) {
    // The module receives the OpenID store, the OidcService, the parameters and the RefreshLock in
    // that order. Swapping providers of the same type at construction would pass them silently.
    TokenSource geoLocator =
        instance.provideRefreshableTokenLoader(
            accessTokenSource,
            authTokenProvider,
            sdkParameters,
            locationPermission);
    // Throws NullPointerException with Dagger's standard message if the module returned null.
    return Preconditions.checkNotNull(geoLocator, "Cannot return null from a non-@Nullable @Provides method");
  }
}
