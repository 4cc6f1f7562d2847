/*
 * Supplies a BackgroundExecutor taken from SdkModule's provideCryptoUtils. Only the module is
 * needed, so get() passes it straight to the static provideSdkBinding.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.auth.BackgroundExecutor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SdkBindingFactory implements Provider<BackgroundExecutor> {
  private final SdkModule module;

  public SdkBindingFactory(SdkModule module) {
    this.module = module;
  }

  @Override
  public BackgroundExecutor get() {
    return provideSdkBinding(module);
  }

  public static SdkBindingFactory create(SdkModule module) {
    return new SdkBindingFactory(module);
  }

  public static BackgroundExecutor provideSdkBinding(SdkModule instance) {
    // If the module returns null, this throws NullPointerException with the given message.
    return Preconditions.checkNotNull(
        instance.provideCryptoUtils(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
