/*
 * Supplies the TrackerRegistry that SdkModule builds from a LogWriter. get() resolves the writer
 * on every call and passes it to the static provideDeviceDescriptor, which rejects a null
 * registry.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.storage.TrackerRegistry;
import com.zalririx.sdk.core.tracking.log.LogWriter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceDescriptorFactory implements Provider<TrackerRegistry> {
  private final SdkModule module;

  /**
   * Source of the LogWriter passed to provideTrackerRegistry each time get() runs.
   */
  private final Provider<LogWriter> dataProvider;

  public DeviceDescriptorFactory(
      SdkModule module, Provider<LogWriter> dataProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
  }

  @Override
  public TrackerRegistry get() {
    return provideDeviceDescriptor(module, dataProvider.get());
  }

  public static DeviceDescriptorFactory create(
      SdkModule module, Provider<LogWriter> dataProvider) {
    return new DeviceDescriptorFactory(module, dataProvider);
  }

  public static TrackerRegistry provideDeviceDescriptor(
      SdkModule instance, LogWriter dataProvider) {
    // If the module returns no registry, this throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        instance.provideTrackerRegistry(dataProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
