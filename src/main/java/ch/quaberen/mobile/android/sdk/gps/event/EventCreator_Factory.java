/*
 * Supplies EventCreator instances through the javax.inject Provider interface and keeps one
 * provider for each constructor dependency. create wraps providers that already exist, and
 * newInstance builds directly from ready dependencies. get asks every provider at call time and
 * constructs a new EventCreator, so each call returns a separate instance unless the providers
 * themselves share objects. Dependencies are passed in constructor order: event repository, track
 * repository, environment info.
 */
package ch.quaberen.mobile.android.sdk.gps.event;

import ch.quaberen.mobile.android.sdk.storage.repository.database.EventRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.database.TrackRepository;
import ch.quaberen.mobile.android.sdk.utils.EnvironmentInfo;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class EventCreator_Factory implements Provider<EventCreator> {
  private final Provider<EventRepository> eventRepositoryProvider;

  private final Provider<TrackRepository> trackRepositoryProvider;

  private final Provider<EnvironmentInfo> environmentInfoProvider;

  public EventCreator_Factory(Provider<EventRepository> eventRepositoryProvider,
      Provider<TrackRepository> trackRepositoryProvider,
      Provider<EnvironmentInfo> environmentInfoProvider) {
    this.eventRepositoryProvider = eventRepositoryProvider;
    this.trackRepositoryProvider = trackRepositoryProvider;
    this.environmentInfoProvider = environmentInfoProvider;
  }

  public static EventCreator_Factory create(Provider<EventRepository> eventRepositoryProvider,
      Provider<TrackRepository> trackRepositoryProvider,
      Provider<EnvironmentInfo> environmentInfoProvider) {
    return new EventCreator_Factory(
        eventRepositoryProvider, trackRepositoryProvider, environmentInfoProvider);
  }

  public static EventCreator newInstance(
      EventRepository eventRepository,
      TrackRepository trackRepository,
      EnvironmentInfo environmentInfo) {
    return new EventCreator(eventRepository, trackRepository, environmentInfo);
  }

  @Override
  public EventCreator get() {
    return new EventCreator(
        eventRepositoryProvider.get(),
        trackRepositoryProvider.get(),
        environmentInfoProvider.get());
  }
}
