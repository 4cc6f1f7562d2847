/*
 * Supplies the RefreshLock from SdkModule.provideTokenRefreshLock; the factory needs only the
 * module and asks it again on every get().
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.auth.oidc.RefreshLock;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlatformDependencyFactory implements Provider<RefreshLock> {
  private final SdkModule module;

  public PlatformDependencyFactory(SdkModule module) {
    this.module = module;
  }

  @Override
  public RefreshLock get() {
    return providePlatformDependency(module);
  }

  public static PlatformDependencyFactory create(SdkModule module) {
    return new PlatformDependencyFactory(module);
  }

  /**
   * A null lock from the module is turned into a NullPointerException carrying the message below.
   */
  public static RefreshLock providePlatformDependency(SdkModule instance) {
    return Preconditions.checkNotNull(instance.provideTokenRefreshLock(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
