/*
 * Supplies a TravelLocationHandler by resolving a LocationEvaluator from its provider and passing
 * it to the module's providesTravelLocationHandler. That method delegates to the overridable
 * createTravelLocationHandler. The static helper fails with NullPointerException if the module
 * returns null.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.gps.location.evaluator.LocationEvaluator;
import ch.quaberen.mobile.android.sdk.gps.location.handler.TravelLocationHandler;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationModule_ProvidesTravelLocationHandlerFactory implements Provider {
  private final LocationModule module;

  /**
   * Resolved only inside get, so creating this factory does not build the evaluator.
   */
  private final Provider<LocationEvaluator> locationEvaluatorProvider;

  public LocationModule_ProvidesTravelLocationHandlerFactory(LocationModule module,
      Provider<LocationEvaluator> locationEvaluatorProvider) {
    this.module = module;
    this.locationEvaluatorProvider = locationEvaluatorProvider;
  }

  public static LocationModule_ProvidesTravelLocationHandlerFactory create(LocationModule module,
      Provider<LocationEvaluator> locationEvaluatorProvider) {
    return new LocationModule_ProvidesTravelLocationHandlerFactory(module, locationEvaluatorProvider);
  }

  /**
   * Callable directly with an evaluator already in hand, bypassing the stored provider.
   */
  public static TravelLocationHandler providesTravelLocationHandler(LocationModule instance,
      LocationEvaluator locationEvaluator) {
    return (TravelLocationHandler) Preconditions.checkNotNull(instance.providesTravelLocationHandler(locationEvaluator), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public TravelLocationHandler get() {
    return providesTravelLocationHandler(module, locationEvaluatorProvider.get());
  }
}
