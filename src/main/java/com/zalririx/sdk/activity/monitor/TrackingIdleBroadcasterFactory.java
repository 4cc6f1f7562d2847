/*
 * Injection provider that builds a new TrackingIdleBroadcaster on every get(), using the context
 * its context provider returns at that moment.
 */
package com.zalririx.sdk.activity.monitor;

import android.content.Context;

import javax.inject.Provider;

public final class TrackingIdleBroadcasterFactory implements Provider<TrackingIdleBroadcaster> {
  private final Provider<Context> contextProvider;

  public TrackingIdleBroadcasterFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TrackingIdleBroadcaster get() {
    return newInstance(contextProvider.get());
  }

  public static TrackingIdleBroadcasterFactory create(Provider<Context> contextProvider) {
    return new TrackingIdleBroadcasterFactory(contextProvider);
  }

  /**
   * Builds the broadcaster directly from a context. get() delegates here after it has resolved the
   * context.
   */
  public static TrackingIdleBroadcaster newInstance(Context context) {
    return new TrackingIdleBroadcaster(context);
  }
}
