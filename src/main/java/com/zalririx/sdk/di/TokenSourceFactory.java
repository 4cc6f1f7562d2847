/*
 * Supplies the TokenStorage for OpenIdConnectAccessToken values. Each get() resolves a
 * TokenEncryptor from the injected provider and passes it to SdkModule.provideOpenIdTokenStorage.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.auth.TokenEncryptor;
import com.zalririx.sdk.auth.TokenStorage;
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TokenSourceFactory implements Provider {
    private final SdkModule module;

    private final Provider<TokenEncryptor> authProvider;

    public TokenSourceFactory(SdkModule module, Provider<TokenEncryptor> authProvider) {
        this.module = module;
        this.authProvider = authProvider;
    }

    @Override
    public TokenStorage<OpenIdConnectAccessToken> get() {
        return provideTokenSource(module, authProvider.get());
    }

    public static TokenSourceFactory create(SdkModule module, Provider<TokenEncryptor> authProvider) {
        return new TokenSourceFactory(module, authProvider);
    }

    public static TokenStorage<OpenIdConnectAccessToken> provideTokenSource(SdkModule module, TokenEncryptor auth) {
        // A null storage from the module is turned into a NullPointerException carrying this
        // message. The returned type matches the token-storage parameter of SessionFactory.
        return Preconditions.checkNotNull(module.provideOpenIdTokenStorage(auth), "Cannot return null from a non-@Nullable @Provides method");
    }
}
