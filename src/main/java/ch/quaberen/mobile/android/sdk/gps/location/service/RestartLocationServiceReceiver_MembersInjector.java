/*
 * Fills the single TrackRepository field of RestartLocationServiceReceiver from a Provider,
 * implementing Dagger's MembersInjector. The receiver's initialize() reaches this through the
 * library component.
 */
package ch.quaberen.mobile.android.sdk.gps.location.service;

import ch.quaberen.mobile.android.sdk.storage.repository.database.TrackRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RestartLocationServiceReceiver_MembersInjector
    implements MembersInjector<RestartLocationServiceReceiver> {
  private final Provider<TrackRepository> trackRepositoryProvider;

  public RestartLocationServiceReceiver_MembersInjector(
      Provider<TrackRepository> trackRepositoryProvider) {
    this.trackRepositoryProvider = trackRepositoryProvider;
  }

  public static MembersInjector<RestartLocationServiceReceiver> create(
      Provider<TrackRepository> trackRepositoryProvider) {
    return new RestartLocationServiceReceiver_MembersInjector(trackRepositoryProvider);
  }

  /**
   * Asks the provider for a value on each call and stores it without a null check.
   */
  @Override
  public void injectMembers(RestartLocationServiceReceiver instance) {
    injectTrackRepository(instance, trackRepositoryProvider.get());
  }

  public static void injectTrackRepository(RestartLocationServiceReceiver instance,
      TrackRepository trackRepository) {
    instance.trackRepository = trackRepository;
  }
}
