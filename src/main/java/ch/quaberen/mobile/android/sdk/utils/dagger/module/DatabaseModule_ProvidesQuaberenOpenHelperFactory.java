/*
 * Adapts DatabaseModule.providesQuaberenOpenHelper to the Provider interface. get first pulls a
 * Context from the context provider, then hands it with the module to the static method. That
 * method rejects a null result with a NullPointerException. This class caches nothing, so
 * single-instance behaviour depends on what wraps it.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import android.content.Context;

import ch.quaberen.mobile.android.sdk.storage.database.SDKQuaberenOpenhelper;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvidesQuaberenOpenHelperFactory implements Provider {
  private final DatabaseModule module;

  private final Provider<Context> mContextProvider;

  public DatabaseModule_ProvidesQuaberenOpenHelperFactory(DatabaseModule module, Provider<Context> mContextProvider) {
    this.module = module;
    this.mContextProvider = mContextProvider;
  }

  @Override
  public SDKQuaberenOpenhelper get() {
    // The context is resolved again on every get, before the module is called.
    return providesQuaberenOpenHelper(module, mContextProvider.get());
  }

  public static DatabaseModule_ProvidesQuaberenOpenHelperFactory create(DatabaseModule module, Provider<Context> mContextProvider) {
    return new DatabaseModule_ProvidesQuaberenOpenHelperFactory(module, mContextProvider);
  }

  /**
   * Takes an already resolved context, so callers that have one can bypass the context provider.
   */
  public static SDKQuaberenOpenhelper providesQuaberenOpenHelper(DatabaseModule instance, Context mContext) {
    return Preconditions.checkNotNull(instance.providesQuaberenOpenHelper(mContext), "Cannot return null from a non-@Nullable @Provides method");
  }
}
