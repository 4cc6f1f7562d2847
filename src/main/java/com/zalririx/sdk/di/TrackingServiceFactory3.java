/*
 * Provides an EventBroadcaster built by SdkModule.provideEventBroadcaster from a Context,
 * resolving that Context from the stored provider on every get() call.
 */
package com.zalririx.sdk.di;

import android.content.Context;

import com.zalririx.sdk.internal.services.tracking.flushing.EventBroadcaster;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TrackingServiceFactory3 implements Provider {
    private final SdkModule module;

    private final Provider<Context> contextProvider;

    public TrackingServiceFactory3(SdkModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public EventBroadcaster get() {
        return provideTrackingService(module, contextProvider.get());
    }

    public static TrackingServiceFactory3 create(SdkModule module, Provider<Context> contextProvider) {
        return new TrackingServiceFactory3(module, contextProvider);
    }

    public static EventBroadcaster provideTrackingService(SdkModule module, Context context) {
        // The module's result is checked before it is returned, so a null broadcaster raises a
        // NullPointerException with this message. Callers that already hold a Context can call
        // this method directly without a factory.
        return Preconditions.checkNotNull(module.provideEventBroadcaster(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
