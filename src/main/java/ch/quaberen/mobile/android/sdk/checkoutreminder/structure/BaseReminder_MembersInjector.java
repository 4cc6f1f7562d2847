/*
 * Dagger members injector that fills the trackRepository field of a BaseReminder from a provider.
 * injectMembers fetches one repository per call and assigns it through the static
 * injectTrackRepository. That method writes the protected field directly, which works because it
 * is in the same package.
 */
package ch.quaberen.mobile.android.sdk.checkoutreminder.structure;

import ch.quaberen.mobile.android.sdk.storage.repository.database.TrackRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseReminder_MembersInjector implements MembersInjector<BaseReminder> {
  private final Provider<TrackRepository> trackRepositoryProvider;

  public BaseReminder_MembersInjector(Provider<TrackRepository> trackRepositoryProvider) {
    this.trackRepositoryProvider = trackRepositoryProvider;
  }

  @Override
  public void injectMembers(BaseReminder instance) {
    injectTrackRepository(instance, trackRepositoryProvider.get());
  }

  public static MembersInjector<BaseReminder> create(
      Provider<TrackRepository> trackRepositoryProvider) {
    return new BaseReminder_MembersInjector(trackRepositoryProvider);
  }

  /**
   * Can also be called on its own to set the field without going through a provider.
   */
  public static void injectTrackRepository(BaseReminder instance, TrackRepository trackRepository) {
    instance.trackRepository = trackRepository;
  }
}
