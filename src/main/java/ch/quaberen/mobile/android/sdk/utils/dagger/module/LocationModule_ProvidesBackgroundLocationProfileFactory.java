/*
 * Supplies the BackgroundLocationProfile from a LocationModule through the Provider interface. get
 * delegates to the static helper, which calls the module and throws NullPointerException if the
 * module returns null.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.gps.profiles.BackgroundLocationProfile;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationModule_ProvidesBackgroundLocationProfileFactory implements Provider {
  private final LocationModule module;

  public LocationModule_ProvidesBackgroundLocationProfileFactory(LocationModule module) { this.module = module; }

  public static LocationModule_ProvidesBackgroundLocationProfileFactory create(LocationModule module) { return new LocationModule_ProvidesBackgroundLocationProfileFactory(module); }

  /**
   * Each call reaches the module method, which constructs a new profile, so repeated get calls on
   * this factory yield distinct objects.
   */
  public static BackgroundLocationProfile providesBackgroundLocationProfile(LocationModule instance) { return (BackgroundLocationProfile) Preconditions.checkNotNull(instance.providesBackgroundLocationProfile(), "Cannot return null from a non-@Nullable @Provides method"); }

  @Override
  public BackgroundLocationProfile get() { return providesBackgroundLocationProfile(module); }
}
