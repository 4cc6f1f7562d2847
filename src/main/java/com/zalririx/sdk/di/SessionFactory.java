/*
 * Provides a TokenExchanger that SdkModule.provideOidcAuthenticator builds from the SDK
 * parameters, a TokenStorage of OpenIdConnectAccessToken and an OidcService. get() resolves the
 * three stored providers in that order and passes the values to the static provideSession, which
 * rejects a null result with a NullPointerException. The parameter and token-storage types match
 * what SdkParametersFactory.get() and TokenSourceFactory.get() return.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.auth.TokenStorage;
import com.zalririx.sdk.auth.oidc.TokenExchanger;
import com.zalririx.sdk.http.api.OidcService;
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SessionFactory implements Provider {
    private final SdkModule module;

    private final Provider<ZalririxSdkParameters> parametersProvider;

    private final Provider<TokenStorage<OpenIdConnectAccessToken>> tokenSourceProvider;

    private final Provider<OidcService> connectorProvider;

    public SessionFactory(SdkModule module,
                          Provider<ZalririxSdkParameters> parametersProvider,
                          Provider<TokenStorage<OpenIdConnectAccessToken>> tokenSourceProvider,
                          Provider<OidcService> connectorProvider) {
        this.module = module;
        this.parametersProvider = parametersProvider;
        this.tokenSourceProvider = tokenSourceProvider;
        this.connectorProvider = connectorProvider;
    }

    @Override
    public TokenExchanger get() {
        // Nothing is cached: each call resolves the parameters, token storage and OIDC service
        // again and asks the module for an exchanger, which is a new one unless the module reuses
        // one.
        return provideSession(module, parametersProvider.get(), tokenSourceProvider.get(), connectorProvider.get());
    }

    public static SessionFactory create(SdkModule module,
                                        Provider<ZalririxSdkParameters> parametersProvider,
                                        Provider<TokenStorage<OpenIdConnectAccessToken>> tokenSourceProvider,
                                        Provider<OidcService> connectorProvider) {
        return new SessionFactory(module, parametersProvider, tokenSourceProvider, connectorProvider);
    }

    public static TokenExchanger provideSession(SdkModule module, ZalririxSdkParameters parameters, TokenStorage<OpenIdConnectAccessToken> tokenSource, OidcService connector) {
        // The argument order follows provideOidcAuthenticator: parameters, token storage, then
        // service.
        return Preconditions.checkNotNull(module.provideOidcAuthenticator(parameters, tokenSource, connector), "Cannot return null from a non-@Nullable @Provides method");
    }
}
