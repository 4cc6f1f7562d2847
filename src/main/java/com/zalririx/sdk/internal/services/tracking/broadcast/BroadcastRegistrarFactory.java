/*
 * Supplies BroadcastRegistrar objects: get() reads a Context from the wrapped provider and builds
 * a fresh registrar through newInstance, so each call yields a new instance, while create() and
 * newInstance() offer the same construction without an existing factory.
 */
package com.zalririx.sdk.internal.services.tracking.broadcast;

import android.content.Context;

import javax.inject.Provider;

public final class BroadcastRegistrarFactory implements Provider {

    private final Provider<Context> contextProvider;

    public BroadcastRegistrarFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public BroadcastRegistrar get() {
        return newInstance(contextProvider.get());
    }


    public static BroadcastRegistrarFactory create(Provider<Context> contextProvider) {
        return new BroadcastRegistrarFactory(contextProvider);
    }


    public static BroadcastRegistrar newInstance(Context context) {
        return new BroadcastRegistrar(context);
    }
}
