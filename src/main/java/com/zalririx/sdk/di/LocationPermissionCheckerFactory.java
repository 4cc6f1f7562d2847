/*
 * Supplies a LocationPermissionChecker that SdkModule creates from an Android Context. get()
 * resolves the context on each call and passes it to the static provideLocationPermissionChecker,
 * which delegates to the module method of the same name and refuses a null result.
 */
package com.zalririx.sdk.di;

import android.content.Context;

import com.zalririx.sdk.api.utils.LocationPermissionChecker;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationPermissionCheckerFactory
    implements Provider<LocationPermissionChecker> {
  private final SdkModule module;

  private final Provider<Context> contextProvider;

  public LocationPermissionCheckerFactory(
      SdkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LocationPermissionChecker get() {
    // The context is fetched at call time, not when the factory is built.
    return provideLocationPermissionChecker(module, contextProvider.get());
  }

  public static LocationPermissionCheckerFactory create(
      SdkModule module, Provider<Context> contextProvider) {
    return new LocationPermissionCheckerFactory(module, contextProvider);
  }

  public static LocationPermissionChecker provideLocationPermissionChecker(
      SdkModule instance, Context context) {
    // checkNotNull returns the checker as is, or throws NullPointerException with the message
    // below if the module gives null.
    return Preconditions.checkNotNull(
        instance.provideLocationPermissionChecker(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
