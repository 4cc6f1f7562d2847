/*
 * Supplies the map from FlushingSchedulerType to TrackerScheduler by passing a
 * WorkManagerFlushingScheduler to SdkModule.provideFlushingSchedulers. The module decides what the
 * map holds and which scheduler types it covers. This class only resolves the dependency and
 * rejects a null map with a NullPointerException.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.internal.domains.trackerclientoptions.FlushingSchedulerType;
import com.zalririx.sdk.internal.services.tracking.flushing.TrackerScheduler;
import com.zalririx.sdk.internal.services.tracking.flushing.workmanager.WorkManagerFlushingScheduler;

import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class FlushingSchedulersFactory
    implements Provider<Map<FlushingSchedulerType, TrackerScheduler>> {
  private final SdkModule module;

  private final Provider<WorkManagerFlushingScheduler> workManagerFactoryProvider;

  public FlushingSchedulersFactory(
      SdkModule module, Provider<WorkManagerFlushingScheduler> workManagerFactoryProvider) {
    this.module = module;
    this.workManagerFactoryProvider = workManagerFactoryProvider;
  }

  @Override
  public Map<FlushingSchedulerType, TrackerScheduler> get() {
    return provideFlushingSchedulers(module, workManagerFactoryProvider.get());
  }

  public static FlushingSchedulersFactory create(
      SdkModule module, Provider<WorkManagerFlushingScheduler> workManagerFactoryProvider) {
    return new FlushingSchedulersFactory(module, workManagerFactoryProvider);
  }

  /**
   * An empty map passes the check, since only a null reference is rejected. A caller that looks up
   * a scheduler type the map lacks can therefore still get null back.
   */
  public static Map<FlushingSchedulerType, TrackerScheduler> provideFlushingSchedulers(
      SdkModule instance, WorkManagerFlushingScheduler workManagerFactory) {
    return Preconditions.checkNotNull(
        instance.provideFlushingSchedulers(workManagerFactory),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
