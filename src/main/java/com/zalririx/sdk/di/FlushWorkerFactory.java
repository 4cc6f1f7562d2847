/*
 * Supplies the WorkManagerFlushingScheduler that SdkModule builds from a LifeCycleMonitor, a
 * TrackerController, a Context and a LogWriter. The constructor stores one provider for each, and
 * get() resolves them in that order and passes the values to the static provideFlushWorker. That
 * method calls provideWorkManagerFlushingScheduler and throws instead of returning null. create is
 * a static alias for the constructor, and provideFlushWorker can be used alone when the four
 * values are already available.
 */
package com.zalririx.sdk.di;

import android.content.Context;

import com.zalririx.sdk.internal.services.device.LifeCycleMonitor;
import com.zalririx.sdk.internal.services.tracking.TrackerController;
import com.zalririx.sdk.internal.services.tracking.flushing.workmanager.WorkManagerFlushingScheduler;
import com.zalririx.sdk.core.tracking.log.LogWriter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FlushWorkerFactory implements Provider {
    private final SdkModule module;

    private final Provider<LifeCycleMonitor> deviceProvider;

    private final Provider<TrackerController> trackingProvider;

    private final Provider<Context> contextProvider;

    private final Provider<LogWriter> settingsProvider;

    public FlushWorkerFactory(SdkModule module,
                              Provider<LifeCycleMonitor> deviceProvider,
                              Provider<TrackerController> trackingProvider,
                              Provider<Context> contextProvider,
                              Provider<LogWriter> settingsProvider) {
        this.module = module;
        this.deviceProvider = deviceProvider;
        this.trackingProvider = trackingProvider;
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public WorkManagerFlushingScheduler get() {
        // Nothing is cached: each call resolves all four providers and builds through the module
        // again, so repeated get() calls can yield different schedulers unless the module or the
        // providers reuse instances.
        return provideFlushWorker(module, deviceProvider.get(), trackingProvider.get(), contextProvider.get(), settingsProvider.get());
    }

    public static FlushWorkerFactory create(SdkModule module,
                                            Provider<LifeCycleMonitor> deviceProvider,
                                            Provider<TrackerController> trackingProvider,
                                            Provider<Context> contextProvider,
                                            Provider<LogWriter> settingsProvider) {
        return new FlushWorkerFactory(module, deviceProvider, trackingProvider, contextProvider, settingsProvider);
    }

    /**
     * The parameter order mirrors provideWorkManagerFlushingScheduler, with the LifeCycleMonitor
     * first and the Context third, unlike the Context-first order of the sibling factories.
     */
    public static WorkManagerFlushingScheduler provideFlushWorker(SdkModule module,
                                                                  LifeCycleMonitor device,
                                                                  TrackerController tracking,
                                                                  Context context,
                                                                  LogWriter settings) {
        // A null scheduler from the module raises a NullPointerException with the message below.
        return Preconditions.checkNotNull(module.provideWorkManagerFlushingScheduler(device, tracking, context, settings), "Cannot return null from a non-@Nullable @Provides method");
    }
}
