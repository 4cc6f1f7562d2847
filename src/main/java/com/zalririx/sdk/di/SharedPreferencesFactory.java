/*
 * Supplies SharedPreferences from SdkModule.provideDefaultSharedPreferences with no other
 * dependencies. get delegates to the static provideSharedPreferences, which rejects a null result
 * with a NullPointerException. The module, not this class, decides which preferences are returned.
 */
package com.zalririx.sdk.di;

import android.content.SharedPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPreferencesFactory implements Provider<SharedPreferences> {
  private final SdkModule module;

  public SharedPreferencesFactory(SdkModule module) {
    this.module = module;
  }

  public static SharedPreferences provideSharedPreferences(SdkModule instance) {
    return Preconditions.checkNotNull(
        instance.provideDefaultSharedPreferences(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(module);
  }

  public static SharedPreferencesFactory create(SdkModule module) {
    return new SharedPreferencesFactory(module);
  }
}
