/*
 * Supplies EventReportingService instances through the javax.inject Provider interface and holds
 * one provider for the ServiceWrapper and one for the TrackRepository.
 */
package ch.quaberen.mobile.android.sdk.eventreporting.service;

import ch.quaberen.mobile.android.sdk.api.wrapper.ServiceWrapper;
import ch.quaberen.mobile.android.sdk.storage.repository.database.TrackRepository;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EventReportingService_Factory implements Provider<EventReportingService> {
  private final Provider<ServiceWrapper> serviceWrapperProvider;

  private final Provider<TrackRepository> trackRepositoryProvider;

  public EventReportingService_Factory(Provider<ServiceWrapper> serviceWrapperProvider,
      Provider<TrackRepository> trackRepositoryProvider) {
    this.serviceWrapperProvider = serviceWrapperProvider;
    this.trackRepositoryProvider = trackRepositoryProvider;
  }

  public static EventReportingService_Factory create(Provider<ServiceWrapper> serviceWrapperProvider,
      Provider<TrackRepository> trackRepositoryProvider) {
    return new EventReportingService_Factory(serviceWrapperProvider, trackRepositoryProvider);
  }

  // Builds the service directly from ready dependencies, without going through any provider.
  public static EventReportingService newInstance(ServiceWrapper serviceWrapper,
      TrackRepository trackRepository) {
    return new EventReportingService(serviceWrapper, trackRepository);
  }

  @Override
  public EventReportingService get() {
    // Pulls a fresh value from each provider on every call and constructs a new service, so this
    // class caches nothing. Any sharing of instances depends on what the given providers return.
    return new EventReportingService(serviceWrapperProvider.get(), trackRepositoryProvider.get());
  }
}
