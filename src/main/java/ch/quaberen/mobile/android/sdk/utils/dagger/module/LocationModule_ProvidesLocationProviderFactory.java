/*
 * Supplies a LocationProvider from a LocationModule using four dependency providers: Android
 * Context, EnvironmentInfo, DatabaseLoadHelper and MockLocationUtil. get resolves them in that
 * order and passes them to the static providesLocationProvider. That helper calls the module
 * method, and through it the overridable createLocationProvider, and rejects a null result.
 * LocationProvider is the type the evaluator factory depends on.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import android.content.Context;

import ch.quaberen.mobile.android.sdk.gps.location.provider.LocationProvider;
import ch.quaberen.mobile.android.sdk.gps.location.util.MockLocationUtil;
import ch.quaberen.mobile.android.sdk.storage.database.DatabaseLoadHelper;
import ch.quaberen.mobile.android.sdk.utils.EnvironmentInfo;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationModule_ProvidesLocationProviderFactory implements Provider {
  private final LocationModule module;

  /**
   * The Context is held as a provider and resolved only inside get, so creating the factory does
   * not itself obtain a Context.
   */
  private final Provider<Context> contextProvider;

  private final Provider<EnvironmentInfo> environmentInfoProvider;

  private final Provider<DatabaseLoadHelper> databaseLoadHelperProvider;

  private final Provider<MockLocationUtil> mockLocationUtilProvider;

  public LocationModule_ProvidesLocationProviderFactory(LocationModule module,
      Provider<Context> contextProvider, Provider<EnvironmentInfo> environmentInfoProvider,
      Provider<DatabaseLoadHelper> databaseLoadHelperProvider,
      Provider<MockLocationUtil> mockLocationUtilProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.environmentInfoProvider = environmentInfoProvider;
    this.databaseLoadHelperProvider = databaseLoadHelperProvider;
    this.mockLocationUtilProvider = mockLocationUtilProvider;
  }

  public static LocationModule_ProvidesLocationProviderFactory create(LocationModule module,
      Provider<Context> contextProvider, Provider<EnvironmentInfo> environmentInfoProvider,
      Provider<DatabaseLoadHelper> databaseLoadHelperProvider,
      Provider<MockLocationUtil> mockLocationUtilProvider) {
    return new LocationModule_ProvidesLocationProviderFactory(module, contextProvider, environmentInfoProvider, databaseLoadHelperProvider, mockLocationUtilProvider);
  }

  /**
   * Forwards the four arguments unchanged. A null from the module raises NullPointerException with
   * the message below instead of returning null to the caller.
   */
  public static LocationProvider providesLocationProvider(LocationModule instance, Context context,
      EnvironmentInfo environmentInfo, DatabaseLoadHelper databaseLoadHelper,
      MockLocationUtil mockLocationUtil) {
    return (LocationProvider) Preconditions.checkNotNull(instance.providesLocationProvider(context, environmentInfo, databaseLoadHelper, mockLocationUtil), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LocationProvider get() {
    // Each dependency is taken from its provider on every call, in argument order.
    return providesLocationProvider(module, contextProvider.get(), environmentInfoProvider.get(), databaseLoadHelperProvider.get(), mockLocationUtilProvider.get());
  }
}
