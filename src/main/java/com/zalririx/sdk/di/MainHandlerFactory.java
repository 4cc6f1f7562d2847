/*
 * Supplies the android.os.Handler returned by SdkModule's provideMainLooperHandler. It needs no
 * other dependencies, so get() simply calls the static provideMainHandler with the stored module.
 */
package com.zalririx.sdk.di;

import android.os.Handler;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MainHandlerFactory implements Provider<Handler> {
  private final SdkModule module;

  public MainHandlerFactory(SdkModule module) {
    this.module = module;
  }

  @Override
  public Handler get() {
    return provideMainHandler(module);
  }

  public static MainHandlerFactory create(SdkModule module) {
    return new MainHandlerFactory(module);
  }

  public static Handler provideMainHandler(SdkModule instance) {
    // A null Handler from the module fails here with NullPointerException.
    return Preconditions.checkNotNull(
        instance.provideMainLooperHandler(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
