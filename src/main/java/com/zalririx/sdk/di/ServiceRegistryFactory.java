/*
 * Supplies TokenEncryptor from SdkModule.provideTokenEncryptor, which takes no dependencies. get
 * just delegates to the static provideServiceRegistry with the stored module, and a null result
 * becomes a NullPointerException.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.auth.TokenEncryptor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceRegistryFactory implements Provider<TokenEncryptor> {
  private final SdkModule module;

  public ServiceRegistryFactory(SdkModule module) {
    this.module = module;
  }

  public static TokenEncryptor provideServiceRegistry(SdkModule instance) {
    return Preconditions.checkNotNull(
        instance.provideTokenEncryptor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public TokenEncryptor get() {
    return provideServiceRegistry(module);
  }

  public static ServiceRegistryFactory create(SdkModule module) {
    return new ServiceRegistryFactory(module);
  }
}
