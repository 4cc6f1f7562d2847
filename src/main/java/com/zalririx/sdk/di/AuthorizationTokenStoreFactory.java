/*
 * Supplies the user authorization token storage by delegating to
 * SdkModule.provideUserTokenStorage, needing no input beyond the module itself.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;
import com.zalririx.sdk.auth.TokenStorage;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthorizationTokenStoreFactory implements Provider<TokenStorage<UserAuthorizationToken>> {
  private final SdkModule module;

  public AuthorizationTokenStoreFactory(SdkModule module) {
    this.module = module;
  }

  @Override
  public TokenStorage<UserAuthorizationToken> get() {
    return provideAuthorizationTokenStore(module);
  }

  public static AuthorizationTokenStoreFactory create(SdkModule module) {
    return new AuthorizationTokenStoreFactory(module);
  }

  /**
   * Rejects a null storage from the module with a NullPointerException, so every get() caller
   * receives a non-null TokenStorage; the module is asked again on each call.
   */
  public static TokenStorage<UserAuthorizationToken> provideAuthorizationTokenStore(
      SdkModule instance) {
    return Preconditions.checkNotNull(instance.provideUserTokenStorage(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
