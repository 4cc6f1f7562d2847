package com.zalririx.sdk.di;

import android.content.Context;

import com.zalririx.sdk.internal.services.beout.BeOutTrackingPort;
import com.zalririx.sdk.internal.services.beout.WorkerTicker;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger-style provider for WorkerTicker. Both dependencies are resolved on every get(), and
 * nothing is cached here.
 */
public final class BeoutServiceFactory implements Provider<WorkerTicker> {
  private final SdkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<BeOutTrackingPort> beoutConfigProvider;

  public BeoutServiceFactory(SdkModule module, Provider<Context> contextProvider,
      Provider<BeOutTrackingPort> beoutConfigProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.beoutConfigProvider = beoutConfigProvider;
  }

  @Override
  public WorkerTicker get() {
    // The Context is resolved before the BeOutTrackingPort. Both are passed straight to the
    // module.
    return provideBeoutService(module, contextProvider.get(), beoutConfigProvider.get());
  }

  public static BeoutServiceFactory create(SdkModule module, Provider<Context> contextProvider,
      Provider<BeOutTrackingPort> beoutConfigProvider) {
    return new BeoutServiceFactory(module, contextProvider, beoutConfigProvider);
  }

  public static WorkerTicker provideBeoutService(SdkModule module, Context context,
      BeOutTrackingPort beoutConfig) {
    // Fails with a NullPointerException carrying this message if the module returns null, so
    // callers never receive null.
    return Preconditions.checkNotNull(module.provideBeOutTicker(context, beoutConfig), "Cannot return null from a non-@Nullable @Provides method");
  }
}
