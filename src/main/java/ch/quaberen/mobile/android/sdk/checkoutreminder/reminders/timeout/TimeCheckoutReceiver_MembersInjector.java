/*
 * Assigns the receiver's trackRepository field from a provider and fetches a value on each
 * injectMembers call; the static injectTrackRepository performs the same assignment with a
 * repository the caller already holds.
 */
package ch.quaberen.mobile.android.sdk.checkoutreminder.reminders.timeout;

import ch.quaberen.mobile.android.sdk.storage.repository.database.TrackRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TimeCheckoutReceiver_MembersInjector implements MembersInjector<TimeCheckoutReceiver> {
  private final Provider<TrackRepository> trackRepositoryProvider;

  public TimeCheckoutReceiver_MembersInjector(Provider<TrackRepository> trackRepositoryProvider) {
    this.trackRepositoryProvider = trackRepositoryProvider;
  }

  public static MembersInjector<TimeCheckoutReceiver> create(
      Provider<TrackRepository> trackRepositoryProvider) {
    return new TimeCheckoutReceiver_MembersInjector(trackRepositoryProvider);
  }

  @Override
  public void injectMembers(TimeCheckoutReceiver instance) {
    // The provider decides whether repeated injections share one repository.
    injectTrackRepository(instance, trackRepositoryProvider.get());
  }

  public static void injectTrackRepository(TimeCheckoutReceiver instance,
      TrackRepository trackRepository) {
    instance.trackRepository = trackRepository;
  }
}
