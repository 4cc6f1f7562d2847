/*
 * Supplies the CheckinCheckoutLocationProfile from a LocationModule through the Provider
 * interface. get delegates to the static helper, which calls the module and throws
 * NullPointerException if the module returns null.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.gps.profiles.CheckinCheckoutLocationProfile;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationModule_ProvidesCheckinCheckoutLocationProfileFactory implements Provider {
  private final LocationModule module;

  public LocationModule_ProvidesCheckinCheckoutLocationProfileFactory(LocationModule module) { this.module = module; }

  public static LocationModule_ProvidesCheckinCheckoutLocationProfileFactory create(LocationModule module) { return new LocationModule_ProvidesCheckinCheckoutLocationProfileFactory(module); }

  /**
   * The module builds a new profile on each call, so two get calls give two separate profile
   * objects. This is the profile type the location evaluator is built from.
   */
  public static CheckinCheckoutLocationProfile providesCheckinCheckoutLocationProfile(LocationModule instance) { return Preconditions.checkNotNull(instance.providesCheckinCheckoutLocationProfile(), "Cannot return null from a non-@Nullable @Provides method"); }

  @Override
  public CheckinCheckoutLocationProfile get() { return providesCheckinCheckoutLocationProfile(module); }
}
