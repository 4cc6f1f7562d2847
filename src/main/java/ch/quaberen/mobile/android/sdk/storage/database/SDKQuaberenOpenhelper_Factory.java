/*
 * Supplies SDKQuaberenOpenhelper for dependency injection: it holds a Context provider, and each
 * get call builds a new helper from a fresh context lookup; create and newInstance are static
 * entry points.
 */
package ch.quaberen.mobile.android.sdk.storage.database;

import android.content.Context;

import javax.inject.Provider;

public final class SDKQuaberenOpenhelper_Factory implements Provider<SDKQuaberenOpenhelper> {
  private final Provider<Context> contextProvider;

  public SDKQuaberenOpenhelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SDKQuaberenOpenhelper get() {
    // Nothing is cached here, so any single-instance rule has to come from the scope that uses
    // this factory.
    return newInstance(contextProvider.get());
  }

  public static SDKQuaberenOpenhelper_Factory create(Provider<Context> contextProvider) {
    return new SDKQuaberenOpenhelper_Factory(contextProvider);
  }

  public static SDKQuaberenOpenhelper newInstance(Context context) {
    return new SDKQuaberenOpenhelper(context);
  }
}
