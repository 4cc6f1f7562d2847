/*
 * Supplies a LocationEvaluator by pulling a LocationProvider and a CheckinCheckoutLocationProfile
 * from their providers. It passes them to the module's providesLocationEvaluator, which in turn
 * calls the overridable createLocationEvaluator. The static helper adds a null check, so a null
 * result fails at once with NullPointerException.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.gps.location.evaluator.LocationEvaluator;
import ch.quaberen.mobile.android.sdk.gps.location.provider.LocationProvider;
import ch.quaberen.mobile.android.sdk.gps.profiles.CheckinCheckoutLocationProfile;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationModule_ProvidesLocationEvaluatorFactory implements Provider {
  private final LocationModule module;

  /**
   * This field holds the provider of the LocationProvider, not a LocationProvider itself.
   */
  private final Provider<LocationProvider> locationProvider;

  private final Provider<CheckinCheckoutLocationProfile> checkinCheckoutLocationProfileProvider;

  public LocationModule_ProvidesLocationEvaluatorFactory(LocationModule module,
      Provider<LocationProvider> locationProvider,
      Provider<CheckinCheckoutLocationProfile> checkinCheckoutLocationProfileProvider) {
    this.module = module;
    this.locationProvider = locationProvider;
    this.checkinCheckoutLocationProfileProvider = checkinCheckoutLocationProfileProvider;
  }

  public static LocationModule_ProvidesLocationEvaluatorFactory create(LocationModule module,
      Provider<LocationProvider> locationProvider,
      Provider<CheckinCheckoutLocationProfile> checkinCheckoutLocationProfileProvider) {
    return new LocationModule_ProvidesLocationEvaluatorFactory(module, locationProvider, checkinCheckoutLocationProfileProvider);
  }

  /**
   * Callable directly with both dependencies already in hand, bypassing the stored providers.
   */
  public static LocationEvaluator providesLocationEvaluator(LocationModule instance,
      LocationProvider locationProvider, CheckinCheckoutLocationProfile locationProfile) {
    return (LocationEvaluator) Preconditions.checkNotNull(instance.providesLocationEvaluator(locationProvider, locationProfile), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LocationEvaluator get() {
    // Resolves the location provider first, then the profile, each taken from its provider on
    // every call.
    return providesLocationEvaluator(module, locationProvider.get(), checkinCheckoutLocationProfileProvider.get());
  }
}
