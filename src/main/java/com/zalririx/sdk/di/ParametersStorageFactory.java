/*
 * Supplies ZalririxSdkParametersStorage by passing the SharedPreferences from its provider to
 * SdkModule.provideSdkParametersStorage. A null storage from the module fails with a
 * NullPointerException. get looks up the preferences again on each call rather than keeping them.
 */
package com.zalririx.sdk.di;

import android.content.SharedPreferences;

import com.zalririx.sdk.internal.domains.ZalririxSdkParametersStorage;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ParametersStorageFactory implements Provider<ZalririxSdkParametersStorage> {
  private final SdkModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public ParametersStorageFactory(
      SdkModule module, Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public ZalririxSdkParametersStorage get() {
    return provideParametersStorage(module, preferencesProvider.get());
  }

  public static ParametersStorageFactory create(
      SdkModule module, Provider<SharedPreferences> preferencesProvider) {
    return new ParametersStorageFactory(module, preferencesProvider);
  }

  /**
   * Static path for a caller that already holds the SharedPreferences, so the provider is skipped.
   */
  public static ZalririxSdkParametersStorage provideParametersStorage(
      SdkModule instance, SharedPreferences preferences) {
    return Preconditions.checkNotNull(
        instance.provideSdkParametersStorage(preferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
