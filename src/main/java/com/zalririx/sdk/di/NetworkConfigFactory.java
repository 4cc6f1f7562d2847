/*
 * Supplies the LogWriter returned by SdkModule's provideLogService. It takes no dependencies
 * beyond the module, and get() delegates straight to the static provideNetworkConfig.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.core.tracking.log.LogWriter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkConfigFactory implements Provider<LogWriter> {
  private final SdkModule module;

  public NetworkConfigFactory(SdkModule module) {
    this.module = module;
  }

  @Override
  public LogWriter get() {
    return provideNetworkConfig(module);
  }

  public static NetworkConfigFactory create(SdkModule module) {
    return new NetworkConfigFactory(module);
  }

  public static LogWriter provideNetworkConfig(SdkModule instance) {
    // If provideLogService yields null, this throws NullPointerException with the given message.
    return Preconditions.checkNotNull(
        instance.provideLogService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
