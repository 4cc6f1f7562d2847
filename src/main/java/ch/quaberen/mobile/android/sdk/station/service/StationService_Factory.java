/*
 * Dagger factory that builds StationService from three providers. get asks each provider for a
 * value and constructs a new instance on every call; the factory caches nothing itself. create is
 * the static way to build the factory. newInstance constructs a service directly from ready
 * dependencies without touching any provider.
 */
package ch.quaberen.mobile.android.sdk.station.service;

import ch.quaberen.mobile.android.sdk.api.wrapper.SchedulerWrapper;
import ch.quaberen.mobile.android.sdk.gps.location.handler.TravelLocationHandler;
import ch.quaberen.mobile.android.sdk.storage.database.DatabaseLoadHelper;

import javax.inject.Provider;

public final class StationService_Factory implements Provider {
  private final Provider<TravelLocationHandler> travelLocationHandlerProvider;

  private final Provider<DatabaseLoadHelper> databaseLoadHelperProvider;

  private final Provider<SchedulerWrapper> schedulerWrapperProvider;

  public StationService_Factory(
      Provider<TravelLocationHandler> travelLocationHandlerProvider,
      Provider<DatabaseLoadHelper> databaseLoadHelperProvider,
      Provider<SchedulerWrapper> schedulerWrapperProvider) {
    this.travelLocationHandlerProvider = travelLocationHandlerProvider;
    this.databaseLoadHelperProvider = databaseLoadHelperProvider;
    this.schedulerWrapperProvider = schedulerWrapperProvider;
  }

  @Override
  public StationService get() {
    // Arguments are fetched in constructor order: location handler, database helper, then
    // scheduler wrapper.
    return new StationService(
        travelLocationHandlerProvider.get(),
        databaseLoadHelperProvider.get(),
        schedulerWrapperProvider.get());
  }

  public static StationService_Factory create(
      Provider<TravelLocationHandler> travelLocationHandlerProvider,
      Provider<DatabaseLoadHelper> databaseLoadHelperProvider,
      Provider<SchedulerWrapper> schedulerWrapperProvider) {
    return new StationService_Factory(
        travelLocationHandlerProvider, databaseLoadHelperProvider, schedulerWrapperProvider);
  }

  /**
   * Bypasses the providers entirely, so the caller has to supply all three dependencies itself.
   */
  public static StationService newInstance(
      TravelLocationHandler travelLocationHandler,
      DatabaseLoadHelper databaseLoadHelper,
      SchedulerWrapper schedulerWrapper) {
    return new StationService(
        travelLocationHandler, databaseLoadHelper, schedulerWrapper);
  }
}
