/*
 * Builds the BeOutService from a Context, a Retrofit, a BeOutTrackingPort and a WorkerTicker,
 * while the nested TickerFactory builds a WorkerTicker from a Context and a BeOutTrackingPort. The
 * outer factory takes a Provider<WorkerTicker>, which a TickerFactory satisfies. When the two are
 * wired together, one outer get() resolves the context, retrofit and port, and then the ticker's
 * get() resolves its own context and port. Both factories hand their resolved values to SdkModule
 * and throw a NullPointerException rather than return null.
 */
package com.zalririx.sdk.di;

import android.content.Context;

import com.zalririx.sdk.api.services.beout.BeOutService;
import com.zalririx.sdk.internal.services.beout.BeOutTrackingPort;
import com.zalririx.sdk.internal.services.beout.WorkerTicker;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class BeOutServiceFactory implements Provider {
    private final SdkModule module;

    private final Provider<Context> contextProvider;

    private final Provider<Retrofit> retrofitProvider;

    private final Provider<BeOutTrackingPort> deviceProvider;

    private final Provider<WorkerTicker> trackerProvider;

    public BeOutServiceFactory(SdkModule module,
                               Provider<Context> contextProvider,
                               Provider<Retrofit> retrofitProvider,
                               Provider<BeOutTrackingPort> deviceProvider,
                               Provider<WorkerTicker> trackerProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.retrofitProvider = retrofitProvider;
        this.deviceProvider = deviceProvider;
        this.trackerProvider = trackerProvider;
    }

    @Override
    public BeOutService get() {
        // The providers are queried left to right. If trackerProvider is a TickerFactory, the
        // BeOutTrackingPort provider is called a second time inside it, so the service and its
        // ticker share one port only if that provider returns a shared instance.
        return provideBeOutService(module, contextProvider.get(), retrofitProvider.get(), deviceProvider.get(), trackerProvider.get());
    }

    public static BeOutServiceFactory create(SdkModule module,
                                             Provider<Context> contextProvider,
                                             Provider<Retrofit> retrofitProvider,
                                             Provider<BeOutTrackingPort> deviceProvider,
                                             Provider<WorkerTicker> trackerProvider) {
        return new BeOutServiceFactory(module, contextProvider, retrofitProvider, deviceProvider, trackerProvider);
    }

    public static BeOutService provideBeOutService(SdkModule module,
                                                   Context context,
                                                   Retrofit retrofit,
                                                   BeOutTrackingPort device,
                                                   WorkerTicker tracker) {
        // Delegates to SdkModule.provideBeOutService, and a null result becomes a
        // NullPointerException with the message below.
        return Preconditions.checkNotNull(module.provideBeOutService(context, retrofit, device, tracker), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Implements the typed Provider<WorkerTicker>, unlike the outer class, so it can be passed
     * directly where a WorkerTicker provider is expected.
     */
    public static final class TickerFactory implements Provider<WorkerTicker> {
      private final SdkModule module;

      private final Provider<Context> contextProvider;

      private final Provider<BeOutTrackingPort> beoutConfigProvider;

      public TickerFactory(SdkModule module, Provider<Context> contextProvider,
          Provider<BeOutTrackingPort> beoutConfigProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.beoutConfigProvider = beoutConfigProvider;
      }

      @Override
      public WorkerTicker get() {
        // Resolves the context and the port on each call and builds the ticker through the module;
        // no instance is kept.
        return provideBeoutService(module, contextProvider.get(), beoutConfigProvider.get());
      }

      public static TickerFactory create(SdkModule module, Provider<Context> contextProvider,
          Provider<BeOutTrackingPort> beoutConfigProvider) {
        return new TickerFactory(module, contextProvider, beoutConfigProvider);
      }

      public static WorkerTicker provideBeoutService(SdkModule module, Context context,
          BeOutTrackingPort beoutConfig) {
        // Calls SdkModule.provideBeOutTicker and rejects null with a NullPointerException carrying
        // the message below.
        return Preconditions.checkNotNull(module.provideBeOutTicker(context, beoutConfig), "Cannot return null from a non-@Nullable @Provides method");
      }
    }
}
