/*
 * Exposes LibraryModule.providesEnvironmentInfo as a Provider. get pulls a Context from the
 * context provider and passes it with the module to the static method. That method rejects a null
 * result with a NullPointerException.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import android.content.Context;

import ch.quaberen.mobile.android.sdk.utils.EnvironmentInfo;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LibraryModule_ProvidesEnvironmentInfoFactory implements Provider {
  private final LibraryModule module;

  private final Provider<Context> contextProvider;

  public LibraryModule_ProvidesEnvironmentInfoFactory(LibraryModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public EnvironmentInfo get() {
    // The context is resolved on every call. The module wraps it in a new EnvironmentInfo unless a
    // scoped wrapper caches the result.
    return providesEnvironmentInfo(module, contextProvider.get());
  }

  public static LibraryModule_ProvidesEnvironmentInfoFactory create(LibraryModule module,
      Provider<Context> contextProvider) {
    return new LibraryModule_ProvidesEnvironmentInfoFactory(module, contextProvider);
  }

  public static EnvironmentInfo providesEnvironmentInfo(LibraryModule instance, Context mContext) {
    return Preconditions.checkNotNull(instance.providesEnvironmentInfo(mContext), "Cannot return null from a non-@Nullable @Provides method");
  }
}
