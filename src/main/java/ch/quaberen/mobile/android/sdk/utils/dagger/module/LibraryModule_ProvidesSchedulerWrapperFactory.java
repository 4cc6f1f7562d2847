/*
 * Supplies the SchedulerWrapper held by a LibraryModule through the javax.inject Provider
 * interface. get delegates to the static providesSchedulerWrapper, which calls the module method
 * and rejects a null result.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.api.wrapper.SchedulerWrapper;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LibraryModule_ProvidesSchedulerWrapperFactory implements Provider {
  private final LibraryModule module;

  public LibraryModule_ProvidesSchedulerWrapperFactory(LibraryModule module) { this.module = module; }

  public static LibraryModule_ProvidesSchedulerWrapperFactory create(LibraryModule module) { return new LibraryModule_ProvidesSchedulerWrapperFactory(module); }

  /**
   * Throws NullPointerException with the message below if the module returns null, so callers
   * never receive a null wrapper.
   */
  public static SchedulerWrapper providesSchedulerWrapper(LibraryModule instance) { return (SchedulerWrapper) Preconditions.checkNotNull(instance.providesSchedulerWrapper(), "Cannot return null from a non-@Nullable @Provides method"); }

  @Override
  public SchedulerWrapper get() { return providesSchedulerWrapper(module); }
}
